/*
 * Lists past translations and opens a chosen one in TranslateActivity. Each load fills
 * AppState.historyList from the database's history cursor and builds a new adapter over it. The
 * click handler and the clear-all listener use that shared list. Reloads happen in onCreate,
 * onRestart and onResume. A native ad is placed in the banner container, and an interstitial is
 * offered on back, with its hide callback finishing the activity.
 */
package com.brinerex.englishtelugutranslator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.safedk.android.utils.Logger;

import common.AppState;
import common.TranslationAdapter;
import common.TranslationDbHelper;
import common.TranslationEntry;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HistoryActivity extends AppCompatActivity {

	private TranslationDbHelper database;
	private ListView listView;
	private TextView emptyView;
	/**
	 * A new instance is created by each loadHistory call; HistoryDeleteListener notifies the
	 * current one.
	 */
	public TranslationAdapter adapter;
	private LinearLayout bannerContainer;
	private MaxNativeAdLoader nativeAdLoader;
	/**
	 * Holds the displayed native ad so it can be released when a newer ad arrives or in onDestroy.
	 */
	private MaxAd nativeAd;
	private MaxInterstitialAd interstitialAd;
	/**
	 * Consecutive interstitial load failures; zeroed by onAdLoaded and used to compute the backoff
	 * delay.
	 */
	private int retryAttempt;

	/**
	 * Builds a white back arrow for the action bar; mutate gives the drawable its own state before
	 * tinting.
	 */
	private Drawable createBackIcon() {
		Drawable backDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		Drawable wrappedDrawable = DrawableCompat.wrap(backDrawable);
		backDrawable.mutate();
		DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
		return wrappedDrawable;
	}
	/**
	 * Swaps AppState.historyList for a fresh query result and attaches a new adapter built on it.
	 */
	private void loadHistory(){
		// The list view is looked up again on every call instead of relying only on the field set
		// in onCreate.
		listView = findViewById(R.id.lvHistory);
		AppState.historyList = new ArrayList<>();
		AppState.historyList.clear();
		AppState.historyList = queryHistory();
		adapter = new TranslationAdapter(getApplicationContext(),AppState.historyList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Turns every history row into a TranslationEntry. It also toggles emptyView: hidden when rows
	 * come back, visible when there are none.
	 */
	private ArrayList<TranslationEntry> queryHistory(){
		ArrayList<TranslationEntry> arrayList = new ArrayList<>();
		database.openForReading();
		Cursor mCursor = database.getHistory();
		// After moveToFirst, the loop reads exactly getCount rows, calling moveToNext once per
		// pass; an empty cursor skips the loop.
		mCursor.moveToFirst();
		if ( mCursor.getCount() > 0 ) {
			emptyView.setVisibility(View.GONE);
			for ( int i = 0; i < mCursor.getCount(); i++ ) {
				TranslationEntry entry = new TranslationEntry();
				// Each column, the id and fav flag included, is read as a string and trimmed.
				String ID = mCursor.getString(mCursor.getColumnIndex("_id")).trim();
				String StrLang1 = mCursor.getString(mCursor.getColumnIndex("strlang1")).trim();
				String StrLang2 = mCursor.getString(mCursor.getColumnIndex("strlang2")).trim();
				String TagLang1 = mCursor.getString(mCursor.getColumnIndex("taglang1")).trim();
				String TagLang2 = mCursor.getString(mCursor.getColumnIndex("taglang2")).trim();
				String fav = mCursor.getString(mCursor.getColumnIndex("fav")).trim();
				entry.setId(ID);
				entry.setStrLang1(StrLang1);
				entry.setStrLang2(StrLang2);
				entry.setTagLang1(TagLang1);
				entry.setTagLang2(TagLang2);
				entry.setFav(fav);
				arrayList.add(entry);
				mCursor.moveToNext();
			}
		}else{
			// With no rows, emptyView is only made visible; its text is not changed here.
			emptyView.setVisibility(View.VISIBLE);
		}
		// Both branches close the cursor and the database before returning.
		mCursor.close();
		database.closeDatabase();
		return arrayList;
	}
	/**
	 * Confirms before wiping the history; the dialog is cancelable, and dismissing it changes
	 * nothing.
	 */
	private void showDeleteConfirmDialog() {
		// Initializing a new alert dialog
		AlertDialog.Builder delete = new AlertDialog.Builder(this);
		delete.setTitle(getString(R.string.confirm));
		delete.setMessage(getString(R.string.msg_8));
		delete.setCancelable(true);
		delete.setPositiveButton(
				getString(R.string.confirm),
				new HistoryDeleteListener());
		delete.setNegativeButton(
				getString(R.string.cancel),
				new HistoryCancelListener());
		AlertDialog delete_dialog = delete.create();
		delete_dialog.show();
	}
	/**
	 * Deletes in the database first. Only on a true result does it clear AppState.historyList,
	 * refresh the adapter and show a toast.
	 */
	class HistoryDeleteListener implements DialogInterface.OnClickListener {
		  public void onClick(DialogInterface dialog, int which) {
			database.openForWriting();
			// Clears every row of the table named "translator" through clearTable.
			boolean result = database.clearTable("translator");
			database.closeDatabase();
			if( result == true ) {
			  // clear arraylist //

			  AppState.historyList.clear();
			  // notify adapter //
			  adapter.notifyDataSetChanged();
			  Toast.makeText(HistoryActivity.this, getString(R.string.msg_9), Toast.LENGTH_SHORT).show();
			}
		  }
	}
	/**
	 * Just dismisses the dialog, leaving the database and the list untouched.
	 */
	class HistoryCancelListener implements DialogInterface.OnClickListener{
		  public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		  }
	}
	/**
	 * Sets up the interstitial with its listener and requests the first ad right away.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new MaxInterstitialAd(AppState.interstitialAdUnitId, this);
		MaxAdListener adListener = new MaxAdListener() {
			@Override
			public void onAdLoaded(final MaxAd ad) {
				// Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

				// Reset retry attempt
				retryAttempt = 0;
			}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error) {
				// Interstitial ad failed to load. Retry with exponential backoff (up to 64 seconds).
				retryAttempt++;
				// For example, retryAttempt 2 gives 2^2 = 4 s = 4000 ms, and from attempt 6 on the
				// exponent stays at 6, giving 64000 ms.
				long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

				// The reload is delayed through a Handler; reloadInterstitial loads the same
				// interstitialAd again.
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						reloadInterstitial();
					}
				}, delayMillis );
			}

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}

			@Override
			public void onAdDisplayed(final MaxAd ad) {}

			@Override
			public void onAdClicked(final MaxAd ad) {}

			// Since onBackPressed returns right after showAd, this is where the screen closes when
			// an ad was shown.
			@Override
			public void onAdHidden(final MaxAd ad) {
				// Interstitial ad is hidden. Close the screen.
				finish();
			}

			private void reloadInterstitial()
			{
				interstitialAd.loadAd();
			}
		};
		interstitialAd.setListener(adListener);

// Load the first ad
		interstitialAd.loadAd();
	}

	private void loadNativeAd() {

// Create a native ad loader
		nativeAdLoader = new MaxNativeAdLoader(AppState.nativeAdUnitId, this);

// Set a listener to track ad requests and events
		nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
			// Each delivered ad replaces the previous one, both in the container and in the
			// nativeAd field.
			@Override
			public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
				// Clean up any pre-existing native ad to prevent memory leaks.
				if ( nativeAd != null )
				{
					nativeAdLoader.destroy( nativeAd );
				}

				// Save ad for cleanup.
				nativeAd = ad;

				// Add ad view to view.
				bannerContainer.removeAllViews();
				bannerContainer.addView( nativeAdView );
			}

			// Nothing happens on a native load failure, and no retry is scheduled.
			@Override
			public void onNativeAdLoadFailed(final String adUnitId, final MaxError error)
			{
			}

			@Override
			public void onNativeAdClicked(final MaxAd ad) {}
		} );

// Load a native ad
		nativeAdLoader.loadAd();
	}
	/**
	 * Shows the interstitial if one is ready, and the ad's hide callback finishes; otherwise
	 * finishes. Exceptions from the ad calls are only logged, so super.onBackPressed() still runs.
	 */
	@Override
	public void onBackPressed() {
		try{
			if(interstitialAd.isReady()){
				interstitialAd.showAd();
				return;
			}
			else{
				finish();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onBackPressed();
	}
	/**
	 * The banner container must be found before loadNativeAd, since its callback adds the ad view
	 * there. The database and emptyView must be set before loadHistory, which queries and toggles
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		bannerContainer = findViewById(R.id.banner_container);

		loadNativeAd();

		loadInterstitialAd();

		if(getSupportActionBar() != null){
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(createBackIcon());
			// Html.fromHtml applies the font tag so the title is drawn white.
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>History List</font>"));
		}

		database = new TranslationDbHelper(getApplicationContext());
		emptyView = findViewById(R.id.tvHistory);
		listView = findViewById(R.id.lvHistory);
		try{
			loadHistory();
		}catch(Exception err){
			err.printStackTrace();
		}
		listView.setOnItemClickListener(new HistoryItemClickListener());
	}

	/**
	 * Builds an intent for TranslateActivity carrying every field of the tapped entry as a string
	 * extra.
	 */
	class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
          Intent browseIntent = new Intent(HistoryActivity.this,TranslateActivity.class);
          // Looks up the entry by position in AppState.historyList, the list the current adapter
          // was built from.
          browseIntent.putExtra("ID",AppState.historyList.get(position).getId());
          browseIntent.putExtra("strLang1",AppState.historyList.get(position).getStrLang1());
          browseIntent.putExtra("strLang2",AppState.historyList.get(position).getStrLang2());
          browseIntent.putExtra("tagLang1",AppState.historyList.get(position).getTagLang1());
		  browseIntent.putExtra("tagLang2",AppState.historyList.get(position).getTagLang2());
          browseIntent.putExtra("Fav",AppState.historyList.get(position).getFav());
          // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing TranslateActivity in
          // the task.
          browseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivityWithLog(HistoryActivity.this,browseIntent);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Up runs the same code as the back key, so it may show the interstitial; delete_all opens the
	 * confirmation dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_delete_all:
				showDeleteConfirmDialog();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Coming back from another screen calls onRestart and then onResume, so history is read twice
	 * on return.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try{
			loadHistory();
		}catch(Exception err){
			err.printStackTrace();
		}
	}

	/**
	 * Also follows onCreate, so the first display reads history twice as well.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try{
			loadHistory();
		}catch(Exception err){
			err.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The ads are released with the screen, so a pending retry loads nothing for it.
		if ( nativeAd != null )
		{
			nativeAdLoader.destroy( nativeAd );
		}
		nativeAdLoader.destroy();
		interstitialAd.destroy();
		super.onDestroy();
	}

	// Logs the call through SafeDK, then starts the activity unless the intent is null.
	static void startActivityWithLog(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
