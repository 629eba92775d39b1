package com.telvarix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telvarix.activity.DashboardActivity;
import com.telvarix.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

		Intent push = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		idle();

		Intent next = nextActivity(login);
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		DashboardActivity dashboard = start(next);
		assertEquals("Ana", ((TextView) dashboard.findViewById(R.id.txt_current_user)).getText().toString());
	}
}
