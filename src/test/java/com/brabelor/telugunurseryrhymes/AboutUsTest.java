/*
 * Drives the About screen in a single run. It checks the text, that the logo opens a web page and
 * that the register icon opens UserRegistration. It then checks that the icon hides once the
 * registration flag is stored and the screen resumes, that the menu has one item, and that the
 * banner shows and logs its analytics event.
 */
package com.brabelor.telugunurseryrhymes;

import static com.brabelor.telugunurseryrhymes.AppTestSupport.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lanrozo.android.UserRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void aboutShowsItsTextLinkRegisterButtonMenuAndBanner() throws Exception {
		AppTestSupport.setUp();
		ActivityController<About_us> controller = Robolectric.buildActivity(About_us.class).setup();
		About_us about = controller.get();
		// Runs the work the screen posted to the main thread, such as the banner load, before
		// anything is read.
		ShadowLooper.idleMainLooper();
		assertTrue(((TextView) about.findViewById(R.id.txtvabout_us)).getText().toString().contains("Sing along"));
		about.findViewById(R.id.winjitlogo).performClick();
		// getNextStartedActivity takes the oldest intent not yet read, so each click is checked
		// against the intent that click started.
		assertEquals("http://www.studio.example", shadowOf(about).getNextStartedActivity().getDataString());
		View register = about.findViewById(R.id.ximgvwRegister);
		assertEquals(View.VISIBLE, register.getVisibility());
		register.performClick();
		assertEquals(UserRegistration.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		// The flag is written straight to the default preferences, and the screen is paused and
		// resumed. The icon turning invisible afterwards shows that visibility is checked again on
		// resume, not only at creation.
		PreferenceManager.getDefaultSharedPreferences(about).edit().putBoolean("UserRegistration", true).commit();
		controller.pause().resume();
		assertEquals(View.INVISIBLE, register.getVisibility());
		RoboMenu menu = new RoboMenu(about);
		assertTrue(about.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(View.VISIBLE, about.findViewById(R.id.adView2).getVisibility());
		// logs gathers every message under the FA tag, one per line, so the event name is matched
		// in any of them.
		assertTrue(logs("FA").contains("About_Us_Banner_Ad_Loaded"));
	}
}
