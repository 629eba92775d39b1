package com.telvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.library.APIRequest;
import com.library.ServiceResponse;
import com.telvarix.activity.LoginActivity;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.loadsender.LoadSenderServer;

/**
 * Runs the app under Robolectric against the stand-in API server, started once for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PASSWORD = "secret1";
	protected static final LoadSenderServer server;
	private static final AtomicInteger users = new AtomicInteger();
	/**
	 * Seeded from the clock so each run starts at a different card number. Any seed below 10^10
	 * still fits the 14 digits of cardNumber's format.
	 */
	private static final AtomicLong cards = new AtomicLong(System.nanoTime() % 10_000_000_000L);

	static {
		try {
			// Started once per JVM in this static block; all test classes share the server and the
			// accounts made on it.
			server = LoadSenderServer.start(0);
		} catch (IOException e) {
			// A failed start fails class initialisation, so every test in the subclasses fails.
			throw new IllegalStateException(e);
		}
		System.setProperty("loadsender.api", server.baseUrl());
		// Only "/api/" is replaced. A base URL ending in ".../api/" gives ".../forceupgrade"; a
		// base URL without "/api/" is used unchanged.
		System.setProperty("loadsender.forceupgrade", server.baseUrl().replace("/api/", "/forceupgrade"));
	}

	/**
	 * Reset before every test, because a test may set its own executor (one sets a no-op).
	 */
	@Before
	public void runTasksInPlace() {
		// doInBackground runs as execute() is called; onPostExecute waits for idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		// Runs posted main-thread work such as onPostExecute and dialog shows; helpers call it
		// after every click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert has been shown. An alert without a message gives the text "null".
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	protected static Intent nextActivity(Activity activity) {
		// Each call consumes the intent it returns; a second call gives the next one, or null when
		// none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup() runs the activity through create, start and resume; idle() then delivers async
		// results started during those steps.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return start(activityClass, intent);
	}

	protected static String newEmail() {
		// The counter plus the clock keep e-mails unique across all tests of the run, for example
		// "user3.<nanos>@mail.example".
		return "user" + users.incrementAndGet() + "." + System.nanoTime() + "@mail.example";
	}

	protected static JSONObject post(String name, Object... keyValues) throws Exception {
		JSONObject body = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			// Arguments come in key/value pairs. An odd count throws
			// ArrayIndexOutOfBoundsException, and a key that is not a String throws
			// ClassCastException.
			body.put((String) keyValues[i], keyValues[i + 1]);
		}
		ServiceResponse response = new APIRequest(Constants.BASE_URL + name, body.toString()).getStreaming();
		return new JSONObject(response.getData().toString());
	}

	/** A US mobile number no account has yet (the server refuses a phone already in use). */
	protected static String newPhone() {
		// Shares the counter with newEmail, so no number repeats in a run; with the counter at 2
		// this gives "2000000003".
		return String.valueOf(2000000000L + users.incrementAndGet());
	}

	/** Registers an account on the server; returns its token. */
	protected static String register(String email) throws Exception {
		return post(Constants.REGISTER_USER, "email", email, "password", PASSWORD, "carrierID", "ATT", "ip", "0,0",
				"mobileNumber", newPhone(), "name", "Ana", "countryCode",
				"US", "language", "en", "platform", "android").getJSONObject("Data").getString("Token");
	}

	/**
	 * Registers and verifies an account and keeps it as the app's signed-in customer, as a login does.
	 */
	protected static String signIn() throws Exception {
		String email = newEmail();
		String token = register(email);
		// Uses the code the server generated, so the phone is verified before the customer is
		// loaded.
		post(Constants.ACTIVATE_ACCOUNT, "token", token, "verificationCode", server.verificationCode(email));
		ServiceResponse customer = new APIRequest(Constants.GET_CUSTOMER + email + "&password=" + PASSWORD,
				APIRequest.RequestMethod.GET).getStreaming();
		Parser.loginStatus(customer, Robolectric.buildActivity(LoginActivity.class).create().get());
		return token;
	}

	/** Adds a contact to the signed-in customer's phone book; returns it as the server gives it. */
	protected static JSONObject addContact(String token, String firstName) throws Exception {
		// The mobile number also comes from the shared counter, for example 5500000007.
		return post(Constants.ADD_CONTACT, "token", token, "firstName", firstName, "lastName", "Lopez", "countryID",
				"1", "carrierID", "11", "mobileNumber", String.valueOf(5500000000L + users.incrementAndGet()))
				.getJSONObject("Data");
	}

	/** A card number that passes the Luhn check and is on no other account (the server refuses a shared one). */
	protected static String cardNumber() {
		// The body is "4" plus 14 digits, 15 in all; the check digit makes a 16-digit number.
		String body = String.format("4%014d", cards.incrementAndGet());
		int sum = 0;
		// k counts from the right of the body. Digits at even k are doubled, because after the
		// check digit is added they become every second digit from the right.
		for (int i = body.length() - 1, k = 0; i >= 0; i--, k++) {
			int d = body.charAt(i) - '0';
			// A doubled digit over 9 has 9 taken off, for example 8 gives 16 and then 7.
			if (k % 2 == 0 && (d *= 2) > 9)
				d -= 9;
			sum += d;
		}
		// A sum of 67 gives check digit 3; a sum of 70 gives (10 - 0) % 10 = 0.
		return body + (10 - sum % 10) % 10;
	}

	/** Adds the card to the customer's account; returns its ID. */
	protected static String addCard(String token, String number) throws Exception {
		JSONObject answer = post(Constants.ADD_CREDIT_CARD, "token", token, "CCTypeId", "1", "CountryID", "US",
				"CCNumber", number, "HolderName", "Ana Lopez", "Street1", "1 Main St", "Street2", "", "City", "Austin",
				"State", "TX", "Zip", "73301", "CCV", "123", "ExpMonth", 12, "ExpYear", "2099");
		// Fails with the server's whole answer when Success is false.
		assertTrue(answer.toString(), answer.getJSONObject("Status").getBoolean("Success"));
		return answer.getString("Data");
	}

	/** The answer of an API GET. */
	protected static JSONObject get(String url) throws Exception {
		return new JSONObject(new APIRequest(url, APIRequest.RequestMethod.GET).getStreaming().getData().toString());
	}

	protected static void clickRow(ListView list, int position) {
		// The position is passed as the id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The shown row of a phone book list has its tick. */
	protected static void assertTicked(ListView list, int row) {
		ImageView tick = list.getChildAt(row).findViewById(R.id.img_selected);
		// Compares the resource the drawable was created from, not the image itself.
		assertEquals(R.drawable.chack_box_chack, shadowOf(tick.getDrawable()).getCreatedFromResId());
	}

	/** Taps a cell of the amount grid. */
	protected static void pickAmount(Activity step, int cell) {
		GridView grid = (GridView) step.findViewById(R.id.grd_ammout);
		// Clicks the cell's own view, so only a click listener on that view is reached, never the
		// grid's item listener.
		grid.getAdapter().getView(cell, null, grid).performClick();
		idle();
	}

	/** Takes the device off the network: screens started from now on find no connection. */
	protected static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the app's push service on what the device's push service started, as the device would. */
	protected static void runPushService() {
		Intent push;
		// Loops until no started service is left, so services that the push service itself starts
		// are run too.
		while ((push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
			idle();
		}
	}
}
