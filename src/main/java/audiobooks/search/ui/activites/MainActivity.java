/*
 * Main screen that sets up an interstitial ad, a launch-count-driven rating prompt, a sliding side
 * menu with house-app listings, a language picker and an agreement link, then starts the audio
 * service and, when com.google.android.gms.common.e.a(this) returns 0, the registration service.
 * The menu and back keys go through the sliding menu before the back key falls back to an exit
 * dialog. A local receiver for "registrationComplete" is registered only between onResume and
 * onPause.
 */
package audiobooks.search.ui.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import audiobooks.search.AudioBooks;
import audiobooks.search.R;
import audiobooks.search.image.LocalePrefs;
import audiobooks.search.model.Locales;
import audiobooks.search.promo.DismissClickListener;
import audiobooks.search.promo.DontShowClickListener;
import audiobooks.search.promo.MarketClickListener;
import audiobooks.search.promo.UpdateChecker;
import audiobooks.search.promo.list.HouseAppsLoader;
import audiobooks.search.services.AudioService;
import audiobooks.search.services.RegistrationIntentService;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends SherlockFragmentActivity 
{
	private final String tag = "MainActivity";
	/**
	 * Holds the menu width in pixels computed in onCreate, not the offset itself;
	 * computeBehindOffset turns it into the offset.
	 */
	private int behindOffset;

	com.google.android.gms.ads.j interstitialAd;
	SlidingMenu slidingMenu;
	
	/**
	 * Screen width minus the menu width: a 1080 px wide screen with a 620 px menu gives 460. It is
	 * called again on configuration changes because widthPixels changes with rotation.
	 */
	private int computeBehindOffset(){
		return getResources().getDisplayMetrics().widthPixels - behindOffset;
	}
	
	/**
	 * runOnUiThread posts the load to the UI thread, so this can be called from any thread.
	 */
	public final void loadInterstitialAd(){
		d_2 adRequest=new e_2().a();
		runOnUiThread(new LoadInterstitialRunnable(this, adRequest));
	}
	
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause; the two calls must
	 * stay paired.
	 */
	private BroadcastReceiver registrationReceiver;

	final public void showInterstitialAd(){
		runOnUiThread(new ShowInterstitialRunnable(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The locale is applied again after the change, then the menu offset is recomputed for the
		// new screen width.
		LocalePrefs.applySavedLocale(this);
		slidingMenu.setBehindOffset(computeBehindOffset());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitialAd=new com.google.android.gms.ads.j(this);
		interstitialAd.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.a(new AdReloadListener(this));
		loadInterstitialAd();
		registrationReceiver = new IntentLoggingReceiver(this);
		DisplayMetrics metrics=getResources().getDisplayMetrics();
		// menu width of 310dp converted to pixels
		behindOffset=Math.round(metrics.xdpi/160*310);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		AudioBooks.getTracker().a( "&cd", this.getClass().getSimpleName());
		LocalePrefs.applySavedLocale(this);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SharedPreferences prefs=getSharedPreferences("apprater", MODE_PRIVATE);
		SharedPreferences settings=getSharedPreferences("general", MODE_PRIVATE);
		// Launch tracking stops entirely once "dont_show_again" in the "apprater" file is true;
		// the counters themselves live in "general".
		if(!prefs.getBoolean("dont_show_again", false)){
			Editor settingsEditor=settings.edit();
			long launch_count=settings.getLong("launch_count", 0)+1;
			settingsEditor.putLong("launch_count", launch_count);
			long date_firstLaunch=settings.getLong("first_launch", 0);
			// A stored 0 means no first launch was recorded, so the current time becomes the first
			// launch.
			if(date_firstLaunch==0){
				date_firstLaunch=System.currentTimeMillis();
				settingsEditor.putLong("first_launch", date_firstLaunch);
			}
			// ask for a rating after 3 launches and at least one day since the first launch
			if(launch_count>=3 && System.currentTimeMillis() >= date_firstLaunch + (24*60*60*1000)){
				// A third launch 25 hours after the first passes both checks. Nothing here resets
				// the count, so past the thresholds the dialog appears on each launch until the
				// apprater flag is set.
				Editor editor=getSharedPreferences("apprater", MODE_PRIVATE).edit();
				Resources r=getResources();
				String app_name=r.getString(R.string.app_name);
				Dialog dialog=new Dialog(this);
				dialog.setTitle(r.getString(R.string.rate_app));
				LinearLayout linear=new LinearLayout(this);
				linear.setOrientation(LinearLayout.VERTICAL);
				linear.setPadding(8, 0, 8, 8);
				TextView text=new TextView(this);
				String rateMessage=r.getString(R.string.if_you_like_please_rate);
				// The rate message is a format string that takes the app name as its argument.
				text.setText(String.format(rateMessage, app_name));
				text.setPadding(10, 14, 10, 14);
				text.setTextSize(18);
				linear.addView(text);
				Button rate=new Button(this);
				rate.setText(r.getString(R.string.rate));
				rate.setOnClickListener(new MarketClickListener(this, editor, dialog));
				linear.addView(rate);
				Button dismiss=new Button(this);
				dismiss.setText(r.getString(R.string.remind_later));
				dismiss.setOnClickListener(new DismissClickListener(dialog));
				linear.addView(dismiss);
				Button dontShow=new Button(this);
				dontShow.setText(r.getString(R.string.no_thanks));
				dontShow.setOnClickListener(new DontShowClickListener(editor, dialog));
				linear.addView(dontShow);
				dialog.setContentView(linear);
				dialog.show();
				
			}
			// Committed after the dialog block, so the new count and first launch time are saved
			// whether or not the dialog shows.
			settingsEditor.commit();
		}
		slidingMenu=new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.menu_shadow);
		slidingMenu.setFadeDegree(.35f);
		slidingMenu.a(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffset(computeBehindOffset());
		slidingMenu.setMenu(R.layout.menu_frame);
		View header=getLayoutInflater().inflate(R.layout.menu_frame_top, null, false);
		ListView lv=(ListView)findViewById(R.id.ourappsListview);
		// The header is added as non-selectable before HouseAppsLoader.start works on the list, so
		// it sits above the loaded rows.
		lv.addHeaderView(header, null, false);
		HouseAppsLoader.start(this, lv, (LinearLayout) header.findViewById(R.id.houseApps), R.layout.row_ourapps);
		LocalePrefs localePrefs=new LocalePrefs(this);
		AlertDialog.Builder b=new AlertDialog.Builder(this)
		.setTitle(R.string.language)
		.setCancelable(true)
		.setSingleChoiceItems(Locales.languageNames, -1,
			new LanguageChangeListener(this, localePrefs))
			.setPositiveButton(R.string.restart_app, new RestartOnClickListener(this));
		// Built once here and shown only when the change-language view is clicked.
		final AlertDialog langChangeDialog=b.create();
		findViewById(R.id.change_language).setOnClickListener(new ShowDialogClickListener(this, langChangeDialog));
		findViewById(R.id.open_agreement).setOnClickListener(new OpenAgreementClickListener(this));
		startService(new Intent(this, AudioService.class));
		UpdateChecker.getInstance().performCheck(this);
		int resultCode = com.google.android.gms.common.e
				.a(this);
		boolean proceed=true;
		// A nonzero result skips the registration service. If e.a(resultCode) is true, the dialog
		// from e.a(resultCode, this) is shown; otherwise the activity finishes.
		if (resultCode != 0) {
			if (com.google.android.gms.common.e.a(resultCode))
				com.google.android.gms.common.e.a(resultCode,
						this).show();
			else {
				finish();
			}
			proceed=false;
		}
		if (proceed) {
			startService(new Intent(this, RegistrationIntentService.class));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides the indeterminate progress indicator requested in onCreate.
		setSupportProgressBarIndeterminateVisibility(false);
		MenuInflater menuInflater=getSupportMenuInflater();
		menuInflater.inflate(R.menu.tabs, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only key-down events are handled here; any other action goes to the superclass.
		if ((event.getAction() == KeyEvent.ACTION_DOWN))
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_MENU:
				slidingMenu.a();
				return true;
			case KeyEvent.KEYCODE_BACK:
				// When slidingMenu.b() is true, back calls slidingMenu.a() and is consumed instead
				// of opening the exit dialog.
				if(slidingMenu.b()){
					slidingMenu.a();
	            	return true;
	            }
	            AlertDialog.Builder ad = new AlertDialog.Builder(this);
	            ad.setTitle(R.string.app_name);
	            ad.setMessage(R.string.exit_message);
	            ad.setCancelable(true);
	            ad.setNegativeButton(R.string.minimize_app, new FinishOnClickListener(this));
	            ad.setPositiveButton(R.string.exit_app, new ExitDialogListener(this));
	            ad.create().show();
	        	return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.menu:
			slidingMenu.a();
			// Calls the same slidingMenu.a() as the home button but reports the item as not
			// consumed.
			return false;
		case android.R.id.home:
			slidingMenu.a();
			return true;
		default:
			return false;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		// Unregistered before super.onPause, mirroring registration after super.onResume, so
		// "registrationComplete" broadcasts reach the receiver only while the activity is resumed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
				new IntentFilter("registrationComplete"));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
