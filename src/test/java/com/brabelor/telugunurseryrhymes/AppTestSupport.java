/*
 * Gives each test a fresh start and plays the user's and the platform's part. setUp copies the
 * sample content into target/test-content, resets the app's static fields and returns the device
 * context. The other helpers switch the network, run the main looper until a condition holds,
 * launch the splash as the launcher does, answer the storage request, read preferences and logs,
 * and push messages through the receiver and the intent service. setUp must run first in each
 * test, because static fields keep their values from one test to the next.
 */
package com.brabelor.telugunurseryrhymes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanrozo.android.GCMIntentService;
import com.lanrozo.android.GCMReceiver;
import com.lanrozo.android.TokenWebService;
import com.lanrozo.android.UserRegistration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** What the tests share: the device's part, the app's static state reset, waiting and the user's taps. */
public class AppTestSupport {
	/** A copy of the sample content that the stand-in server serves, for tests to change. */
	public static final File CONTENT = new File("target/test-content");

	/**
	 * Files.walk visits a directory before its contents, so each directory exists before files are
	 * copied into it. REPLACE_EXISTING lets each test overwrite what an earlier test changed, such
	 * as the edited version.json.
	 */
	public static Context setUp() throws IOException {
		Path sample = Paths.get("stubs/server/content");
		try (java.util.stream.Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// relativize gives the path under the sample root, for example
				// rhymes/version.json, which is placed at the same spot under CONTENT.
				Path copy = CONTENT.toPath().resolve(sample.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// These are statics. A player, selected cell, song index, token or ad flag left by one
		// test would otherwise carry into the next.
		Grideview.player = null;
		Grideview.selectedPosition = -1;
		AppConstants.currentSongIndex = 0;
		UserRegistration.regId = "";
		UserRegistration.skipRegistration = false;
		TokenWebService.productCode = null;
		SplashAct.adShown = false;
		SplashAct.registered = false;
		SplashAct.registeredOnServer = false;
		return Device.setUp(CONTENT);
	}

	/**
	 * Gives Wi-Fi and mobile the same state and makes the mobile one the active network, so a
	 * check that reads either the active network or one of these types gets the same answer.
	 */
	public static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			// DetailedState has constants named CONNECTED and DISCONNECTED, the same as State's,
			// so valueOf on the state's name picks the matching detailed state.
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
			shadowOf(manager).setNetworkInfo(type, info);
			if (type == ConnectivityManager.TYPE_MOBILE) {
				shadowOf(manager).setActiveNetworkInfo(info);
			}
		}
	}

	/** Runs the main looper until the condition holds, letting background threads work. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give a limit of about ten seconds, plus the time spent
		// checking and idling, before the test fails.
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			// Idling runs the callbacks that background threads have posted to the main thread,
			// and the sleep gives those threads time to post them.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		fail("waited for " + what);
	}

	/** Waits until the activity starts the given one, passing over others it starts before. */
	public static void waitForStart(Activity activity, Class<?> started) throws InterruptedException {
		waitFor(started.getSimpleName(), () -> {
			// Each check takes started intents until the wanted one appears. Intents passed over
			// are used up, so a later check for one of them would not find it.
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
				if (intent.getComponent() != null && started.getName().equals(intent.getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		});
	}

	public static SplashAct launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through creation to a resumed, visible state, with the
		// launcher intent as its starting intent.
		return (SplashAct) Robolectric.buildActivity(SplashAct.class, launch).setup().get();
	}

	/** The user's answer to the storage permission request. */
	public static void answerStorage(Activity activity, boolean grant) {
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (grant) {
			// Only a grant is recorded with the application; a denial is passed on in the result
			// alone. 0 and -1 are the values of PERMISSION_GRANTED and PERMISSION_DENIED.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		}
		activity.onRequestPermissionsResult(101, permissions, new int[] { grant ? 0 : -1 });
	}

	public static boolean pref(String key) {
		// A key that was never stored reads as false.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, false);
	}

	public static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Messages are joined one per line, so a contains check finds an event in any entry
			// under the tag.
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	/** The push service's answer to a registration: the device's push token. */
	public static Intent registration(String token) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", token);
	}

	/** Plays Google's push service: the intent goes to GCMReceiver, which hands it to GCMIntentService. */
	public static void deliverGcm(Intent intent) throws InterruptedException {
		Application application = RuntimeEnvironment.getApplication();
		// onReceive is called directly, so the service the receiver starts is only recorded by the
		// shadow application; it is then built and started by hand.
		new GCMReceiver().onReceive(application, intent);
		Intent started = shadowOf(application).getNextStartedService();
		final ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, started)
				.create().startCommand(0, 1);
		// Handling counts as finished once the service has stopped itself. The last idle then runs
		// what it posted to the main thread, such as toasts.
		waitFor("the service to handle " + intent.getAction(), () -> shadowOf(service.get()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
