/*
 * Splash screen that runs the startup sequence before handing off to Grideview. The path goes
 * onCreate, then checkPrivacyPolicy, then optionally onPrivacyAccepted, then
 * checkPermissionAndProceed, then optionally onRequestPermissionsResult, then registerIfDue, then
 * VersionCheckTask, then handleVersionResult. That last step either shows a forced-update dialog
 * or starts the timed hand-off. Along the way a push token is registered with a remote server at
 * most once a day, and the remote config sets the ad ids. Alongside this flow, showInterstitial
 * and scheduleInterstitial cycle interstitial ads through the static adShown flag and a delayed
 * Handler.
 */
package com.brabelor.telugunurseryrhymes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privacypolicy.PrivacyPolicyDialog;
import com.privacypolicy.PrivacyPolicyListener;
import com.lanrozo.android.GCMReceiver;
import com.lanrozo.android.TokenWebService;
import com.lanrozo.android.UserRegistration;
import com.brabelor.model.AppConfig;
import com.brabelor.model.SessionInfo;
import com.brabelor.model.VersionResult;
import com.brabelor.util.AnalyticsLogger;
import com.brabelor.util.ContentLoader;
import com.brabelor.util.ErrorMessages;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SplashAct extends Activity implements PrivacyPolicyListener {
	/**
	 * startSplashTimer counts elapsed time only while this is true; once it is false the wait loop
	 * ends early.
	 */
	boolean splashActive = true;
	/**
	 * Waited in 100 ms steps, so 2000 ms is 20 sleeps before moving on.
	 */
	int splashDelayMs = 2000;
	/**
	 * Delay before the scheduled runnable checks whether to load another interstitial.
	 */
	int interstitialDelayMs = 60000;
	static Thread splashThread;
	UserRegistration userRegister;
	GCMReceiver gcmReceiver;
	public static String gridviewClassName= ".Grideview";
	private ContentLoader versionService;
	private String versionUrl;
	public static String packageName;
	/**
	 * Set true when an ad closes or fails to load, and cleared after each load. On first launch it
	 * is false, so the ad loaded by onCreate is not shown and the first scheduled run does
	 * nothing.
	 */
	public static boolean adShown = false;
	public static boolean registered = false;
	public static boolean registeredOnServer = false;
	AppConfig appConfig;
	private ProgressDialog progressDialog;
 int retryCount = 1;
TokenWebService pushRegistration;
	public String productCode = "";
	InterstitialAd interstitial;
	/**
	 * The field initializer runs before onCreate; onCreate assigns it again.
	 */
	Context context = this;
	private PrivacyPolicyDialog dialog;
	AppHelper preferences;
	private static String apiUrl;
	private final Handler interstitialHandler = new Handler();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		versionUrl = getResources().getString(R.string.json_Version_URL);
		PrivacyPolicyDialog.privacyUrl = getResources().getString(R.string.privacy_url);
		// Set before anything else reads it, including AppConstants.databasePath and printKeyHash.
		packageName = getApplicationContext().getPackageName();
		this.context = this;
		productCode = getResources().getString(R.string.product_code);
		// When this activity is launched into a task that already has other activities, it
		// finishes at once, and the return skips all setup below.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		
		
		// The timer is queued before the first load, so a reload check happens after
		// interstitialDelayMs regardless of how the first ad ends.
		scheduleInterstitial();
		printKeyHash();
		// Must exist before checkLocalRegistration, checkPrivacyPolicy and showInterstitial, which
		// all read it.
		preferences = new AppHelper(this);
		// Failures while setting up push registration are only logged, and startup continues.
		try {
			gcmReceiver = new GCMReceiver();
			userRegister = new UserRegistration();
			
			pushRegistration = new TokenWebService(context);
			userRegister.registerDevice(context);
			pushRegistration.initDeviceInfo(productCode);
			
			SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
			try {
				// Two separate flags: "UserRegistration_Local" is set by checkLocalRegistration
				// after a server check, and "UserRegistration" records server-side registration.
				registered = sp.getBoolean("UserRegistration_Local", false);
				registeredOnServer = sp.getBoolean("UserRegistration", false);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		 
		 // The server check runs only when a registration id exists and neither stored flag is set
		 // yet.
		 if (!UserRegistration.regId.equals("") && !registered && !registeredOnServer) {
				checkLocalRegistration();
			}
		// Starts the consent, permission and registration chain that ends in the version check.
		checkPrivacyPolicy();
		showInterstitial();
	}

	

	
	/**
	 * Copies the ad ids that the remote config marks active ("true", any case) into AppConstants
	 * and preferences. showInterstitial reads the preferences copy on its next load. trustScore is
	 * copied whenever the config is non-null. A null config leaves everything unchanged.
	 */
	private void applyAdConfig(AppConfig appConfig) {
		if (appConfig != null) {
			if (appConfig.getAdMobBanner() != null) {
				SessionInfo obj = appConfig.getAdMobBanner();
				if (obj.getActive().equalsIgnoreCase("true")) {
					AppConstants.admobBannerId = obj.getId();
					preferences.putString("ADMOB_BANNER_ID", obj.getId().trim());
				}
			}
			if (appConfig.getAdMobInterstitials() != null) {
				SessionInfo obj = appConfig.getAdMobInterstitials();
				if (obj.getActive().equalsIgnoreCase("true")) {
					AppConstants.admobInterstitialId = obj.getId();
					preferences.putString("ADMOB_INTERSTITIALS_ID", obj.getId().trim());
					AppConstants.interstitialTime = obj.getTime();
					// A remote time of 0 falls back to 60000.
					if (AppConstants.interstitialTime == 0)
						AppConstants.interstitialTime = 60000;
				}
			}
			
			ErrorMessages.trustScore = appConfig.getTrustScore();
		}
	}

	
	/**
	 * Fetches the remote config off the UI thread and compares its first version entry with the
	 * stored "VERSION" float, downloading the JSON file when the remote one is newer. The
	 * UI-thread callbacks then apply the ad config and decide between the update dialog and the
	 * splash timer.
	 */
	public class VersionCheckTask extends AsyncTask<String, String, Void> {

		/**
		 * Stays null when there is no network or loading throws early; handleVersionResult then
		 * simply starts the splash timer.
		 */
		VersionResult versionResult;

		boolean newVersionSaved = false;

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Without network only a toast is shown, and onPostExecute still continues the
				// startup.
				if (preferences.isNetworkAvailable()) {
					appConfig = versionService.loadAppConfig(versionUrl,
							"Version");
					versionResult = new VersionResult();
					if (appConfig != null) {
						versionResult.setAndroid(appConfig.getAndroid());
					}

					// Defaults to 1.0, so on a first run a remote version of 1.2 triggers the
					// download.
					float prevVersion = PreferenceManager
							.getDefaultSharedPreferences(SplashAct.this)
							.getFloat("VERSION", 1.0f);

					// If appConfig is null or the list is empty, this throws into the catch
					// below. newVersionSaved then stays false, and onPostExecute still runs.
					float currentVersion = appConfig.getVersions().get(0).getVersion();

					// Short-circuit: the file is downloaded only when the remote version is newer.
					// VERSION is stored only if the download reports success, so a failed download
					// is attempted again on the next launch.
					if (currentVersion > prevVersion
							&& versionService.downloadJsonFile()) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(SplashAct.this);
						SharedPreferences.Editor editor = sp.edit();
						editor.putFloat("VERSION", currentVersion);
						editor.commit();
						newVersionSaved = true;

					}
				} else {
					// Toasts must be shown from the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SplashAct.this, "No Network !!!",
									Toast.LENGTH_SHORT).show();
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Runs on the UI thread, after doInBackground has assigned appConfig.
				applyAdConfig(appConfig);

				// progressDialog is created in onPreExecute, which always runs before this
				// callback.
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				
				handleVersionResult(versionResult, newVersionSaved);

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog.show already displays the dialog; back can cancel it but a touch
			// outside cannot.
			progressDialog = ProgressDialog.show(SplashAct.this, "",
					"Please wait...", true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// Created here, before doInBackground uses it.
			versionService = new ContentLoader(SplashAct.this, "Version");
		}
	}

	/**
	 * Decides whether startup continues. For example, with threshold 1, remote current 15 and
	 * installed code 12, the update dialog is shown and the splash timer never starts; with remote
	 * current 12 the timer starts.
	 */
	void handleVersionResult(VersionResult result,
			boolean isNewerVersion) {  
		boolean canShowSplash = true;
		if (result != null) {
			// An update is forced only when threshold is non-zero and the remote current version
			// code exceeds the installed one. getVersionCode returns 0 if the lookup fails.
			if (result.getAndroid() != null && result.getAndroid().getThreshold() != 0
					&& result.getAndroid().getCurrent() != 0
					&& result.getAndroid().getCurrent() > getVersionCode(SplashAct.this)) {
				// A newer version is required: ask for the update instead of continuing.
				canShowSplash = false;
				showUpdateDialog(result.getAndroid().getCurrentName());
			}
		}
		if (canShowSplash) {
			startSplashTimer();
		}
	}

	// Back is ignored while the splash screen is shown.
	@Override
	public void onBackPressed() {
	}

	/**
	 * A background thread polls in 100 ms steps instead of sleeping once, so clearing splashActive
	 * can end the wait early. The finally block moves on to Grideview even if the thread is
	 * interrupted.
	 */
	private void startSplashTimer() {
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (splashActive && (waited < splashDelayMs)) {
						sleep(100);
						if (splashActive) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					
				} finally {
					// Overwrites the static registered flag with the server-side value before
					// leaving the splash.
					SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
					try {
						registered = sp.getBoolean("UserRegistration", false);
					} catch(Exception e) {
						e.printStackTrace();
					}
					startActivity(new Intent(SplashAct.this, Grideview.class));
					// Finishing removes the splash, so back from Grideview does not return to it.
					finish();
					Log.w("UserRegistration.regId", "empty:"+UserRegistration.regId);
				}
			}
		};
		splashThread.start();

	}

	/**
	 * The Handler binds to the UI thread's looper, where the activity is created; onDestroy drops
	 * what is pending. It fires after interstitialDelayMs (60000 ms) and loads a new ad only
	 * when adShown is set.
	 */
	private void scheduleInterstitial() {
		interstitialHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(adShown) {
					showInterstitial();
				}
			}
		}, interstitialDelayMs);
	}

	/**
	 * Logs a Base64 SHA digest of each signing certificate to stdout and logcat; lookup or digest
	 * failures are only printed.
	 */
	private void printKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					SplashAct.packageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {

				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT line-wraps and appends a trailing newline to the encoded text.
				String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

				System.out.println("keyhash = " + keyHash);
				Log.d(SplashAct.class.getSimpleName(), "keyhash = "
						+ keyHash);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Opens the store page of this app, preferring the Play Store app and
	 * falling back to the web page.
	 */
	public static void openPlayStore(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		PackageManager packageManager = context.getPackageManager();
		boolean marketFound = false;
		for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
			// Only the Play Store package's handler is used; other apps that resolve market links
			// are skipped.
			if (!info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
				continue;
			}
			ActivityInfo activityInfo = info.activityInfo;
			ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(name);
			context.startActivity(intent);
			marketFound = true;
			// The first matching handler is launched, and the web URL below is used only when none
			// matched.
			break;
		}
		if (!marketFound) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

	/**
	 * Shows a dialog that blocks startup: it cannot be cancelled, "Update Now" opens the store and
	 * finishes, and back finishes the activity. The splash timer is never started on this path.
	 */
	public void showUpdateDialog(String versionName) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.app_update_title));
		alert.setMessage(getString(R.string.app_update_message, versionName));
		alert.setCancelable(false);
		alert.setPositiveButton("Update Now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						openPlayStore(SplashAct.this);
						finish();
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				// Returning true consumes every key, not only back.
				return true;
			}
		});
		alert.show();
	}

	@Override
	protected void onDestroy() {
		// Drops pending interstitial runnables so none fire after the activity is gone.
		interstitialHandler.removeCallbacksAndMessages(null);
	 
		try {
			
			GCMRegistrar.onDestroy(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		super.onDestroy();
	}

	
	@Override
	protected void onStop() {

		// Pairs with activityStart in onStart for screen tracking.
		EasyTracker.getInstance(this).activityStop(this);

		super.onStop();
	}

	public int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);

		GoogleAnalytics.getInstance(this).getTracker(AppConstants.analyticsTrackingId);
		
		// Sent on every start, including when returning to this activity.
		sendAnalyticsEvent("Splash Screen", "Splah Screen Start",
			 "Screen Opened - App Start", null);

	}
	
	public void sendAnalyticsEvent(String category, String action, String label,
			Long value) {
		EasyTracker.getInstance(this).send(
				MapBuilder.createEvent(category, action, label, value).build());
	}

	
	/**
	 * Asks the server on a background thread whether the current registration id is registered,
	 * because the call uses the network. Only a reply that Boolean.valueOf reads as true ("true"
	 * in any case) sets "UserRegistration_Local". Without network nothing happens.
	 */
	public void checkLocalRegistration() {
		if(preferences.isNetworkAvailable()) {
			new Thread(new Runnable() {
				
				@Override 
				public void run() {
					try {
						if(UserRegistration.regId != null && Boolean.valueOf(pushRegistration.checkRegistration(UserRegistration.regId))) {
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SplashAct.this);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("UserRegistration_Local", true);
							editor.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}).start();
		}
	}

	/**
	 * Builds a new InterstitialAd on the UI thread for each call, using the id saved from the
	 * remote config or, if none is saved, the resource id. After a close or failure, adShown
	 * becomes true and a reload is scheduled interstitialDelayMs later. That reload shows its ad
	 * as soon as it loads, then clears adShown again.
	 */
	public void showInterstitial() {
		try {
			SplashAct.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					interstitial = new InterstitialAd(
							SplashAct.this);
					String interstitialId = preferences
							.getString("ADMOB_INTERSTITIALS_ID",
									getString(R.string.admob_interstitial_id));
					
					interstitial.setAdUnitId(interstitialId);
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					interstitial.loadAd(adRequest);
					Toast.makeText(SplashAct.this, "Loading ad..", Toast.LENGTH_SHORT).show();
					interstitial.setAdListener(new AdListener()
					{
					    @Override
					    public void onAdClosed()
					    {
					    	adShown = true;
					    	scheduleInterstitial();
					        super.onAdClosed();
					        
					    }
					    @Override
					    public void onAdLoaded()
					    {
					        if(adShown) {
						        interstitial.show();
					        }
					        Bundle bundle = new Bundle();
							bundle.putString("item_name","Interstitial_adloaded");
							new AnalyticsLogger(context)
							.getFirebaseAnalytics()
							.logEvent("Interstitial_adloaded", bundle);
							// Cleared after every load, so the next scheduled run does nothing
							// until this ad closes or a load fails.
							adShown = false;
						}
					    @Override
					    public void onAdFailedToLoad(int errorCode)
					    {
					    	adShown = true;
					    	 super.onAdFailedToLoad(errorCode);
					    	Bundle bundle = new Bundle();
							bundle.putString("item_name","Interstitial_adfailed");
							new AnalyticsLogger(context)
							.getFirebaseAnalytics()
							.logEvent("Interstitial_adfailed"+errorCode, bundle);
							scheduleInterstitial();
					       
					    }
					});
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used to store USER_REGISTRATION_TIME, which registerIfDue reads back through getLongPref.
	 */
	public void saveLongPref(String key, long value) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(key, value);
		ed.commit();
	}

	public long getLongPref(String key, long defVal) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		return sp.getLong(key, defVal);
	}

	/**
	 * Obtains the push token and sends it, with device, screen and app-version details, to the
	 * push server as a GET request through Volley. The timestamp ts is saved only on a successful
	 * response with a non-empty token, which is what limits registerIfDue to one registration a
	 * day.
	 */
	public void registerDevice(final Long ts) {
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		
		// These checks throw on unsupported devices or an incomplete manifest. No try surrounds
		// them, so the exception reaches registerIfDue's catch, and the version check still
		// starts.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String token = GCMRegistrar.getRegistrationId(context);
		Log.d("strtoken", token);
		
		// register returns before an id arrives, so the re-read below can still yield an empty
		// token.
		if(token.equals("")) {
			try {
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			} catch(Exception e) {
				e.printStackTrace();
			}

		}

		String registrationId = token;
		try {
			registrationId = GCMRegistrar.getRegistrationId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		int width = 0;
		int height = 0;
		display.getSize(size);
		width = size.x;
		height = size.y;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = sdf.format(new Date()); 
     
        // Replace the milliseconds and zone offset with "000Z".
        StringBuilder modStr = new StringBuilder(dateString);
        // SimpleDateFormat output such as ".123+0000" ends in three millisecond digits and a
        // five-character zone, eight characters in all, so it becomes ".000Z". The clock time
        // is formatted in UTC.
        modStr.replace(modStr.length()-8, modStr.length(), "000Z");
        PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(
			      getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String appVer = packageInfo.versionName;
		String appVerCode = String.valueOf(packageInfo.versionCode);
		
		// Query values are concatenated without URL encoding; only spaces are escaped below.
		apiUrl = "http://push-api.example:82/api/Wine/SetTokenUserData?Platform=Android"
				+"&ProductCode="+getString(R.string.product_code)
				+ "&tokenCode=" + registrationId + "&bIsDevelopment=false"
				+ "&DeviseDetails=" + android.os.Build.VERSION.RELEASE
				+ "&OSVersion=" + android.os.Build.VERSION.RELEASE
						+ "&UserName=null&city=null&LastUsedwithin=" + modStr.toString()
						+ "&Model=" + android.os.Build.MODEL
						+ "&AppVersionCode=" + appVerCode
						+ "&Manufacturer=" + android.os.Build.MANUFACTURER
						+ "&Brand=" + android.os.Build.BRAND
						+ "&AppVersion=" + appVer
						+ "&ScreenWidth=" + width
						+ "&ScreenHeight=" + height
						+ "&Tags="+"TopTeluguRhymes_All";

			if (null != apiUrl && apiUrl.length() > 0) {
				// For example, a model "A B" becomes "A%20B" in the query.
				apiUrl = apiUrl.replace(" ", "%20");
			}
			// A final copy is needed to use the token inside the listener.
			final String sentToken = registrationId;
			
			
			StringRequest api = new StringRequest(Request.Method.GET,
					apiUrl,new Response.Listener<String>() {

				@Override 
				public void onResponse(String response) {
					System.out.print("Success");
					
					// An empty token leaves the stored time unchanged, so the next launch tries to
					// register again.
					if(!sentToken.equals("")) {
						saveLongPref("USER_REGISTRATION_TIME", ts);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.print("Failed");
				}
					});

		mRequestQueue.add(api);
	}
	
	public void startVersionCheck() {
		new VersionCheckTask().execute();
	}
			
	
	/**
	 * Called by the privacy dialog on acceptance; the stored flag stops checkPrivacyPolicy from
	 * showing the dialog again.
	 */
	@Override
	public void onPrivacyAccepted() {
		
		preferences
		.putBoolean("PRIVACY_POLICY", true);
		checkPermissionAndProceed();
	}

	private static final int REQUEST_PERMISSION_CODE = 101;
	/**
	 * On Android 6.0 and later, a missing storage permission is requested and this call stops; the
	 * flow resumes in onRequestPermissionsResult. On older versions, or when already granted, it
	 * continues directly.
	 */
	private void checkPermissionAndProceed() {


		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
				return;
			}
		}
		registerIfDue();
	}
	/**
	 * 24 * 60 * 60 * 1000 is 86,400,000 ms. lastTs defaults to 0, so the first run always
	 * registers when online. The version check starts whether or not registration ran or threw.
	 */
	private void registerIfDue() {
		try {
			long currTs = System.currentTimeMillis();
			long lastTs = getLongPref("USER_REGISTRATION_TIME", 0);
			// Register again at most once a day.
			if (currTs - lastTs > (24 * 60 * 60 * 1000l)) {
				if(preferences.isNetworkAvailable()) {
					registerDevice(currTs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		startVersionCheck();
	}

	/**
	 * Denial shows a toast and finishes, so startup stops here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_PERMISSION_CODE:
				// Checks the permission state again rather than reading grantResults.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					registerIfDue();
				} else {

					//Permission Denied.
					Toast.makeText(SplashAct.this, "Permission denied!", Toast.LENGTH_SHORT).show();
					finish();
				}

		}
	}
	/**
	 * The consent dialog is shown only when online, not yet accepted, and given a non-empty policy
	 * URL. In every other case, including offline, startup proceeds straight to the permission
	 * check.
	 */
	private void checkPrivacyPolicy() {
		
		
		if (preferences.isNetworkAvailable()) {
	     if(!preferences.getBoolean("PRIVACY_POLICY",false) && !PrivacyPolicyDialog.privacyUrl.equalsIgnoreCase("")) {
			
			dialog = new PrivacyPolicyDialog(this, SplashAct.this, SplashAct.this);
			// Showing a dialog on a finishing activity can fail with a bad window token, so it is
			// skipped then.
			if(!isFinishing())
				dialog.show(PrivacyPolicyDialog.privacyUrl);
			} else {
			checkPermissionAndProceed();
		}
	}
	else {
		checkPermissionAndProceed();
	}
	
	
	}
	
	
}
