package com.lanrozo.android;

import static com.brabelor.telugunurseryrhymes.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brabelor.telugunurseryrhymes.AppConstants;
import com.brabelor.telugunurseryrhymes.AppTestSupport;
import com.brabelor.telugunurseryrhymes.R;
import com.example.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest {
	Context context;
	/**
	 * Replaced on every fill call, so the register and assertions always act on the newest form.
	 */
	UserRegistration form;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.setUp();
	}

	void fill(String email, boolean agreed) {
		// A new activity on each call means each case in the validation test starts from a blank
		// form rather than the previous one's state.
		form = Robolectric.buildActivity(UserRegistration.class).setup().get();
		((EditText) form.findViewById(R.id.xpushedtName)).setText("Parent");
		((EditText) form.findViewById(R.id.xpushedtlocation)).setText("Hyderabad");
		((EditText) form.findViewById(R.id.xpushedtEmaiId)).setText(email);
		((CheckBox) form.findViewById(R.id.xpushCheckBox)).setChecked(agreed);
	}

	String register() {
		form.findViewById(R.id.xpushbtnRegister).performClick();
		// Read straight after the click, so this only fits checks that show their toast during the
		// click; tests that wait on the server poll the toast instead.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerSendsTheDetailsThenSavesTheRegistration() throws Exception {
		// The token is delivered before launch so the record the service keeps is keyed
		// "token-15", which is what the lookups below read.
		deliverGcm(registration("token-15"));
		launch();
		fill("parent@example.com", true);
		register();
		waitFor("the saved toast", () -> "Saved successfully...".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pref("UserRegistration"));
		assertEquals("parent@example.com", StandInServer.users.get("token-15").get("email"));
		assertEquals("Hyderabad", StandInServer.users.get("token-15").get("city"));
		assertEquals(context.getString(R.string.product_code), StandInServer.users.get("token-15").get("ProductCode"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void aFailedSendIsNotSavedAndTheFormStaysForARetry() throws Exception {
		UserRegistration.regId = "token-failed";
		String url = TokenWebService.serviceUrl;
		TokenWebService.serviceUrl = "http://service.example:1/inappservice.svc";
		try {
			fill("parent@example.com", true);
			register();
			waitFor("the failure toast", () -> AppConstants.connectFailMessage.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored even if the wait fails, because the field is static and later tests would
			// otherwise keep the unreachable address.
			TokenWebService.serviceUrl = url;
		}
		assertFalse(pref("UserRegistration"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void formChecksTheEmailTheBoxAndTheNetworkInThatOrder() {
		// Each case makes exactly one check fail: an empty email with the box ticked, a good email
		// with the box clear, a malformed email, then going offline with everything else valid.
		fill("", true);
		assertEquals("Please Enter Email-id", register());
		fill("parent@example.com", false);
		assertEquals("Please select the checkbox", register());
		fill("parent@mail", true);
		assertEquals("Please Enter a valid Email-id", register());
		// Turned off only in the last case, so the earlier cases run online.
		setOnline(false);
		fill("parent@example.com", true);
		assertEquals("Internet connection is not available", register());
	}

	@Test
	public void emailCheckAcceptsOnlyNameAtDomainDotTld() {
		for (String valid : new String[] { "a.b-c@mail.example.in", "PARENT_1@MAIL.ORG" }) {
			assertTrue(valid, UserRegistration.isValidEmail(valid));
		}
		for (String invalid : new String[] { "parent", "parent@mail", "parent@mail.c", "parent@mail.toolong", "pa rent@mail.com" }) {
			assertFalse(invalid, UserRegistration.isValidEmail(invalid));
		}
	}

	@Test
	public void skipSendsTheTokenAndClosesWithoutStoppingALaterRegistration() throws Exception {
		UserRegistration.regId = "token-skip";
		fill("", false);
		form.findViewById(R.id.xpushbtnSkip).performClick();
		assertTrue(form.isFinishing());
		waitFor("the token", () -> StandInServer.users.containsKey("token-skip"));
		// Skipping sends only the token and doesn't set the preference, which is why the
		// registration that follows can still succeed.
		assertFalse(pref("UserRegistration"));
		fill("parent@example.com", true);
		register();
		waitFor("the saved toast", () -> "Saved successfully...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registrationCheckAnswersTrueFalseOrNullWhenTheCallFails() {
		TokenWebService service = new TokenWebService(context);
		StandInServer.users.put("token-known", Collections.singletonMap("email", "parent@example.com"));
		// The answer is the service's result as a string, "true" or "false", not a boolean.
		assertEquals("true", service.checkRegistration("token-known"));
		assertEquals("false", service.checkRegistration("token-unknown"));
		String url = TokenWebService.serviceUrl;
		// Nothing listens on loopback port 1, so the call fails and checkRegistration gives null
		// instead of throwing.
		TokenWebService.serviceUrl = "http://127.0.0.1:1/inappservice.svc";
		try {
			assertNull(service.checkRegistration("token-known"));
		} finally {
			TokenWebService.serviceUrl = url;
		}
	}
}
