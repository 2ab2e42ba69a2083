/*
 * Keeps translated pairs in one SQLite table in translator.db, schema version 1, and answers the
 * list screens' queries and the favorite flag's updates on it. One of open, openForWriting or
 * openForReading must run before any query or update, since each sets the database field every
 * other method uses; closeDatabase closes the helper afterwards. A pair is identified by both
 * texts and both tags together, never by _id, so storing the same four values again updates the
 * existing row rather than adding one.
 */
package common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "translator" table: every stored pair is history, and fav "1" marks a favorite.
 */
public class TranslationDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "translator";
    /**
     * The four bound arguments go in this order: first text, second text, first tag, second tag.
     */
    private static final String PAIR = "strlang1 = ? AND strlang2 = ? AND taglang1 = ? AND taglang2 = ?";
    private SQLiteDatabase database;

    public TranslationDbHelper(Context context) {
        super(context, "translator.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, strlang1 TEXT,"
                + " strlang2 TEXT, taglang1 TEXT, taglang2 TEXT, fav TEXT NOT NULL DEFAULT '0')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        openForWriting();
    }

    public void openForWriting() {
        database = getWritableDatabase();
    }

    public void openForReading() {
        database = getReadableDatabase();
    }

    public void closeDatabase() {
        close();
    }

    /** Every stored pair, newest first. */
    public Cursor getHistory() {
        return database.query(TABLE, null, null, null, null, null, "_id DESC");
    }

    /**
     * fav is compared as text, so the caller passes "1" for favorites or "0" for the rest; rows
     * come newest first, as in getHistory.
     */
    public Cursor getEntriesByFav(String fav) {
        return database.query(TABLE, null, "fav = ?", new String[]{fav}, null, null, "_id DESC");
    }

    /** Sets fav on the stored pair, storing the pair first where it is not stored yet. */
    public void updateFavorite(String strLang1, String strLang2, String tagLang1, String tagLang2, String fav) {
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        // update returns how many rows it changed; a count above zero means the pair is already
        // stored, so no second row is inserted. Example:
        // updateFavorite("one","ఒకటి","en","te","1") inserts a row, and the same call with "0"
        // then only sets that row's fav to 0.
        if (database.update(TABLE, values, PAIR, new String[]{strLang1, strLang2, tagLang1, tagLang2}) > 0) {
            return;
        }
        values.put("strlang1", strLang1);
        values.put("strlang2", strLang2);
        values.put("taglang1", tagLang1);
        values.put("taglang2", tagLang2);
        database.insert(TABLE, null, values);
    }

    public boolean clearFavorites() {
        ContentValues values = new ContentValues();
        values.put("fav", "0");
        try {
            // Only the flag goes back to 0, so every pair stays in the table and in history.
            database.update(TABLE, values, "fav = ?", new String[]{"1"});
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * The table name is not a bound argument, so it must be an existing table; an unknown name
     * raises SQLiteException, a subclass of SQLException, and the method returns false.
     */
    public boolean clearTable(String table) {
        try {
            database.delete(table, null, null);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
