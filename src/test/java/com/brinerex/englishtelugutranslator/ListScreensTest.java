/*
 * Robolectric tests of the history and favorites screens, which read the translator table. Each
 * test stores pairs through TranslationDbHelper, builds a screen so it loads them, and drives it
 * through list taps or the Delete all menu item and its dialog. It then checks list counts,
 * empty-view texts, toasts, the intent that opens a tapped pair and, through
 * TranslateActivityTest.storedFavs, what rows the table still holds.
 */
package com.brinerex.englishtelugutranslator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.TranslationDbHelper;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /** Stores "one" as a favorite, then "two" as none, the way the favorite button stores pairs. */
    static void storeTwoPairs() {
        // Each updateFavorite call inserts its pair, since no matching row exists yet; "one" goes
        // in first, so newest first the table lists "two" then "one".
        TranslationDbHelper db = new TranslationDbHelper(RuntimeEnvironment.getApplication());
        db.open();
        db.updateFavorite("one", "ఒకటి", "en", "te", "1");
        db.updateFavorite("two", "రెండు", "en", "te", "0");
        db.closeDatabase();
    }

    static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Opens the entry in the row at this position and returns the intent it starts. */
    static Intent tap(Activity activity, int list, int position) {
        // Runs the list's item click listener for this row; the intent it starts is taken from the
        // activity's shadow, not launched.
        shadowOf(list(activity, list)).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Chooses "Delete all" in the menu, then the dialog's button. */
    static void deleteAll(Activity activity, int button) {
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the button queued on the main looper before the caller checks the list and
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertOpens(Intent intent, String source, String translation, String fav) {
        assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(source, intent.getStringExtra("strLang1"));
        assertEquals(translation, intent.getStringExtra("strLang2"));
        assertEquals("en", intent.getStringExtra("tagLang1"));
        assertEquals("te", intent.getStringExtra("tagLang2"));
        // The flag travels under the key "Fav", capitalised unlike the other extras.
        assertEquals(fav, intent.getStringExtra("Fav"));
    }

    @Test
    public void historyListsEveryPairNewestFirstAndOpensTheTappedOne() {
        storeTwoPairs();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(2, list(activity, R.id.lvHistory).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvHistory).getVisibility());
        // Position 1 holds "one", the older pair, because history lists newest first; both pairs
        // show, favorite or not.
        assertOpens(tap(activity, R.id.lvHistory, 1), "one", "ఒకటి", "1");
    }

    @Test
    public void emptyListsShowTheirEmptyViews() {
        // With nothing stored, each list screen must show its empty view and its fixed message.
        TextView history = Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.tvHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("No History Data Found", history.getText().toString());
        TextView favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.tvFavorite);
        assertEquals(View.VISIBLE, favorites.getVisibility());
        assertEquals("No Favorite Data Found", favorites.getText().toString());
    }

    @Test
    public void clearHistoryEmptiesTheTableAfterConfirmOnly() {
        storeTwoPairs();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Cancelling the dialog must leave both pairs listed.
        deleteAll(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list(activity, R.id.lvHistory).getCount());

        deleteAll(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list(activity, R.id.lvHistory).getCount());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        // An empty string means the table has no rows left: clearing history deletes every pair,
        // favorites included.
        assertEquals("", TranslateActivityTest.storedFavs());
    }

    @Test
    public void favoritesListsFavoritePairsAndOpensThemAsFavorites() {
        storeTwoPairs();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Only "one" was stored with fav 1, so the favorites list has a single row.
        assertEquals(1, list(activity, R.id.lvFavorite).getCount());
        assertOpens(tap(activity, R.id.lvFavorite, 0), "one", "ఒకటి", "1");
    }

    @Test
    public void clearFavoritesKeepsThePairsAfterConfirmOnly() {
        storeTwoPairs();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        deleteAll(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list(activity, R.id.lvFavorite).getCount());

        deleteAll(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list(activity, R.id.lvFavorite).getCount());
        assertEquals("All favorites removed", ShadowToast.getTextOfLatestToast());
        // Two rows, both with fav 0: clearing favorites unmarks the pairs but keeps them in
        // history.
        assertEquals("00", TranslateActivityTest.storedFavs());
    }
}
