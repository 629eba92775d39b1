/*
 * Drives the signed-in screens reached from the dashboard menu through Robolectric, and checks
 * each result on the views and dialogs shown and on what the local stub server now holds for the
 * account. Most tests sign in, seed contacts or cards straight through the server API, then start
 * activities and follow the intents they launch, starting each next screen from the intent the
 * previous one left. Server state that no API call returns is read by reflection from the server's
 * token map while holding its monitor. A fake contacts provider is installed before each test and
 * the default locale is reset after it.
 */
package com.telvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvarix.activity.AddCreditCardActivity;
import com.telvarix.activity.BuyLDIStepOneActivity;
import com.telvarix.activity.ChangePasswordActivity;
import com.telvarix.activity.DashboardActivity;
import com.telvarix.activity.DeleteCreditCardActivity;
import com.telvarix.activity.GetCreditCardsActivity;
import com.telvarix.activity.PhoneBookAddContact;
import com.telvarix.activity.PhoneBookAllContacts;
import com.telvarix.activity.PhoneBookEditContact;
import com.telvarix.activity.ReferFriendActivity;
import com.telvarix.activity.ScheduleStepOneActivity;
import com.telvarix.activity.ScheduleStepThreeActivity;
import com.telvarix.activity.ScheduleStepTwoActivity;
import com.telvarix.activity.SelectLanguageActivity;
import com.telvarix.activity.SendAgainActivity;
import com.telvarix.activity.SendNowStepOneActivity;
import com.telvarix.activity.SendNowStepThreeActivity;
import com.telvarix.activity.SendNowStepTwoActivity;
import com.telvarix.activity.TransactionActivity;
import com.telvarix.utils.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.loadsender.LoadSenderServer;

/** The dashboard and the jobs behind its menu: schedules, refer a friend, phone book, cards, language, password, push. */
public class ManageJobsTest extends AppTestBase {

	/** The device's contacts with an e-mail address, as the contacts provider answers ReferAFriendTask. */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * Returning true marks the provider as ready; it holds no data of its own, so there is
		 * nothing to open.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query gets the same fresh two-column cursor of display name and e-mail
			// address, whatever its URI, projection, selection or sort. A new cursor per call
			// means a cursor closed by one reader never reaches the next.
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Email.DATA });
			// Rows are added in reverse alphabetical order and the sort argument is ignored. The
			// alphabetical order the refer test expects, with the address that sorts first on row
			// 0, therefore comes from the reading screen.
			cursor.addRow(new Object[] { "Carla", "carla@mail.example" });
			cursor.addRow(new Object[] { "Bea", "bea@mail.example" });
			cursor.addRow(new Object[] { "Ana", "ana@mail.example" });
			return cursor;
		}

		/**
		 * No MIME type, insert, delete or update is supported; each returns null or zero rows
		 * touched, since the refer screen only reads.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void deviceHasContacts() {
		// Registered before each test under the platform contacts authority, so a content resolver
		// query for contacts reaches DeviceContacts.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	@After
	public void restoreLocale() {
		// Resets the JVM default locale after every test, so a test that switches the device to
		// Spanish cannot leave a Spanish default behind for the next one.
		Locale.setDefault(Locale.ENGLISH);
	}

	// ---- helpers used by several tests ----

	/** What the server keeps for the account behind token, where no API call reads it back. */
	private static Object serverState(String token, String field) throws Exception {
		// Holds the server object's monitor for the whole read, so the value is not read halfway
		// through server code that synchronizes on the same object.
		synchronized (server) {
			// tokens is a private map on LoadSenderServer from session token to account object;
			// setAccessible lets the test read it without an API call.
			Field tokens = LoadSenderServer.class.getDeclaredField("tokens");
			tokens.setAccessible(true);
			// An unknown token gives a null account, and the getClass call below then throws
			// NullPointerException.
			Object account = ((Map<?, ?>) tokens.get(server)).get(token);
			// The field is looked up by name on the account's runtime class, so a misspelt name
			// throws NoSuchFieldException instead of returning null. Primitive values come back
			// boxed, for example a flag as Boolean.FALSE, which is why callers compare with
			// assertEquals(false, ...).
			Field f = account.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(account);
		}
	}

	/**
	 * Fetches BASE_URL + name + "/" + token, for example GetScheduleLoads/<token>, and returns its
	 * Data array. optJSONArray yields null when Data is absent, null or not an array, which is how
	 * tests assert that a server list is empty.
	 */
	private static JSONArray serverList(String name, String token) throws Exception {
		return get(Constants.BASE_URL + name + "/" + token).optJSONArray("Data");
	}

	/**
	 * An intent without an explicit component makes this throw NullPointerException.
	 */
	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Step one of a new schedule: ticks the first contact of the phone book and continues to step two. */
	private static ScheduleStepTwoActivity pickFirstContact(ScheduleStepOneActivity stepOne) throws Exception {
		// Row 0 of whatever the list currently shows, so after a search filter it is the first
		// match rather than the first contact overall.
		clickRow((ListView) stepOne.findViewById(R.id.list_phone_book), 0);
		click(stepOne, R.id.btn_continue);
		// The assert catches a launch of the wrong screen before start hands it back as
		// ScheduleStepTwoActivity.
		Intent next = nextActivity(stepOne);
		assertEquals(ScheduleStepTwoActivity.class.getName(), className(next));
		return start(next);
	}

	/** Opens the multi-choice dialog of a frequency button, ticks the items and presses OK. */
	private static void chooseDays(Activity activity, int buttonId, int... items) {
		click(activity, buttonId);
		// The dialog opened by the click is taken as the latest one shown, so nothing else may
		// open a dialog in between.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int item : items) {
			// Each index is clicked once to tick it. With no indexes, OK is pressed with nothing
			// ticked, which the validation test relies on. Weekly items 1 and 3 show as Monday,
			// Wednesday, and monthly item 14 reaches the server as day 15.
			dialog.getListView().performItemClick(null, item, item);
		}
		// OK commits the ticked items; idle then lets the activity's handlers run before the
		// caller goes on.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	// ---- dashboard ----

	@Test
	public void dashboardEntriesOpenTheirScreens() throws Exception {
		// The token is used later only to add a card through the API.
		String token = signIn();
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		ListView menu = (ListView) dashboard.findViewById(R.id.list);
		// Eleven rows are listed; the first nine are walked here, and row 9 is the push toggle
		// that has its own test.
		assertEquals(11, menu.getAdapter().getCount());
		Class<?>[] screens = { SendNowStepOneActivity.class, BuyLDIStepOneActivity.class, AddCreditCardActivity.class,
				ReferFriendActivity.class, TransactionActivity.class, PhoneBookAllContacts.class,
				GetCreditCardsActivity.class, SelectLanguageActivity.class, ChangePasswordActivity.class };
		// Rows are clicked in order on the same dashboard, and each launched intent is read right
		// after its click, so every check is tied to that row.
		for (int i = 0; i < screens.length; i++) {
			clickRow(menu, i);
			Intent next = nextActivity(dashboard);
			assertNotNull("entry " + i, next);
			assertEquals("entry " + i, screens[i].getName(), className(next));
		}

		// Once the account has a card, row 2 no longer opens the add-card form it opened in the
		// loop above. It opens the schedule list instead, with isFromDashboard set to true.
		addCard(token, cardNumber());
		clickRow(menu, 2);
		Intent schedule = nextActivity(dashboard);
		assertEquals(ScheduleStepThreeActivity.class.getName(), className(schedule));
		assertTrue(schedule.getBooleanExtra("isFromDashboard", false));
	}

	// ---- schedule sending ----

	@Test
	public void weeklyScheduleIsAddedListedAndDeleted() throws Exception {
		String token = signIn();
		addContact(token, "Rosa");
		Intent fromDashboard = new Intent().putExtra("isFromDashboard", true);
		ScheduleStepThreeActivity list = start(ScheduleStepThreeActivity.class, fromDashboard);
		// A freshly signed-in account has no schedules.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		CheckBox notify = (CheckBox) list.findViewById(R.id.chkbx_notification);
		// The notify box is turned on and off again, with idle after each click so its server call
		// completes; after both toggles the server holds false.
		notify.performClick();
		idle();
		notify.performClick();
		idle();
		assertEquals(false, serverState(token, "scheduleNotify"));

		click(list, R.id.btn_new_schedule);
		// The new-schedule button leads to step one, where pickFirstContact ticks the only contact
		// and returns step two.
		ScheduleStepTwoActivity stepTwo = pickFirstContact(start(nextActivity(list)));
		// Amount position 1 later shows as MXN 170.0 in the schedule row.
		pickAmount(stepTwo, 1);
		type(stepTwo, R.id.edit_sedule_name, "Rosa weekly");
		// Weekly items 1 and 3 together with time position 10 produce the row text Weekly Monday,
		// Wednesday 10:00 asserted below.
		chooseDays(stepTwo, R.id.btn_every_week, 1, 3);
		((Spinner) stepTwo.findViewById(R.id.spnr_time)).setSelection(10);
		idle();
		click(stepTwo, R.id.btn_continue);

		Intent confirm = nextActivity(stepTwo);
		assertEquals(ScheduleStepThreeActivity.class.getName(), className(confirm));
		ScheduleStepThreeActivity stepThree = start(confirm);
		String confirmation = null;
		// ProgressDialog extends AlertDialog, so the second instanceof test is needed to skip
		// loading spinners. The loop keeps the last matching dialog, which is the confirmation
		// shown when the list opens.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				confirmation = String.valueOf(shadowOf((AlertDialog) d).getMessage());
		}
		// The confirmation is the fixed schedule message followed by the contact's first name.
		assertTrue(confirmation, confirmation.startsWith(stepThree.getString(R.string.schedule_alert_message) + "Rosa"));
		ExpandableListAdapter schedules = stepThree.getExpandableListAdapter();
		assertEquals(1, schedules.getGroupCount());
		// Views are built straight from the adapter with no recycled view. Group 0 is the contact,
		// titled with the name and a +52- number, and child 0 is its one schedule.
		View group = schedules.getGroupView(0, true, null, stepThree.getExpandableListView());
		assertTrue(((TextView) group.findViewById(R.id.txt_title)).getText().toString().startsWith("Rosa, +52-"));
		View child = schedules.getChildView(0, 0, true, null, stepThree.getExpandableListView());
		String row = ((TextView) child.findViewById(R.id.txt_schedule)).getText().toString();
		assertTrue(row, row.startsWith("Rosa weekly\nMXN 170.0\nWeekly Monday, Wednesday 10:00"));

		// Deleting the only schedule removes the whole group, and the server then sends no Data
		// for the list.
		child.findViewById(R.id.btn_delete_schedule).performClick();
		idle();
		assertEquals(0, schedules.getGroupCount());
		assertEquals(null, serverList("GetScheduleLoads", token));
	}

	@Test
	public void monthlyAndOneTimeSchedulesReachTheServer() throws Exception {
		String token = signIn();
		addContact(token, "Rosa");
		// Started directly rather than from the list screen; both schedules go to the same
		// contact.
		ScheduleStepTwoActivity monthly = pickFirstContact(start(ScheduleStepOneActivity.class, new Intent()));
		pickAmount(monthly, 0);
		// Monthly with item 14 ticked. No name or time is set, yet continue still leads to step
		// three.
		chooseDays(monthly, R.id.btn_every_month, 14);
		click(monthly, R.id.btn_continue);
		assertEquals(ScheduleStepThreeActivity.class.getName(), className(nextActivity(monthly)));

		ScheduleStepTwoActivity oneTime = pickFirstContact(start(ScheduleStepOneActivity.class, new Intent()));
		pickAmount(oneTime, 0);
		click(oneTime, R.id.btn_one_time);
		// The one-time button opens a date picker. Its preset date is read before OK to build the
		// expected DeliveryDays text; getMonth is zero-based, hence the +1, and month 3 with day 7
		// gives 03/07 followed by the year.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String day = String.format(Locale.US, "%02d/%02d/%d", date.getDatePicker().getMonth() + 1,
				date.getDatePicker().getDayOfMonth(), date.getDatePicker().getYear());
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(oneTime, R.id.btn_continue);
		assertEquals(ScheduleStepThreeActivity.class.getName(), className(nextActivity(oneTime)));

		JSONArray schedules = serverList("GetScheduleLoads", token);
		// Server order follows insertion: the monthly schedule comes first with Type 3 and day
		// "15", then the one-time schedule with Type 1 and the picked date.
		assertEquals(2, schedules.length());
		assertEquals(3, schedules.getJSONObject(0).getInt("Type"));
		assertEquals("15", schedules.getJSONObject(0).getString("DeliveryDays"));
		assertEquals(1, schedules.getJSONObject(1).getInt("Type"));
		assertEquals(day, schedules.getJSONObject(1).getString("DeliveryDays"));
	}

	@Test
	public void scheduleNeedsAmountFrequencyAndDays() throws Exception {
		String token = signIn();
		addContact(token, "Rosa");
		ScheduleStepOneActivity stepOne = start(ScheduleStepOneActivity.class, new Intent());
		// The search narrows the phone book before the pick, and the tick stays on row 0 of the
		// filtered list, as checked right after.
		type(stepOne, R.id.edt_search, "ros");
		idle();
		ScheduleStepTwoActivity stepTwo = pickFirstContact(stepOne);
		assertTicked((ListView) stepOne.findViewById(R.id.list_phone_book), 0);
		// Step two checks, in order, the amount, then how often, then the weekday. Each failure
		// shows an alert and launches nothing.
		click(stepTwo, R.id.btn_continue);
		assertEquals(stepTwo.getString(R.string.please_select_an_amount_to_send), alertMessage());
		pickAmount(stepTwo, 0);
		click(stepTwo, R.id.btn_continue);
		assertEquals(stepTwo.getString(R.string.please_select_how_often_we_should_send), alertMessage());
		// The weekly dialog is confirmed with no day ticked, which passes the frequency check but
		// fails the weekday check.
		chooseDays(stepTwo, R.id.btn_every_week);
		click(stepTwo, R.id.btn_continue);
		assertEquals(stepTwo.getString(R.string.please_select_the_day_of_the_week), alertMessage());
		assertEquals(null, nextActivity(stepTwo));
		// None of the failed attempts reached the server.
		assertEquals(null, serverList("GetScheduleLoads", token));

		goOffline(); // neither the phone book nor the amounts load
		// Offline, step one still refuses to continue without a name, and the inline add-contact
		// form still opens.
		ScheduleStepOneActivity offlineOne = start(ScheduleStepOneActivity.class, new Intent());
		click(offlineOne, R.id.btn_continue);
		assertEquals(stepTwo.getString(R.string.please_select_name_from_the_list), alertMessage());
		click(offlineOne, R.id.btn_add);
		assertEquals(View.VISIBLE, offlineOne.findViewById(R.id.linear_add_contact).getVisibility());
		// Step two is restarted offline with the same intent. With no amounts loaded, the amount
		// check is still the first to fail.
		click(start(ScheduleStepTwoActivity.class, stepTwo.getIntent()), R.id.btn_continue);
		assertEquals(stepTwo.getString(R.string.please_select_an_amount_to_send), alertMessage());
	}

	// ---- refer a friend ----

	@Test
	public void referFriendSendsAllSomeOrTypedAddresses() throws Exception {
		String token = signIn();
		// The list shows the three provider rows, and its first row is the address that sorts
		// first even though the provider returned it last.
		ReferFriendActivity refer = start(ReferFriendActivity.class, new Intent());
		ListView emails = (ListView) refer.findViewById(R.id.list_email);
		assertEquals(3, emails.getAdapter().getCount());
		View first = emails.getAdapter().getView(0, null, emails);
		assertEquals("ana@mail.example", ((TextView) first.findViewById(R.id.txt_email)).getText().toString());
		// Select all followed by submit sends every listed address, in the alphabetical order the
		// final server list shows.
		click(refer, R.id.chk_select_all);
		click(refer, R.id.btn_submit);
		assertEquals(refer.getString(R.string.str_refer_success_msg), alertMessage());

		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		// OK on the success alert restarts the refer screen, so the next send starts with no row
		// ticked.
		success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		refer = start(nextActivity(refer));
		emails = (ListView) refer.findViewById(R.id.list_email);
		// Clicking the view for row 1 ticks just the second address.
		emails.getAdapter().getView(1, null, emails).performClick();
		idle();
		click(refer, R.id.btn_submit);
		assertEquals(refer.getString(R.string.str_refer_success_msg), alertMessage());

		// Only the typed address is recorded on this send, as the fifth entry of the server list
		// shows.
		type(refer, R.id.edt_email_address_only, "dan@mail.example");
		click(refer, R.id.btn_submit);
		assertEquals(refer.getString(R.string.str_refer_success_msg), alertMessage());
		// The server keeps every referral in arrival order: three from select all, one ticked, one
		// typed.
		assertEquals(Arrays.asList("ana@mail.example", "bea@mail.example", "carla@mail.example", "bea@mail.example",
				"dan@mail.example"), serverState(token, "referrals"));
	}

	@Test
	public void referFriendRejectsNoneSelectedAndInvalidAddresses() throws Exception {
		String token = signIn();
		// An executor that drops every task keeps the contact-reading task from running, so the
		// list is still empty when submit is pressed.
		ShadowPausedAsyncTask.overrideExecutor(task -> {}); // the device's contacts are still being read
		click(start(ReferFriendActivity.class, new Intent()), R.id.btn_submit);
		// The application's resources are used because the first screen was not kept in a
		// variable.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_select_email_msg), alertMessage());
		// Restoring a direct executor lets the next screen load its contacts, so this second
		// no-selection case has rows present but none ticked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ReferFriendActivity refer = start(ReferFriendActivity.class, new Intent());
		click(refer, R.id.btn_submit);
		assertEquals(refer.getString(R.string.str_select_email_msg), alertMessage());
		type(refer, R.id.edt_email_address_only, "dan.mail.example");
		click(refer, R.id.btn_submit);
		assertEquals(refer.getString(R.string.please_enter_valid_email), alertMessage());
		// A comma-separated list with one bad address gets its own message, separate from the
		// single-address one.
		type(refer, R.id.edt_email_address_only, "dan@mail.example,eva.mail.example");
		click(refer, R.id.btn_submit);
		assertEquals(refer.getString(R.string.multipal_emai_validation_msg), alertMessage());
		// Nothing was sent, so the referral list is still empty; assertEquals compares the lists
		// by content.
		assertEquals(new ArrayList<String>(), serverState(token, "referrals"));
	}

	// ---- phone book ----

	@Test
	public void phoneBookAddsEditsAndDeletesAContact() throws Exception {
		String token = signIn();
		addContact(token, "Rosa");
		// The contact added through the API is the only row.
		PhoneBookAllContacts book = start(PhoneBookAllContacts.class, new Intent());
		ListView rows = (ListView) book.findViewById(R.id.lst_phone_book_all_contacts);
		assertEquals(1, rows.getAdapter().getCount());
		View rosa = rows.getAdapter().getView(0, null, rows);
		assertEquals("Rosa", ((TextView) rosa.findViewById(R.id.txtvw_first_name)).getText().toString());

		click(book, R.id.btn_add_contact);
		PhoneBookAddContact add = start(nextActivity(book));
		((Spinner) add.findViewById(R.id.spnr_country)).setSelection(1);
		idle();
		((Spinner) add.findViewById(R.id.spnr_carrier)).setSelection(1);
		idle();
		type(add, R.id.edt_first_name, "Luis");
		type(add, R.id.edt_last_name, "Diaz");
		type(add, R.id.edt_phone_number, "5512345678");
		click(add, R.id.btn_submit);
		// Submitting returns to a new phone book screen, where the added contact is row 1, after
		// the existing one.
		book = start(nextActivity(add));
		rows = (ListView) book.findViewById(R.id.lst_phone_book_all_contacts);
		assertEquals(2, rows.getAdapter().getCount());
		View luis = rows.getAdapter().getView(1, null, rows);
		assertEquals("Luis", ((TextView) luis.findViewById(R.id.txtvw_first_name)).getText().toString());
		// The server stores the carrier name picked at position 1.
		assertEquals("Telcel", serverList("getAllContacts", token).getJSONObject(1).getString("CarrierName"));

		// Clicking the row opens the edit screen for that contact.
		luis.performClick();
		PhoneBookEditContact edit = start(nextActivity(book));
		type(edit, R.id.edt_first_name, "Luisa");
		click(edit, R.id.btn_update);
		// Update returns to the phone book and renames the server copy.
		assertEquals(PhoneBookAllContacts.class.getName(), className(nextActivity(edit)));
		assertEquals("Luisa", serverList("getAllContacts", token).getJSONObject(1).getString("FirstName"));

		// Delete is pressed on the same edit screen; the phone book started from its next intent
		// shows one row, matching the server.
		click(edit, R.id.btn_delete_contact);
		book = start(nextActivity(edit));
		assertEquals(1, ((ListView) book.findViewById(R.id.lst_phone_book_all_contacts)).getAdapter().getCount());
		assertEquals(1, serverList("getAllContacts", token).length());
	}

	@Test
	public void phoneBookSendGoesToTheAmountsOrTheFreeLoad() throws Exception {
		String token = signIn();
		addContact(token, "Rosa"); // Telcel: the free load applies
		post(Constants.ADD_CONTACT, "token", token, "firstName", "Hugo", "lastName", "Paz", "countryID", "4",
				"carrierID", "42", "mobileNumber", "31234567"); // Claro Honduras: no free load
		PhoneBookAllContacts book = start(PhoneBookAllContacts.class, new Intent());
		ListView rows = (ListView) book.findViewById(R.id.lst_phone_book_all_contacts);
		// The contact in row 0 qualifies for the free load, so its send button skips the amounts
		// and opens step three directly.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_send).performClick();
		idle();
		Intent free = nextActivity(book);
		assertEquals(SendNowStepThreeActivity.class.getName(), className(free));
		// The contact in row 1 does not qualify, so the amounts screen opens.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_send).performClick();
		idle();
		assertEquals(SendNowStepTwoActivity.class.getName(), className(nextActivity(book)));
	}

	// ---- credit cards ----

	private static boolean ticked(ListView cards, int position) {
		// Builds a fresh row view and reads its tick image. The tick is an image button, not a
		// checkable widget, so the drawable's source resource is compared.
		ImageButton box = (ImageButton) cards.getAdapter().getView(position, null, cards).findViewById(R.id.chk_card);
		return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.chack_box_chack;
	}

	@Test
	public void cardsCanBeMadePrimaryAndDeleted() throws Exception {
		String token = signIn();
		addCard(token, cardNumber());
		String second = cardNumber();
		addCard(token, second);
		GetCreditCardsActivity screen = start(GetCreditCardsActivity.class, new Intent());
		ListView cards = (ListView) screen.findViewById(R.id.list_creditcard);
		assertEquals(2, cards.getAdapter().getCount());
		// The first card added becomes the default one.
		assertTrue(ticked(cards, 0));
		assertFalse(ticked(cards, 1));

		// Clicking the second card's box makes it the default and unticks the first, and the
		// server agrees.
		cards.getAdapter().getView(1, null, cards).findViewById(R.id.chk_card).performClick();
		idle();
		assertFalse(ticked(cards, 0));
		assertTrue(ticked(cards, 1));
		assertTrue(serverList("getCreditCards", token).getJSONObject(1).getBoolean("Default"));

		// The long click is fired through the listener with a freshly built view, position 0 and
		// id 0, which opens the delete dialog for the first card.
		cards.getOnItemLongClickListener().onItemLongClick(cards, cards.getAdapter().getView(0, null, cards), 0, 0);
		Dialog delete = ShadowDialog.getLatestDialog();
		delete.findViewById(R.id.btn_delete_card).performClick();
		idle();
		// After deletion a toast confirms it and the card screen restarts itself. The card left
		// shows the second number's digits from index 12 on at the end of its masked display.
		assertEquals(screen.getString(R.string.credit_card_deleted_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(GetCreditCardsActivity.class.getName(), className(nextActivity(screen)));
		JSONArray left = serverList("getCreditCards", token);
		assertEquals(1, left.length());
		assertTrue(left.getJSONObject(0).getString("DisplayNumber").endsWith(second.substring(12)));
	}

	@Test
	public void cardIsAddedFromTheCardList() throws Exception {
		String token = signIn();
		GetCreditCardsActivity screen = start(GetCreditCardsActivity.class, new Intent());
		// With no cards, a message view is visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_message).getVisibility());
		click(screen, R.id.btn_add);
		AddCreditCardActivity form = start(nextActivity(screen));
		// The CVV help dialog opens, and its close button dismisses it.
		click(form, R.id.btn_cvv_info);
		Dialog cvv = ShadowDialog.getLatestDialog();
		assertTrue(cvv.isShowing());
		cvv.findViewById(R.id.btnCloseDialog).performClick();
		assertFalse(cvv.isShowing());

		((Spinner) form.findViewById(R.id.spnr_card_type)).setSelection(1);
		((Spinner) form.findViewById(R.id.spnr_month)).setSelection(12);
		((Spinner) form.findViewById(R.id.spnr_year)).setSelection(3);
		((Spinner) form.findViewById(R.id.spnr_country)).setSelection(2);
		// Spinner positions: card type 1, month 12, year 3, country 2. Country position 2 reaches
		// the server as CountryCode CA.
		idle();
		type(form, R.id.edttxt_holder_name, "Ana Lopez");
		type(form, R.id.edttxt_card_number, cardNumber());
		type(form, R.id.edttxt_cvv_code, "321");
		type(form, R.id.edttxt_billing_address_line1, "2 King St");
		type(form, R.id.edttxt_city, "Toronto");
		type(form, R.id.edttxt_state, "ON");
		type(form, R.id.edttxt_zip_code, "M5H2N2");
		click(form, R.id.btn_add_continue);

		// Adding returns to a fresh card list that holds the new card with its holder name.
		screen = start(nextActivity(form));
		ListView cards = (ListView) screen.findViewById(R.id.list_creditcard);
		assertEquals(1, cards.getAdapter().getCount());
		View row = cards.getAdapter().getView(0, null, cards);
		assertEquals("Ana Lopez", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("CA", serverList("getCreditCards", token).getJSONObject(0).getJSONObject("Address")
				.getString("CountryCode"));
	}

	// ---- language ----

	@Test
	public void spanishIsSetOnTheServerAndShown() throws Exception {
		String token = signIn();
		SelectLanguageActivity language = start(SelectLanguageActivity.class, new Intent());
		click(language, R.id.rdbtn_spanish);
		click(language, R.id.btn_set);
		// The success alert is already in Spanish, so the switch takes effect before the alert is
		// built.
		assertEquals("Su idioma se cambió correctamente.", alertMessage());
		// The server records the language code es.
		assertEquals("es", get(Constants.GET_CUSTOMER_BY_TOKEN + token).getJSONObject("Data").getString("Lang"));

		// OK on the alert opens the dashboard, whose header now shows the Spanish title.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		idle();
		DashboardActivity dashboard = start(nextActivity(language));
		assertEquals("Panel principal",
				((TextView) dashboard.findViewById(R.id.txtvw_header_text)).getText().toString());

		// With a region in the qualifiers, the Spanish radio button is still checked, so the
		// screen matches on the language part alone.
		RuntimeEnvironment.setQualifiers("es-rMX"); // a Spanish device with a region
		language = start(SelectLanguageActivity.class, new Intent());
		assertTrue(((RadioButton) language.findViewById(R.id.rdbtn_spanish)).isChecked());
	}

	// ---- password ----

	@Test
	public void passwordIsChangedAndTheNewOneLogsIn() throws Exception {
		String token = signIn();
		// The e-mail is read from the server so that the login below can use it.
		String email = get(Constants.GET_CUSTOMER_BY_TOKEN + token).getJSONObject("Data").getString("Email");
		ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
		type(change, R.id.edttxt_current_password, PASSWORD);
		type(change, R.id.edttxt_new_password, "newer42");
		type(change, R.id.edttxt_confirm_new_password, "newer42");
		click(change, R.id.btn_submit);
		// The alert confirms the change, and OK then finishes the screen.
		assertEquals(change.getString(R.string.password_has_been_changed_successfully), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(change.isFinishing());

		// The login query is built by appending the e-mail and the new password to GET_CUSTOMER,
		// and it succeeds.
		JSONObject login = get(Constants.GET_CUSTOMER + email + "&password=newer42");
		assertTrue(login.getJSONObject("Status").getBoolean("Success"));
	}

	@Test
	public void passwordChangeRejectsEmptyMismatchedAndWrongOldPassword() throws Exception {
		signIn();
		ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
		// Checks run in order: current password empty, new password empty, confirmation not
		// matching, then the current password against the server.
		click(change, R.id.btn_submit);
		assertEquals(change.getString(R.string.enter_current_password_msg), alertMessage());
		type(change, R.id.edttxt_current_password, PASSWORD);
		click(change, R.id.btn_submit);
		assertEquals(change.getString(R.string.enter_new_password_msg), alertMessage());
		type(change, R.id.edttxt_new_password, "newer42");
		type(change, R.id.edttxt_confirm_new_password, "newer43");
		click(change, R.id.btn_submit);
		assertEquals(change.getString(R.string.enter_confirm_new_password_match_msg), alertMessage());
		// The confirmation is retyped to match, so that only the wrong current password fails the
		// next submit.
		type(change, R.id.edttxt_current_password, "wrong-old");
		type(change, R.id.edttxt_confirm_new_password, "newer42");
		click(change, R.id.btn_submit);
		assertEquals(change.getString(R.string.existing_password_doesnt_match_what_on_file), alertMessage());
		// A rejected change keeps the screen open.
		assertFalse(change.isFinishing());
	}

	// ---- push notifications ----

	@Test
	public void pushNotificationsTurnOffAndOn() throws Exception {
		String token = signIn();
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		ListView menu = (ListView) dashboard.findViewById(R.id.list);
		// Row 9 is the push toggle. The first click turns push off, so push starts on for a new
		// session.
		clickRow(menu, 9);
		assertFalse(((CheckBox) menu.getAdapter().getView(9, null, menu).findViewById(R.id.chk_push)).isChecked());

		// The second click turns push on. After runPushService, GCMRegistrar reports the device
		// registered, and the server holds its token and device type.
		clickRow(menu, 9);
		runPushService();
		assertTrue(GCMRegistrar.isRegistered(dashboard));
		assertTrue(((CheckBox) menu.getAdapter().getView(9, null, menu).findViewById(R.id.chk_push)).isChecked());
		String deviceToken = (String) serverState(token, "deviceToken");
		// Only the token's prefix is checked, not its full value.
		assertTrue(deviceToken, deviceToken.startsWith("APA91"));
		assertEquals("Android", serverState(token, "deviceType"));

		// Turning push off unregisters the device and sets the server's token to an empty string.
		clickRow(menu, 9);
		runPushService();
		assertFalse(GCMRegistrar.isRegistered(dashboard));
		assertFalse(((CheckBox) menu.getAdapter().getView(9, null, menu).findViewById(R.id.chk_push)).isChecked());
		assertEquals("", serverState(token, "deviceToken"));

		// Turning push on a second time leaves exactly one receiver registered for the
		// display-message action.
		clickRow(menu, 9);
		runPushService();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Constants.DISPLAY_MESSAGE_ACTION)).size());
	}

	// ---- screens nothing else starts ----

	@Test
	public void deleteCardAndSendAgainScreensOpen() throws Exception {
		// No sign-in is done; both screens are started directly with an empty intent.
		DeleteCreditCardActivity deleteCard = start(DeleteCreditCardActivity.class, new Intent());
		assertEquals(deleteCard.getString(R.string.delete),
				((TextView) deleteCard.findViewById(R.id.btn_delete_card)).getText().toString());
		RoboMenu menu = new RoboMenu(deleteCard);
		// onCreateOptionsMenu returns true and adds a settings item titled from action_settings.
		assertTrue(deleteCard.onCreateOptionsMenu(menu));
		assertEquals(deleteCard.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle());

		SendAgainActivity sendAgain = start(SendAgainActivity.class, new Intent());
		assertEquals(sendAgain.getString(R.string.send_again),
				((TextView) sendAgain.findViewById(R.id.txtvw_header_text)).getText().toString());
		// Cancel finishes the send-again screen.
		click(sendAgain, R.id.btn_cancel);
		assertTrue(sendAgain.isFinishing());
	}
}
