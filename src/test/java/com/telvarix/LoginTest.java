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
		String token = register(email);
		post("ActivateAccount", "token", token, "verificationCode", server.verificationCode(email));

		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.edttxt_ur_mail_add, email);
		type(login, R.id.edttxt_password, PASSWORD);
		click(login, R.id.btn_log_in);

		runPushService();

		Intent next = nextActivity(login);
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		DashboardActivity dashboard = start(next);
		assertEquals("Ana", ((TextView) dashboard.findViewById(R.id.txt_current_user)).getText().toString());
	}

	@Test
	public void logInWithUnverifiedPhoneOpensCodeVerification() throws Exception {
		String email = newEmail();
		register(email);

		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.edttxt_ur_mail_add, email);
		type(login, R.id.edttxt_password, PASSWORD);
		click(login, R.id.btn_log_in);

		assertEquals(CodeVerificationActivity.class.getName(), nextActivity(login).getComponent().getClassName());
	}

	@Test
	public void rememberMeKeepsTheEmailForTheNextStart() throws Exception {
		String email = newEmail();
		String token = register(email);
		post("ActivateAccount", "token", token, "verificationCode", server.verificationCode(email));

		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.edttxt_ur_mail_add, email);
		type(login, R.id.edttxt_password, PASSWORD);
		((CheckBox) login.findViewById(R.id.chkbx_remember_me)).setChecked(true);
		click(login, R.id.btn_log_in);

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
		assertNull(nextActivity(login));
	}
}
