/*
 * Shows a sign-up form that sends the device's push registration ID, with the user's name, email
 * and city, to the token service. Register validates the email and the terms checkbox, then copies
 * the fields into static strings that TokenWebService.sendToken reads. It sends them on a
 * background thread behind a progress dialog; success saves a "UserRegistration" flag in default
 * preferences and closes the form, and failure shows a message. Skip fires the same send in the
 * background without waiting for its result and closes at once. regId is filled by registerDevice
 * or by GCMIntentService.onRegistered.
 */
package com.lanrozo.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.brabelor.telugunurseryrhymes.AppConstants;
import com.brabelor.telugunurseryrhymes.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegistration extends Activity implements View.OnClickListener {

	static EditText nameField, locationField, emailField;
	public static String regId = "";
	TokenWebService tokenService;
	boolean tokenSent = false;
	Button registerButton, skipButton;
	CheckBox termsCheckBox;
	TextView detailsView;

	public String prefsName = "UserInformation";
	static String userName = "";
	static String userEmail = "";
	static String userCity = "";
	Activity activity;
	public static boolean skipRegistration = false;
	SharedPreferences prefs;

	public static final String[] facebookPermissions = new String[] {
			"publish_stream", "read_stream", "offline_access", "email" };

	static Context appContext;
	static ProgressDialog progressDialog;

	/**
	 * Replaces any dialog already showing. The dialog is built on appContext, so this must run
	 * after onCreate has set that field.
	 */
	public static void showProgress(String header, String message) {
		if (progressDialog != null) {
			dismissProgress();
		}
		progressDialog = new ProgressDialog(appContext);
		progressDialog.setTitle(header);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi is checked first, then mobile data; any other network type counts as unavailable.
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		} else if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return mobileNetwork.isConnected();
		}
		return false;
	}

	public static boolean isValidEmail(String emailtxt) {
		Pattern emailpattern = Pattern.compile(
				"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

		Matcher matcher = emailpattern.matcher(emailtxt);
		return matcher.matches();
	}

	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	void sendTokenToServer() {
		// With no registration ID yet, tokenSent keeps its previous value, which stays false
		// unless an earlier send succeeded.
		if (regId == null || regId.equals("")) {
			return;
		}

		tokenSent = tokenService.sendToken(regId);
	}

	void saveAndFinish() {
		
		dismissProgress();
		// A skip bypasses the toast and the saved flag and only closes the screen.
		if (!skipRegistration) {
			Toast.makeText(UserRegistration.this, "Saved successfully...",
					Toast.LENGTH_SHORT).show();
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if (!prefs
					.getBoolean(
							"UserRegistration",
							false)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(
						"UserRegistration",
						true);
				editor.commit();
			}
			finish();
		}
		closeScreen();
	}

	/**
	 * checkDevice and checkManifest throw when the device or the manifest can't use GCM. register
	 * is asynchronous, so the second read may still return an empty ID;
	 * GCMIntentService.onRegistered fills regId once the ID arrives.
	 */
	public void registerDevice(Context context) {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		regId = GCMRegistrar.getRegistrationId(context);
		if (regId.equals("")) {
			try {
				GCMRegistrar.register(context,
						"YOUR_GCM_SENDER_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			regId = GCMRegistrar.getRegistrationId(context);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void closeScreen() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			String emailId = emailField.getText().toString();
			if (emailId.equals("")) {
				Toast.makeText(UserRegistration.this, "Please Enter Email-id",
						Toast.LENGTH_SHORT).show();
				emailField.requestFocus();
				return;
			}
			if (!termsCheckBox.isChecked()) {
				Toast.makeText(UserRegistration.this,
						"Please select the checkbox", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!isValidEmail(emailId)) {
				Toast.makeText(UserRegistration.this,
						"Please Enter a valid Email-id", Toast.LENGTH_SHORT)
						.show();
				emailField.requestFocus();
				return;
			}
			if (isNetworkAvailable(getApplicationContext())) {
				// The fields are copied into the static strings before the thread starts, because
				// sendToken reads them from there.
				userName = nameField.getText().toString();
				userEmail = emailField.getText().toString();
				userCity = locationField.getText().toString();
				showProgress(getString(R.string.app_name),
						"Saving Data");
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							sendTokenToServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// tokenSent is set on this worker thread, and the outcome is handed back
						// through runOnUiThread because dialogs and toasts must be shown on the UI
						// thread.
						if (tokenSent) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									saveAndFinish();
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissProgress();
									Toast.makeText(UserRegistration.this, AppConstants.connectFailMessage,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
				return;
			}
			else{
				Toast.makeText(UserRegistration.this, "Internet connection is not available", Toast.LENGTH_SHORT).show();
				return;
			}
		} 
		
		else if (v == skipButton) {
			skipRegistration = true;
			if (isNetworkAvailable(getApplicationContext())) {
				// saveAndFinish runs right away without waiting for this send, so the token may
				// reach the server after the screen has closed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							sendTokenToServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				saveAndFinish();
				return;
			}

		} else {
			// Clicks on detailsView, which shares this listener, end here.
			return;
		}
		// Only a skip with no network reaches this line, and the screen closes without sending the
		// token.
		closeScreen();
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pushnotification_loginform);

		appContext = this;
		activity = this;
		// A skip on an earlier form must not stop this one's registration being saved.
		skipRegistration = false;

		tokenService = new TokenWebService(appContext);

		detailsView = (TextView) findViewById(R.id.xtxtvwFacebookDetails);
		nameField = (EditText) findViewById(R.id.xpushedtName);
		locationField = (EditText) findViewById(R.id.xpushedtlocation);
		emailField = (EditText) findViewById(R.id.xpushedtEmaiId);


		registerButton = (Button) findViewById(R.id.xpushbtnRegister);
		termsCheckBox = (CheckBox) findViewById(R.id.xpushCheckBox);
		skipButton = (Button) findViewById(R.id.xpushbtnSkip);

		skipButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		detailsView.setOnClickListener(this);
	}

}
