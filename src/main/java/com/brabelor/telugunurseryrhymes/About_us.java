/*
 * Shows the About screen: HTML-formatted text, a share button, a logo that opens a web page, a
 * register button and a banner ad. The register button is visible only while the default
 * SharedPreferences flag UserRegistration is false. onResume reads that flag again, so the button
 * disappears after the user returns from a completed registration. Screen views and each banner ad
 * callback are reported both to the EasyTracker instance and to Firebase Analytics through
 * AnalyticsLogger. onStart and onStop bracket the EasyTracker activity session.
 */
package com.brabelor.telugunurseryrhymes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brabelor.util.AnalyticsLogger;
import com.lanrozo.android.UserRegistration;

public class About_us extends Activity {

	TextView aboutText;
	/**
	 * This is set to this activity again in onCreate. shareApp and the ad listeners read string
	 * resources and build the analytics logger through it.
	 */
	Context context = this;
	AppHelper helper;
	ImageView registerButton;
	ImageView shareButton,logoButton;
	/**
	 * Holds the last value read from preferences. If the read throws, it keeps its previous value,
	 * so on a first failure the register button stays visible.
	 */
	private boolean userRegistered = false;
	
	/**
	 * Builds a plain-text ACTION_SEND intent whose text combines the app name, the client name and
	 * the share link from string resources. It is shown in the system chooser so the user picks
	 * the target app.
	 */
	private void shareApp()
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT,"Check out amazing '"+context.getResources().getString(R.string.app_name)+"' app by "+context.getString(R.string.client_name)+" on Google Play Store \n"+context.getString(R.string.bitly_link)+" ");
		sharingIntent.putExtra(Intent.EXTRA_TITLE,context.getResources().getString(R.string.app_name));
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent,"Share via..."));
	}
	/**
	 * Sends one event hit to the EasyTracker instance. Every caller here passes null as the value.
	 */
	private void trackEvent(String screenName,String category,String action,Long value) {
			// Send an event hit.
			EasyTracker.getInstance(this).send(MapBuilder.createEvent(screenName, category, action, value).build());
	}
	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout, so the other views do not
	 * move when registration completes.
	 */
	private void updateRegisterButton() {
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(About_us.this);
		try
		{
			userRegistered = preference.getBoolean("UserRegistration", false);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		registerButton.setVisibility( userRegistered ? View.INVISIBLE : View.VISIBLE );
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		
		aboutText = (TextView)findViewById(R.id.txtvabout_us);
		// Html.fromHtml turns the markup stored in the string resource into styled text before it
		// is shown.
		aboutText.setText(Html.fromHtml(getString(R.string.about_us_content)));
		aboutText.setBackgroundColor(Color.TRANSPARENT);
		
		
		helper = new AppHelper(About_us.this);
		
		shareButton = (ImageView)findViewById(R.id.shareimg);
		shareButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareApp();
			}			
		});
		
		logoButton = (ImageView)findViewById(R.id.winjitlogo);
		logoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String studioUrl = "http://www.studio.example";
				Uri appLink = Uri.parse(studioUrl);
				Intent myIntent = new Intent(Intent.ACTION_VIEW,appLink );
				startActivity(myIntent);
				
			}
		});
		
		registerButton = (ImageView)findViewById(R.id.ximgvwRegister);
		registerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(About_us.this, UserRegistration.class));
			}
		});
		// This must run after registerButton is bound above, because it sets that view's
		// visibility.
		updateRegisterButton();
		
		//Banner Ad request
		final AdView adView = (AdView)findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder().a(true).build();
		// Each callback sends an EasyTracker event and then a Firebase event through a new
		// AnalyticsLogger. On failure, the Firebase event name ends in the error code: code 3
		// gives About_Us_banner_ad_failed3.
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded()
			{
				trackEvent("About Us Screen", "Admob Banner Ads", "Admob Banner AdLoaded",null); 
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "About_Us_Banner_Ad_Loaded");
				 FirebaseAnalytics	mFirebaseAnalytics = new  AnalyticsLogger(context).getFirebaseAnalytics();
				    mFirebaseAnalytics.logEvent("About_Us_Banner_Ad_Loaded", params);
				super.onAdLoaded();
				// Only a successful load changes the ad view's visibility; the failure path leaves
				// it as it was.
				adView.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAdFailedToLoad(int i)
			{
				trackEvent("About Us Screen", "Admob Banner Ads", "Admob Banner AdFailedToLoad",null); 
				super.onAdFailedToLoad(i);
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "About_Us_Banner_Ad_failed"+i);
				 FirebaseAnalytics	mFirebaseAnalytics = new  AnalyticsLogger(context).getFirebaseAnalytics();
				    mFirebaseAnalytics.logEvent("About_Us_banner_ad_failed"+i, params);
			}
			
			@Override
			public void onAdOpened()
			{
				trackEvent("About Us Screen", "Admob Banner Ads", "Admob Banner AdOpened",null); 
				 Bundle params = new Bundle();
				 params.putString(FirebaseAnalytics.Param.ITEM_NAME, "About_Us_Banner_Ad_opened");
				 FirebaseAnalytics	mFirebaseAnalytics = new  AnalyticsLogger(context).getFirebaseAnalytics();
				    mFirebaseAnalytics.logEvent("About_Us_Banner_Ad_opened", params);
				super.onAdOpened();
			}
		});

		// The listener is attached before the request is sent, so it can receive every callback
		// for this load.
		adView.loadAd(adRequest);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_us, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
		// This runs on every resume, so the button reflects a registration finished in
		// UserRegistration.
		updateRegisterButton();
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
		// activityStart here pairs with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
		GoogleAnalytics.getInstance(this).getTracker(AppConstants.analyticsTrackingId);
		
		// This is sent on every onStart, so each return to this screen is counted as a new view.
		trackEvent("About Us Screen", "About Us Screen Viewed", "Screen Opened",null); 
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "About_Us");
	    FirebaseAnalytics	mFirebaseAnalytics = new  AnalyticsLogger(context).getFirebaseAnalytics();
	    mFirebaseAnalytics.logEvent("About_Us_Screen_Viewed", params);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
}
