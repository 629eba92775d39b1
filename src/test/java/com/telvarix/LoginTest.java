/*
 * Checks the login screen against the API server that AppTestBase starts: a verified account
 * reaches the dashboard, an unverified one goes to code verification, Remember me prefills the
 * next start, and bad input raises alerts. Accounts are made through the API with register, then
 * the private logIn helper fills and submits the form the way a user would.
 */
package com.telvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvarix.activity.CodeVerificationActivity;
import com.telvarix.activity.DashboardActivity;
import com.telvarix.activity.LoginActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void logInRegistersForPushAndOpensTheDashboard() throws Exception {
		String email = newEmail();
		// Activating with the server's code marks the phone verified, which sends login to the
		// dashboard rather than to code verification.
		post("ActivateAccount", "token", register(email), "verificationCode", server.verificationCode(email));

		LoginActivity login = logIn(email, false);

		// Login starts push registration as a service, which runPushService hands to
		// GCMIntentService.
		runPushService();

		Intent next = nextActivity(login);
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		DashboardActivity dashboard = start(next);
		// register names every account Ana, so the dashboard shows that name.
		assertEquals("Ana", ((TextView) dashboard.findViewById(R.id.txt_current_user)).getText().toString());
	}

	@Test
	public void logInWithUnverifiedPhoneOpensCodeVerification() throws Exception {
		String email = newEmail();
		// Registered but not activated, so the phone stays unverified.
		register(email);

		LoginActivity login = logIn(email, false);

		Intent next = nextActivity(login);
		assertEquals(CodeVerificationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(email, next.getStringExtra("email"));
	}

	@Test
	public void rememberMeKeepsTheEmailForTheNextStart() throws Exception {
		String email = newEmail();
		post("ActivateAccount", "token", register(email), "verificationCode", server.verificationCode(email));

		logIn(email, true);

		// A fresh LoginActivity in the same test reads back the saved e-mail and the ticked box.
		LoginActivity next = start(LoginActivity.class, new Intent());
		assertEquals(email, ((EditText) next.findViewById(R.id.edttxt_ur_mail_add)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.chkbx_remember_me)).isChecked());
	}

	@Test
	public void logInAlertsEmptyOrInvalidEmailEmptyAndWrongPassword() throws Exception {
		String email = newEmail();
		register(email);
		LoginActivity login = start(LoginActivity.class, new Intent());
		View logIn = login.findViewById(R.id.btn_log_in);

		// The first three checks alert before any request, so performClick alone is enough; the
		// wrong password needs click(), which idles so the server's answer is handled.
		logIn.performClick();
		assertEquals("Please Enter Email Address", alertMessage());
		type(login, R.id.edttxt_ur_mail_add, "ana.mail.example");
		logIn.performClick();
		assertEquals("Invalid Email Address", alertMessage());
		type(login, R.id.edttxt_ur_mail_add, email);
		logIn.performClick();
		assertEquals("Please Enter Password", alertMessage());
		type(login, R.id.edttxt_password, "wrong-" + PASSWORD);
		click(login, R.id.btn_log_in);
		assertEquals(login.getString(R.string.invalid_username_password), alertMessage());
		// A refused login opens no other screen.
		assertNull(nextActivity(login));
	}

	/** Logs in through the login screen with the given e-mail and the test password. */
	private static LoginActivity logIn(String email, boolean rememberMe) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.edttxt_ur_mail_add, email);
		type(login, R.id.edttxt_password, PASSWORD);
		((CheckBox) login.findViewById(R.id.chkbx_remember_me)).setChecked(rememberMe);
		click(login, R.id.btn_log_in);
		return login;
	}
}
