/*
 * Feeds registration and message intents through the receiver and GCMIntentService with
 * deliverGcm. It checks the toasts, the stored registration id and the notifications each intent
 * leads to.
 */
package com.lanrozo.android;

import static com.brabelor.telugunurseryrhymes.AppTestSupport.deliverGcm;
import static com.brabelor.telugunurseryrhymes.AppTestSupport.registration;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brabelor.telugunurseryrhymes.AppTestSupport;
import com.brabelor.telugunurseryrhymes.R;
import com.brabelor.telugunurseryrhymes.SplashAct;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	Context context;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.setUp();
	}

	/**
	 * Reads every notification the shadow NotificationManager has recorded, in the order they were
	 * posted.
	 */
	List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void registrationStoresTheIdAndAPayloadShowsANotificationThatOpensTheApp() throws Exception {
		// A registration intent carrying registration_id sets the static regId and shows the
		// gcm_registered toast.
		deliverGcm(registration("token-16"));
		assertEquals("token-16", UserRegistration.regId);
		assertEquals(context.getString(R.string.gcm_registered), ShadowToast.getTextOfLatestToast());
		// A message with a payload is shown as a toast and also posted as a notification using the
		// custom layout. Tapping the notification opens SplashAct.
		deliverGcm(new Intent(RECEIVE).putExtra("payload", "A new rhyme is here"));
		assertEquals("A new rhyme is here", ShadowToast.getTextOfLatestToast());
		Notification notification = notifications().get(0);
		assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashAct.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void errorsDeletedMessagesAndUnregisteringShowTheirMessages() throws Exception {
		// INVALID_SENDER and SERVICE_NOT_AVAILABLE lead to different strings; the second uses the
		// recoverable-error message.
		deliverGcm(new Intent(REGISTRATION).putExtra("error", "INVALID_SENDER"));
		assertEquals(context.getString(R.string.gcm_error, "INVALID_SENDER"), ShadowToast.getTextOfLatestToast());
		deliverGcm(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals(context.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE"), ShadowToast.getTextOfLatestToast());
		// total_deleted arrives as the string "3" but fills a numeric placeholder in gcm_deleted.
		deliverGcm(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals(context.getString(R.string.gcm_deleted, 3), ShadowToast.getTextOfLatestToast());
		// The deleted-messages notice adds the only notification so far. A message with no payload
		// adds none, so the count stays at 1.
		assertEquals(1, notifications().size());
		deliverGcm(new Intent(RECEIVE).putExtra("other", "no payload"));
		assertEquals(1, notifications().size());
		// Registering first gives the test a token to unregister. After the unregistered intent,
		// GCMRegistrar no longer holds that token.
		deliverGcm(registration("token-old"));
		deliverGcm(new Intent(REGISTRATION).putExtra("unregistered", context.getPackageName()));
		assertEquals(context.getString(R.string.gcm_unregistered), ShadowToast.getTextOfLatestToast());
		assertEquals("", GCMRegistrar.getRegistrationId(context));
	}
}
