/*
 * Shows a source text and its translation, both passed in through the launching Intent, with
 * buttons to speak either text, copy or share the translation, and toggle it as a favourite
 * through TranslationDbHelper. onCreate reads the extras, wires the views and click listeners, and
 * starts loading a native ad into bannerContainer and an interstitial ad. Each speak button
 * rebuilds a TextToSpeech engine whose init listener sets the language from tagLang1 or tagLang2
 * and then speaks. Going back shows the interstitial when it is ready, and its hidden callback
 * finishes the activity. onDestroy shuts down both engines and releases the ads.
 */
package com.brinerex.englishtelugutranslator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.safedk.android.utils.Logger;

import common.AppState;
import common.TranslationDbHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TranslateActivity extends AppCompatActivity {

    /**
     * Holds the source text; SourceInitListener speaks it.
     */
    private TextView outputView;
    /**
     * Holds the translated text; copy, share, favourite and target speech all read it.
     */
    private TextView outputResultView;
    private LinearLayout bannerContainer;
    /**
     * Language tags from the Intent, turned into Locale language codes for speech and passed to
     * the favourites store.
     */
    private String tagLang1;
    private String tagLang2;
    /**
     * Fav extra from the Intent; "1" makes the favourite button remove the entry, any other value
     * adds it.
     */
    private String favoriteFlag;
    private TextToSpeech sourceTts;
    private TextToSpeech targetTts;
    private MaxInterstitialAd interstitialAd;
    private TranslationDbHelper favoritesDb;
    /**
     * Count of consecutive interstitial load failures, used as the exponent of the retry delay.
     */
    private int retryCount;
    /**
     * The native ad currently shown, kept so it can be destroyed when replaced or in onDestroy.
     */
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;


    /**
     * Returns the standard back arrow tinted white; mutate gives the drawable its own state so the
     * tint does not reach other users of the same resource.
     */
    private Drawable createBackIcon() {
        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(backIcon);
        backIcon.mutate();
        DrawableCompat.setTint(wrapped, Color.WHITE);
        return wrapped;
    }

    private void loadInterstitialAd() {
        this.interstitialAd = new MaxInterstitialAd(AppState.interstitialAdUnitId, this);

        MaxAdListener interstitialListener = new MaxAdListener()
        {
            // Resetting here means the next run of failures starts again from a 2 second delay.
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                // Reset retry attempt
                retryCount = 0;
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) { }
            // Closing the ad ends the screen, completing the back action that showed it in
            // onBackPressed.
            @Override
            public void onAdHidden(final MaxAd ad)
            {
                // finish activity
                finish();
            }
            @Override
            public void onAdClicked(final MaxAd ad) { }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay
                retryCount++;
                // Delay is 2^min(6, retryCount) seconds: the first failure waits 2 s, the third 8
                // s, and the sixth and every later one 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

                // A no-argument Handler posts to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Reloads the same instance, so this listener keeps handling the result.
                        interstitialAd.loadAd();
                    }
                }, delayMillis );
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }
        };
        interstitialAd.setListener( interstitialListener );

        // Load the first ad
        interstitialAd.loadAd();
    }

    private void loadNativeAd() {
        nativeAdLoader = new MaxNativeAdLoader(AppState.nativeAdUnitId, this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                // Clean up any previously loaded native ad.
                if (nativeAd != null) {
                    // Only one native ad is held at a time, so the old one is destroyed before it
                    // is replaced.
                    nativeAdLoader.destroy(nativeAd);
                }

                // Save ad for cleanup.
                nativeAd = ad;

                // Add ad view to view.
                bannerContainer.removeAllViews();
                bannerContainer.addView(maxNativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });

        nativeAdLoader.loadAd();
    }

    /**
     * Reads outputView's text at the moment of speaking; QUEUE_FLUSH drops anything this engine is
     * still saying.
     */
    private void speakSourceOutput() {
        sourceTts.speak(outputView.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Each click shuts down the previous engine and builds a new one. Speaking waits for
     * SourceInitListener.onInit, because the engine cannot speak until it is initialised.
     */
    protected void initSourceTts() {
        if (sourceTts != null) {
            sourceTts.shutdown();
        }
        sourceTts = new TextToSpeech(this, new SourceInitListener());
    }

    /**
     * Speaks the translation with the same flush behaviour as speakSourceOutput.
     */
    protected void speakTargetOutput() { targetTts.speak(outputResultView.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null); }

    /**
     * Same rebuild-then-wait pattern as initSourceTts, for the translation and tagLang2.
     */
    protected void initTargetTts() {
        if (targetTts != null) {
            targetTts.shutdown();
        }
        targetTts = new TextToSpeech(this, new TargetInitListener());
    }

    /**
     * Shows the interstitial if one is ready, and onAdHidden finishes once it is closed;
     * otherwise finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
                return;
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no ad was shown, either after finish() or after a caught exception.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        // Must be assigned before loadNativeAd, whose load callback adds the ad view into this
        // container.
        bannerContainer = findViewById(R.id.banner_container);

        // for ads
        loadNativeAd();
        loadInterstitialAd();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable backIcon = createBackIcon();
            // Apply the custom back icon
            getSupportActionBar().setHomeAsUpIndicator(backIcon);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        favoritesDb = new TranslationDbHelper(this.getApplicationContext());

        // Missing extras come back as null; FavoriteClickListener calls equalsIgnoreCase on the
        // Fav value, so the launching Intent must supply it.
        Intent myIntent = getIntent();
        String outputStr = myIntent.getStringExtra("strLang1");
        String outputTr = myIntent.getStringExtra("strLang2");
        tagLang1 = myIntent.getStringExtra("tagLang1");
        tagLang2 = myIntent.getStringExtra("tagLang2");
        favoriteFlag = myIntent.getStringExtra("Fav");

        FloatingActionButton btnTTS1 = findViewById(R.id.btnToSpeachTra1);
        FloatingActionButton btnCopy = findViewById(R.id.btnCopyTra);
        FloatingActionButton btnShare = findViewById(R.id.btnShareTra);
        FloatingActionButton btnAddToFavorite = findViewById(R.id.btnAddToFavoritesTra);
        FloatingActionButton btnTTS2 = findViewById(R.id.btnToSpeachTra2);

        outputView = findViewById(R.id.tvOutput);
        // AppState.textSize is applied in sp, so it scales with the user's font size setting.
        outputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSize);
        outputView.setText(outputStr);

        outputResultView = findViewById(R.id.tvOutputResult);
        outputResultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSize);
        outputResultView.setText(outputTr);

        btnAddToFavorite.setOnClickListener(new FavoriteClickListener());

        String text1 = getString(R.string.lang1);
        String text2 = getString(R.string.lang2);
        // The title is white bold text of the form "lang1  -  lang2", built from string resources.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'><b>" + text1 + "  -  " + text2 + "</b></font>"));

        btnCopy.setOnClickListener(new CopyClickListener());

        btnShare.setOnClickListener(new ShareClickListener());

        btnTTS2.setOnClickListener(new TargetSpeakClickListener());

        btnTTS1.setOnClickListener(new SourceSpeakClickListener());
    }

    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onDestroy() {
        // stop ends any speech in progress before shutdown releases the engine.
        if(sourceTts != null){
            sourceTts.stop();
            sourceTts.shutdown();
        }
        if(targetTts != null){
            targetTts.stop();
            targetTts.shutdown();
        }
        // The ads are released with the screen, so a pending retry loads nothing for it.
        if (nativeAd != null) {
            nativeAdLoader.destroy(nativeAd);
        }
        // Releases the loader itself after the ad it produced.
        nativeAdLoader.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed so it gets the same interstitial handling as
        // the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Writes the favourite state as "0" or "1", choosing by the Fav extra read in onCreate rather
     * than by a database lookup.
     */
    class FavoriteClickListener implements View.OnClickListener {
        FavoriteClickListener(){
        }

        @Override
        public void onClick(View v) {
            favoritesDb.open();
            // An empty translation leaves the store unchanged.
            if (outputResultView.getText().toString().length() <= 0) {
                return;
            }
            if(favoriteFlag.equalsIgnoreCase("1")){
                // Both texts are trimmed and passed with the two language tags alongside the new
                // flag value.
                favoritesDb.updateFavorite(outputView.getText().toString().trim(), outputResultView.getText().toString().trim(), tagLang1, tagLang2, "0");
                Toast.makeText(TranslateActivity.this, "Successfully removed from favorite", Toast.LENGTH_SHORT).show();
            } else {
                favoritesDb.updateFavorite(outputView.getText().toString().trim(), outputResultView.getText().toString().trim(), tagLang1, tagLang2, "1");
                Toast.makeText(TranslateActivity.this, "Successfully added to favorite", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies only the translated text as plain text under the label "Text Label".
     */
    class CopyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Label", outputResultView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(),"Copied to Clipboard!",Toast.LENGTH_SHORT).show();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v){
            // Sends the translation as plain text through a chooser titled with the app name.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share translated text");
            shareIntent.putExtra(Intent.EXTRA_TEXT, outputResultView.getText().toString());
            startActivityWithLog(TranslateActivity.this, Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
        }

        /**
         * Writes a debug line through the SafeDK Logger, then starts the intent; a null intent is
         * ignored.
         */
        public static void startActivityWithLog(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * Runs once the source engine is ready; if initialisation does not succeed, nothing is spoken
     * and no message is shown.
     */
    class SourceInitListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result = sourceTts.setLanguage(new Locale(tagLang1));
                // Only missing data or an unsupported language blocks speech; every other
                // setLanguage result goes on to speak.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), "This Language is not supported", Toast.LENGTH_SHORT).show();
                } else {
                    speakSourceOutput();
                }
            }
        }
    }

    /**
     * Speaking happens later in SourceInitListener.onInit, not in this click.
     */
    class SourceSpeakClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            initSourceTts();
        }
    }

    class TargetSpeakClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            initTargetTts();
        }
    }

    /**
     * Mirror of SourceInitListener using tagLang2 and the translated text.
     */
    class TargetInitListener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result = targetTts.setLanguage(new Locale(tagLang2));
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(getApplicationContext(), "This Language is not supported", Toast.LENGTH_SHORT).show();
                } else {
                    speakTargetOutput();
                }
            }
        }
    }
}
