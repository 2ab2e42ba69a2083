/*
 * Robolectric tests of the translate screen, each opening it through open with the extras a list
 * screen sends: the source text, a translation, the tags en and te, and a Fav flag. The tests
 * press its buttons through click, which also runs the main looper's queued tasks, and check the
 * shown texts and their size, speech through Robolectric's text-to-speech shadow, the clipboard,
 * the share chooser and, through storedFavs, the fav column of the translator table.
 */
package com.brinerex.englishtelugutranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import common.AppState;
import common.TranslationDbHelper;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    static final String SOURCE = "Good morning";
    static final String TRANSLATION = "శుభోదయం";

    static TranslateActivity open(String translation, String fav) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class)
                .putExtra("strLang1", SOURCE).putExtra("strLang2", translation)
                .putExtra("tagLang1", "en").putExtra("tagLang2", "te").putExtra("Fav", fav);
        // setup runs create, start and resume, so the screen has read its intent and filled its
        // views before any check.
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
    }

    static void click(TranslateActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Runs what the click queued on the main looper, so the toasts and rows it leads to can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fav of each stored row, newest first. */
    static String storedFavs() {
        TranslationDbHelper db = new TranslationDbHelper(RuntimeEnvironment.getApplication());
        // A second helper reads the same table; each row adds one character, so "10" means the
        // newest row is a favorite and the older one is not, and "" means no rows.
        db.openForReading();
        StringBuilder favs = new StringBuilder();
        try (Cursor cursor = db.getHistory()) {
            while (cursor.moveToNext()) {
                favs.append(cursor.getString(cursor.getColumnIndex("fav")));
            }
        }
        return favs.toString();
    }

    @Test
    public void showsBothTextsAtTheTextSizeUnderTheLanguagesTitle() {
        TranslateActivity activity = open(TRANSLATION, "0");
        // AppState.textSize is in sp; it is turned into pixels with the screen's metrics, as a
        // TextView does for an sp size, and compared within 0.01.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppState.textSize,
                activity.getResources().getDisplayMetrics());
        TextView source = activity.findViewById(R.id.tvOutput);
        TextView translation = activity.findViewById(R.id.tvOutputResult);
        assertEquals(SOURCE, source.getText().toString());
        assertEquals(TRANSLATION, translation.getText().toString());
        assertEquals(size, source.getTextSize(), 0.01);
        assertEquals(size, translation.getTextSize(), 0.01);
        // The title is built from the two tags, en and te.
        assertEquals("English - Telugu", activity.getSupportActionBar().getTitle().toString());
    }

    /** Presses a speak button; the engine then reports that it is ready, as a device's does. */
    static ShadowTextToSpeech speak(TranslateActivity activity, int button) {
        click(activity, button);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is called by hand with SUCCESS; the screen's listener then picks the language and
        // speaks or shows the unsupported toast.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    @Test
    public void speaksEachTextInItsLanguageOrSaysItIsNotSupported() {
        // Only English is available at first, so the Telugu press must fail with a toast and speak
        // nothing.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        TranslateActivity activity = open(TRANSLATION, "0");
        ShadowTextToSpeech source = speak(activity, R.id.btnToSpeachTra1);
        assertEquals(new Locale("en"), source.getCurrentLanguage());
        assertEquals(SOURCE, source.getLastSpokenText());

        ShadowTextToSpeech target = speak(activity, R.id.btnToSpeachTra2);
        assertEquals(new Locale("te"), target.getCurrentLanguage());
        assertNull(target.getLastSpokenText());
        assertEquals("This Language is not supported", ShadowToast.getTextOfLatestToast());

        // Once te is made available, the same button speaks the translation.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("te"));
        assertEquals(TRANSLATION, speak(activity, R.id.btnToSpeachTra2).getLastSpokenText());
    }

    @Test
    public void copiesTheTranslation() {
        TranslateActivity activity = open(TRANSLATION, "0");
        click(activity, R.id.btnCopyTra);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the translation alone, not the source text.
        assertEquals(TRANSLATION, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheTranslationThroughAChooser() {
        TranslateActivity activity = open(TRANSLATION, "0");
        click(activity, R.id.btnShareTra);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Translator", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent travels inside the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(TRANSLATION, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favoriteButtonAddsOnceAndRemoves() {
        click(open(TRANSLATION, "0"), R.id.btnAddToFavoritesTra);
        assertEquals("Successfully added to favorite", ShadowToast.getTextOfLatestToast());
        // One row, marked favorite: the first press inserted the pair with fav 1.
        assertEquals("1", storedFavs());

        TranslateActivity favorite = open(TRANSLATION, "1");
        // After two presses on a screen opened with Fav 1, the latest toast reports removal and
        // the table still holds a single row, now fav 0, so neither press inserted a copy.
        click(favorite, R.id.btnAddToFavoritesTra);
        click(favorite, R.id.btnAddToFavoritesTra);
        assertEquals("Successfully removed from favorite", ShadowToast.getTextOfLatestToast());
        assertEquals("0", storedFavs());
    }

    @Test
    public void favoriteButtonWritesNothingForAnEmptyTranslation() {
        // With an empty translation the press stores no row.
        click(open("", "0"), R.id.btnAddToFavoritesTra);
        assertEquals("", storedFavs());
        // showedToast looks at every toast shown in the test, not only the latest.
        assertFalse(ShadowToast.showedToast("Successfully added to favorite"));
    }
}
