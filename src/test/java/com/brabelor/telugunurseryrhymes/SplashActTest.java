/*
 * Runs the splash screen's startup through its branches: the launcher check, the privacy dialog,
 * the storage request, and push registration with the server that serves the copied content. It
 * also covers the version check that stores encrypted files and ad settings, forced updates, the
 * offline path and the interstitial ad. Each test starts from AppTestSupport.setUp with fresh
 * content and statics. runToGrid covers the usual path, where the policy is accepted, storage is
 * granted and the test waits for the grid to start.
 */
package com.brabelor.telugunurseryrhymes;

import static com.brabelor.telugunurseryrhymes.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.model.ProgressInfo;
import com.brabelor.model.VersionResult;
import com.brabelor.util.AesEncryptor;
import com.brabelor.util.ErrorMessages;
import com.brabelor.util.FileDownloadHelper;
import com.example.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
	Context context;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.setUp();
	}

	void acceptPolicy() {
		// Storing the flag before launch makes the splash skip the policy dialog, as
		// policyIsSkippedOfflineAndOnceAccepted checks.
		new AppHelper(context).putBoolean("PRIVACY_POLICY", true);
	}

	/** Runs the first start past the policy and the permission, up to the splash timer's end. */
	SplashAct runToGrid() throws Exception {
		acceptPolicy();
		SplashAct splash = launch();
		answerStorage(splash, true);
		waitForStart(splash, Grideview.class);
		return splash;
	}

	String decrypt(File file) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, AesEncryptor.getInstance(context).getKey());
		// The stored file holds Base64 text, which is decoded before decrypting with the key the
		// app's AesEncryptor holds, then read as UTF-8.
		return new String(cipher.doFinal(Base64.decode(Files.readAllBytes(file.toPath()), Base64.DEFAULT)), StandardCharsets.UTF_8);
	}

	@Test
	public void launcherShowsTheSplashAndASecondLaunchOnTopFinishes() {
		SplashAct splash = launch();
		assertFalse(splash.isFinishing());
		// The title is taken as the second child of the content view, so a change in the layout's
		// child order breaks this check.
		TextView title = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(1);
		assertEquals(context.getString(R.string.app_name), title.getText());
		ActivityController<SplashAct> second = Robolectric.buildActivity(SplashAct.class);
		// setIsTaskRoot(false) acts like a launch on top of an existing task, and creating the
		// activity alone must then finish it.
		shadowOf(second.get()).setIsTaskRoot(false);
		assertTrue(second.create().get().isFinishing());
	}

	@Test
	public void firstStartOnlineShowsThePolicyLinkAndAcceptStoresIt() {
		SplashAct splash = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView link = (TextView) shadowOf(dialog).getView();
		// The link's URL is read from the URLSpan that Html.fromHtml produced and must equal the
		// privacy_url resource.
		URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
		assertEquals(context.getString(R.string.privacy_url), spans[0].getURL());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(pref("PRIVACY_POLICY"));
		// After Accept, the splash goes on to request the storage permission.
		assertNotNull(shadowOf(splash).getLastRequestedPermission());
	}

	@Test
	public void policyIsSkippedOfflineAndOnceAccepted() {
		// Offline, no policy dialog appears even though no flag is stored, and the splash goes
		// straight to the permission request.
		setOnline(false);
		SplashAct offline = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(shadowOf(offline).getLastRequestedPermission());
		setOnline(true);
		acceptPolicy();
		SplashAct accepted = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(shadowOf(accepted).getLastRequestedPermission());
	}

	@Test
	public void storagePermissionIsAskedAndDenialClosesTheSplash() {
		acceptPolicy();
		SplashAct splash = launch();
		assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
		answerStorage(splash, false);
		assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void deviceIsRegisteredWithThePushApiAtMostOnceADay() throws Exception {
		// The token is delivered before launch so the splash has an id to register. The stored
		// registration time marks the request as done.
		deliverGcm(registration("token-4"));
		runToGrid();
		waitFor("the registration time", () -> PreferenceManager.getDefaultSharedPreferences(context)
				.getLong("USER_REGISTRATION_TIME", 0) > 0);
		assertEquals(context.getString(R.string.product_code), StandInServer.devices.get("token-4").get("ProductCode"));
		// The server's record is removed and the app runs again. No new record appears, so the
		// stored time makes a second start on the same day skip registration.
		StandInServer.devices.remove("token-4");
		runToGrid();
		assertNull(StandInServer.devices.get("token-4"));
	}

	@Test
	public void versionCheckKeepsTheEncryptedFilesAndAppliesTheAdSettings() throws Exception {
		runToGrid();
		// The sample version.json serves 1.1, which is stored as a float; a delta of 0 requires an
		// exact match.
		assertEquals(1.1f, PreferenceManager.getDefaultSharedPreferences(context).getFloat("VERSION", 0), 0);
		String storage = new FileDownloadHelper(context).getStorageDir();
		// Version.json in storage must decrypt to the served file with its newlines removed.
		assertEquals(new String(Files.readAllBytes(new File(CONTENT, "rhymes/version.json").toPath()), StandardCharsets.UTF_8)
				.replace("\n", ""), decrypt(new File(storage, "Version.json")));
		assertTrue(decrypt(new File(storage, context.getString(R.string.json_file_name))).contains("Chandamama Raave"));
		// The ad unit ids and the trust score come from the served version data.
		assertEquals("ca-app-pub-0000000000000000/2222222222", new AppHelper(context).getString("ADMOB_INTERSTITIALS_ID", null));
		assertEquals("ca-app-pub-0000000000000000/1111111111", new AppHelper(context).getString("ADMOB_BANNER_ID", null));
		assertEquals("80", ErrorMessages.trustScore);
	}

	@Test
	public void aStoredVersionAsNewIsNotDownloadedAgain() throws Exception {
		// With 1.1 already stored, Version.json is still written, but the rhyme JSON is not
		// downloaded because the served version is not newer.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("VERSION", 1.1f).commit();
		runToGrid();
		String storage = new FileDownloadHelper(context).getStorageDir();
		assertTrue(new File(storage, "Version.json").exists());
		assertFalse(new File(storage, context.getString(R.string.json_file_name)).exists());
	}

	@Test
	public void forcedUpdateOpensTheStorePageAndBackClosesTheApp() throws Exception {
		File version = new File(CONTENT, "rhymes/version.json");
		// Only the copied content is edited: threshold goes from 0 to 1, and the current code from
		// 1 to 2 with the name 2.0, so the served version forces an update.
		Files.write(version.toPath(), new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8)
				.replace("\"threshold\": 0", "\"threshold\": 1").replace("\"current\": 1, \"currentname\": \"1.0\"",
						"\"current\": 2, \"currentname\": \"2.0\"").getBytes(StandardCharsets.UTF_8));
		acceptPolicy();
		SplashAct splash = launch();
		answerStorage(splash, true);
		// ProgressDialog is a subclass of AlertDialog, so a progress dialog is passed over while
		// waiting for the update prompt.
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.app_update_message, "2.0"), shadowOf(dialog).getMessage());
		// Back on the prompt finishes the splash. Pressing the positive button then opens this
		// package's Play Store page.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), store.getDataString());
	}

	@Test
	public void updateIsForcedOnlyWithAThresholdAndANewerVersionCode() throws Exception {
		acceptPolicy();
		SplashAct splash = launch();
		splash.splashActive = false;
		Gson gson = new Gson();
		// These are three cases that must not force an update: no threshold with a higher code,
		// and a threshold with current at 1 and at 0. Each must lead to the grid with no dialog.
		// Gson reads the unquoted keys because fromJson parses leniently.
		String[] notForced = { "{threshold:0,current:2}", "{threshold:1,current:1}", "{threshold:1,current:0}" };
		for (String android : notForced) {
			VersionResult result = new VersionResult();
			result.setAndroid(gson.fromJson(android, ProgressInfo.class));
			splash.handleVersionResult(result, false);
			assertNull(android, ShadowAlertDialog.getLatestAlertDialog());
			waitForStart(splash, Grideview.class);
		}
	}

	@Test
	public void offlineTheSplashSaysNoNetworkAndOpensTheGridAfterItsTimer() throws Exception {
		setOnline(false);
		SplashAct splash = launch();
		answerStorage(splash, true);
		waitFor("the toast", () -> "No Network !!!".equals(ShadowToast.getTextOfLatestToast()));
		// The grid must start at least 1500 ms after the toast, so the splash's timer still runs
		// while offline.
		long start = System.currentTimeMillis();
		waitForStart(splash, Grideview.class);
		assertTrue(System.currentTimeMillis() - start >= 1500);
		waitFor("the splash to finish", splash::isFinishing);
	}

	@Test
	public void interstitialUsesTheConfiguredUnitShowsWhenArmedAndClosingReArmsIt() {
		acceptPolicy();
		new AppHelper(context).putString("ADMOB_INTERSTITIALS_ID", "configured-unit");
		// Setting adShown to true arms the ad, so the interstitial shows as soon as it loads.
		SplashAct.adShown = true;
		launch();
		ShadowLooper.idleMainLooper();
		assertTrue(logs("Ads").contains("Loading interstitial ad unit configured-unit"));
		assertTrue(logs("FA").contains("Interstitial_adloaded"));
		Dialog ad = ShadowDialog.getLatestDialog();
		// Closing the ad leaves adShown true. A new dialog after 61 s on the looper clock shows
		// that another ad is loaded and shown within that time.
		ad.dismiss();
		ShadowLooper.idleMainLooper();
		assertTrue(SplashAct.adShown);
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertNotSame(ad, ShadowDialog.getLatestDialog());
	}

	@Test
	public void interstitialWaitsUnlessArmedAndAFailedLoadArmsIt() {
		acceptPolicy();
		launch();
		ShadowLooper.idleMainLooper();
		// With no unit stored, the default admob_interstitial_id is loaded. While unarmed, a
		// loaded ad is not shown.
		assertTrue(logs("Ads").contains(context.getString(R.string.admob_interstitial_id)));
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(SplashAct.adShown);
		// Offline, the load fails, and the failure arms adShown so the next load shows.
		setOnline(false);
		launch();
		ShadowLooper.idleMainLooper();
		assertTrue(logs("FA").contains("Interstitial_adfailed2"));
		assertTrue(SplashAct.adShown);
	}

	@Test
	public void aTokenRegisteredOnTheServerIsRecordedLocally() throws Exception {
		// The server already holds a user for token-9, so after that token is registered the
		// splash records the registration locally under UserRegistration_Local.
		StandInServer.users.put("token-9", java.util.Collections.singletonMap("email", "parent@mail.example"));
		deliverGcm(registration("token-9"));
		launch();
		waitFor("the local registration", () -> pref("UserRegistration_Local"));
	}
}
