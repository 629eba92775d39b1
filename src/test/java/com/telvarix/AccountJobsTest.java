/*
 * Drives the account screens under Robolectric against the API server that AppTestBase starts:
 * free trial sign-up, phone code verification, forgotten password, language choice, web links, log
 * out, push notifications and error codes. Accounts are made with fresh e-mails and phone numbers
 * from newEmail and newPhone, so tests do not collide on server data. Screens are chained by
 * starting the intent the previous screen fired, and the looper is idled after each click so task
 * results arrive before the asserts. The default locale is reset after every test because two
 * tests run the app in Spanish.
 */
package com.telvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvarix.activity.CashUStepOneActivity;
import com.telvarix.activity.CodeVerificationActivity;
import com.telvarix.activity.ContactUsActivity;
import com.telvarix.activity.DashboardActivity;
import com.telvarix.activity.LoginActivity;
import com.telvarix.activity.SendNowStepOneActivity;
import com.telvarix.activity.StartFreeTrialActivity;
import com.telvarix.activity.WebViewActivity;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.RegistrationCarrier;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.utils.Constants;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountJobsTest extends AppTestBase {

	/**
	 * Runs after every test and sets the JVM default locale back to English, so a test run in
	 * Spanish cannot change the strings or URLs a later test in the same JVM reads.
	 */
	@After
	public void restoreLocale() {
		Locale.setDefault(Locale.ENGLISH);
	}

	/** Clicks the button and checks the alert it shows. */
	private static void assertClickAlerts(View button, String message) {
		// performClick only runs the listener; idle() then drains the main looper so an alert
		// raised from a task's onPostExecute is showing before its message is read.
		button.performClick();
		idle();
		assertEquals(message, alertMessage());
	}

	/** Registers an account (phone not yet verified) and opens its code-verification screen, as the free trial does. */
	private static CodeVerificationActivity verificationScreen(String email) throws Exception {
		// The token is the server's registration answer; it is stored on the screen after setup(),
		// before any click, so the resend and activate requests the tests trigger carry this
		// account's token.
		String token = register(email);
		CodeVerificationActivity verify = start(CodeVerificationActivity.class, new Intent().putExtra("email", email));
		new CustomerDetail().setToken(verify, token);
		return verify;
	}

	/** Fills the free-trial form for a new account (first country and carrier) and submits it; returns its e-mail. */
	private static String submitFreeTrial(StartFreeTrialActivity trial) {
		((Spinner) trial.findViewById(R.id.spnr_country)).setSelection(1);
		// Drains the looper after the country is chosen so the carrier spinner, which the first
		// test reads after this step, has its entries before position 1 is picked; position 0 is
		// not a country, since leaving it there raises select_country_message.
		idle();
		((Spinner) trial.findViewById(R.id.spnr_carrier)).setSelection(1);
		String email = newEmail();
		// Two words on purpose: the first test expects only Rosa as the server's FirstName.
		type(trial, R.id.nameText, "Rosa Diaz");
		type(trial, R.id.emailText, email);
		// The server refuses a phone already in use, and newPhone gives a new number on every
		// call.
		type(trial, R.id.mob_EditText, newPhone());
		type(trial, R.id.password_EditText, PASSWORD);
		((CheckBox) trial.findViewById(R.id.checkBox1)).setChecked(true);
		// click() idles, so the registration answer has been handled when this returns and the
		// next screen's intent can be read.
		click(trial, R.id.btn_startfree);
		return email;
	}

	@Test
	public void freeTrialLoadsCountriesAndCarriersRegistersAndOpensCodeVerification() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.btn_start_free_trial);
		// start(Intent) builds whatever class the intent names; the assignment fails with a cast
		// error if the free trial button opened another screen.
		StartFreeTrialActivity trial = start(nextActivity(login));
		Spinner country = trial.findViewById(R.id.spnr_country), carrier = trial.findViewById(R.id.spnr_carrier);
		// Position 1 is the first country; start() idled, so the list is already filled here.
		assertEquals("United States", ((RegistrationContry) country.getItemAtPosition(1)).getCountryName());
		String email = submitFreeTrial(trial);
		// Read only after submitFreeTrial, which picked the country and idled before choosing a
		// carrier.
		assertEquals("AT&T", ((RegistrationCarrier) carrier.getItemAtPosition(1)).getCarrierName());

		Intent next = nextActivity(trial);
		assertEquals(CodeVerificationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(email, next.getStringExtra("email"));
		// Reads the new account back from the server by e-mail and password; Data holds the
		// customer fields.
		JSONObject customer = get(Constants.GET_CUSTOMER + email + "&password=" + PASSWORD).getJSONObject("Data");
		assertEquals("Rosa", customer.getString("FirstName"));
		// 0 is the unverified state, which is why the app went to code verification rather than
		// the dashboard.
		assertEquals(0, customer.getInt("PhoneVerificationStatus"));
	}

	@Test
	public void freeTrialAlertsEachMissingFieldTheTermsBoxAndAUsedEmail() throws Exception {
		String usedEmail = newEmail();
		// An account with this e-mail exists before the form is sent, so once every local check
		// passes the server must refuse it.
		register(usedEmail);
		StartFreeTrialActivity trial = start(StartFreeTrialActivity.class, new Intent());
		View submit = trial.findViewById(R.id.btn_startfree);
		// Each click stops at the first failing check in form order: with nothing filled the
		// country alert shows, and each field filled below moves the alert one step on.
		assertClickAlerts(submit, trial.getString(R.string.select_country_message));
		((Spinner) trial.findViewById(R.id.spnr_country)).setSelection(1);
		idle();
		assertClickAlerts(submit, trial.getString(R.string.please_enter_name));
		type(trial, R.id.nameText, "Rosa");
		assertClickAlerts(submit, trial.getString(R.string.please_enter_email_address));
		type(trial, R.id.emailText, usedEmail);
		assertClickAlerts(submit, trial.getString(R.string.please_select_carrier));
		((Spinner) trial.findViewById(R.id.spnr_carrier)).setSelection(1);
		assertClickAlerts(submit, trial.getString(R.string.please_enter_the_mobile_number));
		// Letters and spaces in the number fail the local phone check before anything is sent.
		type(trial, R.id.mob_EditText, "55 12 ab");
		assertClickAlerts(submit, trial.getString(R.string.Please_enter_valid_mobile_phone));
		type(trial, R.id.mob_EditText, newPhone());
		assertClickAlerts(submit, trial.getString(R.string.please_enter_pasword));
		// Three characters fail the password length check.
		type(trial, R.id.password_EditText, "abc");
		assertClickAlerts(submit, trial.getString(R.string.your_password_must_at_least_characters_long));
		type(trial, R.id.password_EditText, PASSWORD);
		// With every field valid, the unticked terms box is the last local check.
		assertClickAlerts(submit, trial.getString(R.string.please_read_terms));
		((CheckBox) trial.findViewById(R.id.checkBox1)).setChecked(true);
		// Even with the box ticked, a short password alerts again, so the length check runs on
		// every submit.
		type(trial, R.id.password_EditText, "abc");
		assertClickAlerts(submit, trial.getString(R.string.your_password_must_at_least_characters_long));
		type(trial, R.id.password_EditText, PASSWORD);
		// All local checks now pass, so the request reaches the server, which refuses the e-mail
		// registered at the start of this test.
		assertClickAlerts(submit, trial.getString(R.string.customer_email_exists));
		// A bad number after a server refusal still alerts locally, so the form stays usable for
		// another submit.
		type(trial, R.id.mob_EditText, "55 12 ab");
		assertClickAlerts(submit, trial.getString(R.string.Please_enter_valid_mobile_phone));
		assertNull(nextActivity(trial));
	}

	@Test
	public void verificationResendsTheCodeActivatesRegistersForPushAndOpensTheDashboard() throws Exception {
		String email = newEmail();
		CodeVerificationActivity verify = verificationScreen(email);
		// Asks the server to send the code again; click() idles so the alert from its answer is
		// showing.
		click(verify, R.id.btn_click_here);
		assertEquals(verify.getString(R.string.activation_code_send_successfully), alertMessage());

		// server.verificationCode reads the code the server holds for this e-mail, so the right
		// code is typed.
		type(verify, R.id.edttxt_verificaton_code, server.verificationCode(email));
		click(verify, R.id.btn_activate_phone);
		// Activation starts push registration as a service; runPushService hands each started
		// service intent to GCMIntentService until none are left.
		runPushService();

		assertEquals(DashboardActivity.class.getName(), nextActivity(verify).getComponent().getClassName());
		assertTrue(Constants.isLogin);
		String token = new CustomerDetail().getToken(verify);
		// The server now reports 1, the verified state, for the token the screen used.
		assertEquals(1, get(Constants.GET_CUSTOMER_BY_TOKEN + token).getJSONObject("Data").getInt("PhoneVerificationStatus"));
	}

	@Test
	public void verificationAlertsEmptyAndWrongCodesAndCancelOpensTheDashboard() throws Exception {
		String email = newEmail();
		CodeVerificationActivity verify = verificationScreen(email);
		View activate = verify.findViewById(R.id.btn_activate_phone);
		// An empty code field alerts before any request.
		assertClickAlerts(activate, verify.getString(R.string.enter_your_activation_code_msg));
		// Picks a code that cannot match: if the real code is 000000 it types 111111, otherwise
		// 000000, so for a real code of 482913 it types 000000.
		type(verify, R.id.edttxt_verificaton_code, "000000".equals(server.verificationCode(email)) ? "111111" : "000000");
		assertClickAlerts(activate, verify.getString(R.string.invalid_verification_code));
		assertNull(nextActivity(verify));

		// Cleared first so the check after Cancel proves that Cancel itself sets the signed-in
		// flag.
		Constants.isLogin = false;
		click(verify, R.id.btn_cancel);
		assertEquals(DashboardActivity.class.getName(), nextActivity(verify).getComponent().getClassName());
		assertTrue(Constants.isLogin);
		// Cancel also finishes the verification screen, so Back does not return to it.
		assertTrue(verify.isFinishing());
	}

	@Test
	public void forgotPasswordSendsThePassword() throws Exception {
		String email = newEmail();
		register(email);
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.txtvw_forgot_password);
		// The forgot password form is a dialog of LoginActivity; its fields are found on the
		// dialog, not on the activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edttxt_forgot_ur_email_add)).setText(email);
		dialog.findViewById(R.id.btn_submit_password).performClick();
		// The dialog button is clicked directly, so idle() is needed for the server answer's alert
		// to show.
		idle();
		assertEquals(login.getString(R.string.password_send), alertMessage());
		// A successful request closes the form.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forgotPasswordAlertsEmptyInvalidAndUnknownEmail() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.txtvw_forgot_password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText email = dialog.findViewById(R.id.edttxt_forgot_ur_email_add);
		View submit = dialog.findViewById(R.id.btn_submit_password);
		// Empty, then malformed with nothing after the @, then a well-formed address never
		// registered: the first two fail locally, the third is refused by the server.
		assertClickAlerts(submit, login.getString(R.string.enterl_email_address_msg));
		email.setText("ana@");
		assertClickAlerts(submit, login.getString(R.string.invalid_email_address));
		email.setText(newEmail());
		assertClickAlerts(submit, login.getString(R.string.email_address_does_not_exists_on_file));
		// Every failure keeps the form open for another try.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void firstStartAsksTheLanguageAndSpanishShowsTheLoginAndRegistersInSpanish() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		String english = login.getString(R.string.str_header_title_login);
		// On a first start the language dialog is shown during setup, so the latest dialog is that
		// one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rdbtn_spanish).performClick();
		dialog.findViewById(R.id.btn_submit).performClick();
		idle();

		Configuration es = new Configuration();
		es.setLocale(new Locale("es"));
		String spanish = login.createConfigurationContext(es).getString(R.string.str_header_title_login);
		// Guards the test: if both languages had the same title the header check below would prove
		// nothing.
		assertNotEquals(english, spanish);
		assertEquals(spanish, ((TextView) login.findViewById(R.id.txtvw_header_text)).getText().toString());
		assertFalse(dialog.isShowing());
		start(LoginActivity.class, new Intent());
		// Starting the screen again shows no new dialog, so the language choice is kept after the
		// first answer.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		click(login, R.id.btn_desktop_view);
		// The desktop view link carries the chosen language as lang=es.
		assertTrue(nextActivity(login).getStringExtra("URL").contains("lang=es"));
		click(login, R.id.btn_start_free_trial);
		String email = submitFreeTrial(start(nextActivity(login)));
		// Registration from the same run sends es, read back from the server's Lang field.
		assertEquals("es", get(Constants.GET_CUSTOMER + email + "&password=" + PASSWORD).getJSONObject("Data").getString("Lang"));
	}

	@Test
	public void aSpanishDeviceWithARegionOpensTheSpanishPagesOverHttpsAndRegistersInSpanish() throws Exception {
		// es-rMX is Spanish with a region; the checks below show it is treated as Spanish, not
		// only the bare es locale.
		RuntimeEnvironment.setQualifiers("es-rMX");
		for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, StartFreeTrialActivity.class,
				CodeVerificationActivity.class)) {
			Activity activity = start(screen, new Intent());
			click(activity, R.id.btn_desktop_view);
			String url = nextActivity(activity).getStringExtra("URL");
			// The URL is the failure message, so a wrong link shows in the report.
			assertTrue(url, url.startsWith("https://") && url.contains("lang=es"));
		}
		String email = submitFreeTrial(start(StartFreeTrialActivity.class, new Intent()));
		assertEquals("es", get(Constants.GET_CUSTOMER + email + "&password=" + PASSWORD).getJSONObject("Data").getString("Lang"));
	}

	@Test
	public void linksOnLoginFreeTrialAndVerificationScreensOpen() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, StartFreeTrialActivity.class,
				CodeVerificationActivity.class)) {
			Activity activity = start(screen, new Intent());
			click(activity, R.id.btn_desktop_view);
			WebViewActivity desktop = start(nextActivity(activity));
			// The desktop link ends with default.aspx?mo=1, and the web view loads exactly the URL
			// extra it was given.
			assertTrue(desktop.getIntent().getStringExtra("URL").endsWith("/default.aspx?mo=1"));
			assertEquals(desktop.getIntent().getStringExtra("URL"),
					shadowOf((WebView) desktop.findViewById(R.id.webView1)).getLastLoadedUrl());
			// nextActivity takes each started intent off the queue once, so the same screen can be
			// clicked for several links in a row.
			click(activity, R.id.btn_terms_of_use);
			WebViewActivity terms = start(nextActivity(activity));
			assertEquals(Constants.TERMS, shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadedUrl());
			click(activity, R.id.btn_contact_us);
			ContactUsActivity contact = start(nextActivity(activity));
			assertEquals(contact.getString(R.string.str_header_title_contact_us),
					((TextView) contact.findViewById(R.id.txtvw_header_text)).getText().toString());
		}
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.btn_send_now_using_cash);
		// CashUStepOneActivity forwards straight to WebViewActivity with Constants.CASHUSTEP1 and
		// finishes, hence the two starts.
		CashUStepOneActivity cash = start(nextActivity(login));
		WebViewActivity page = start(nextActivity(cash));
		assertEquals(Constants.CASHUSTEP1, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(Constants.CASHUSTEP1.startsWith("https://"));
	}

	@Test
	public void logOutAsksAndReturnsToTheLoginScreen() throws Exception {
		signIn();
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		ListView menu = dashboard.findViewById(R.id.list);
		// performItemClick takes a row view, position and ID; the adapter builds the view for row
		// 10, and the ID is the position.
		menu.performItemClick(menu.getAdapter().getView(10, null, menu), 10, 10);
		idle();
		// Log out first asks for confirmation; nothing happens until the positive button is
		// pressed.
		assertEquals(dashboard.getString(R.string.logout_message), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent next = nextActivity(dashboard);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The flag is tested by mask because the intent may carry other flags;
		// FLAG_ACTIVITY_CLEAR_TOP clears the screens above the login.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void pushMessageNotificationOpensSendNowWhenSignedInElseLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent has the action a device's push service delivers, with the text in the message
		// extra.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your load arrived");
		// One round signed in and one signed out; isLogin is static, so setting it is enough to
		// switch the case.
		for (boolean signedIn : new boolean[] { true, false }) {
			Constants.isLogin = signedIn;
			Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
			idle();
			// Both rounds read ID 0, so the second round's asserts hold only if its notification
			// also took that ID.
			Notification notification = shadowOf(notifications).getNotification(0);
			assertEquals("Your load arrived", String.valueOf(notification.tickerText));
			// getSavedIntent is the intent the notification's PendingIntent would open.
			Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals((signedIn ? SendNowStepOneActivity.class : LoginActivity.class).getName(),
					opens.getComponent().getClassName());
		}
	}

	@Test
	public void invalidTokenReturnsToLoginAndErrorCodesShowTheirMessages() throws Exception {
		signIn();
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		// A token the server does not know replaces the real one, so the next request made with it
		// is refused.
		new CustomerDetail().setToken(dashboard, "not-a-token");
		ListView menu = dashboard.findViewById(R.id.list);
		// The request row 4 starts carries the bad token, and the refusal sends the user back to
		// login.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		idle();
		assertEquals(LoginActivity.class.getName(), nextActivity(dashboard).getComponent().getClassName());

		assertEquals(dashboard.getString(R.string.invalid_username_password), Constants.errorMsg("Error_2", dashboard));
		assertEquals(dashboard.getString(R.string.customer_email_exists), Constants.errorMsg("Error_23", dashboard));
		// Error_5_8 carries a number after the code: the message puts 8 between two string parts,
		// with a space on each side.
		assertEquals(dashboard.getString(R.string.invalid_length_number_should_digits_long) + " 8 "
				+ dashboard.getString(R.string.invalid_length_number_should_digits_long_2),
				Constants.errorMsg("Error_5_8", dashboard));
		// checkErrorMsg shows the message as an alert instead of returning it.
		Constants.checkErrorMsg("Error_9", dashboard);
		assertEquals(dashboard.getString(R.string.your_account_disabled_contact_customer_service), alertMessage());
	}
}
