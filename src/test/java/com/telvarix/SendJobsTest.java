/*
 * Drives the paid and free sending flows end to end: send now in three steps, Buy LDI in three
 * steps, and the transaction history with its send-again action. Tests seed the account through
 * the server API and enter screens through a fresh dashboard where the dashboard's routing
 * matters. Results are checked on the newest transaction the server returns. Shared helpers choose
 * spinner positions, fill a card form, press a step's continue or send-now button and assert the
 * alert, and press OK on the send confirmation to reach the popup that follows.
 */
package com.telvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvarix.activity.AccountSecurityActivity;
import com.telvarix.activity.BuyLDIStepOneActivity;
import com.telvarix.activity.BuyLDIStepThreeActivity;
import com.telvarix.activity.BuyLDIStepTwoActivity;
import com.telvarix.activity.DashboardActivity;
import com.telvarix.activity.SendNowStepOneActivity;
import com.telvarix.activity.SendNowStepThreeActivity;
import com.telvarix.activity.SendNowStepTwoActivity;
import com.telvarix.activity.TransactionActivity;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.LDICarrier;
import com.telvarix.bean.SelectAmount;
import com.telvarix.utils.Constants;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Send now, Buy LDI and the transaction history with "send again". */
public class SendJobsTest extends AppTestBase {
	@Test
	public void sendNowToASearchedContactWithASavedCardSendsTheLoadAndShowsTheDingPopup() throws Exception {
		// The account already has one contact, so with a second one added the phone book shows two
		// rows.
		String token = signInWithoutFreeLoad();
		JSONObject maria = addContact(token, "Maria");
		String card = cardNumber();
		addCard(token, card);

		SendNowStepOneActivity one = start(fromDashboard(0));
		ListView list = one.findViewById(R.id.list_phone_book);
		assertEquals(2, list.getAdapter().getCount());
		// The search narrows the list to the one matching contact.
		type(one, R.id.edt_search, "mar");
		idle();
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertTicked(list, 0);
		SendNowStepTwoActivity two = next(one, R.id.btn_continue);
		// Step two shows the chosen contact's display field and offers five amounts.
		assertEquals(maria.getString("DisplayField"), text(two, R.id.txt_phone_no));
		assertEquals(5, ((GridView) two.findViewById(R.id.grd_ammout)).getAdapter().getCount());
		pickAmount(two, 2);
		// Amount position 2 shows as MXN 340/$20.00 on step three and reaches the server as load
		// choice 11-20.
		SendNowStepThreeActivity three = next(two, R.id.btn_continue);
		assertEquals("MXN 340/$20.00", text(three, R.id.txtvw_label_htg));

		sendAndConfirm(three);

		JSONObject sent = lastTransaction(token);
		assertEquals("11-20", sent.getString("LoadChoice"));
		// The load went to the chosen contact's phone and was charged to the saved card, matched
		// on the card number's digits from index 12 on.
		assertEquals(maria.getLong("ForeignPhoneID"), sent.getLong("ForeignMobilePhoneID"));
		assertTrue(sent.getString("CCUsed").endsWith(card.substring(12)));
	}

	@Test
	public void sendNowAddsAContactInlineAndSendsTheFreeLoad() throws Exception {
		// A plain signIn leaves the free load unused, so step one shows the free-load banner.
		String token = signIn();
		SendNowStepOneActivity one = start(SendNowStepOneActivity.class, new Intent());
		assertEquals(View.VISIBLE, one.findViewById(R.id.linear_freeload_message).getVisibility());
		click(one, R.id.btn_add);
		assertEquals(View.VISIBLE, one.findViewById(R.id.linear_add_contact).getVisibility());
		select(one, R.id.spnr_country, 1); // Mexico: its carriers load
		select(one, R.id.spnr_select_carrier, 1); // Telcel, which has a free load
		type(one, R.id.edt_first_name, "Rosa");
		type(one, R.id.edt_last_name, "Diaz");
		type(one, R.id.edt_phone_number, "5512345678");
		// Continue adds the contact on the server and, because the carrier has a free load, skips
		// the amounts; the intent carries an amount whose load choice is f.
		click(one, R.id.btn_continue);

		Intent toStepThree = nextActivity(one);
		assertEquals("f", ((SelectAmount) toStepThree.getSerializableExtra("SelectAmount")).getLoadChoice());
		SendNowStepThreeActivity three = start(toStepThree);
		assertEquals("Free Recharge Load", text(three, R.id.txtvw_label_htg));
		click(three, R.id.btn_send_now);
		// The transaction is already on the server when the confirmation shows; OK is not pressed
		// here.
		assertEquals(three.getString(R.string.send_now_alert_message), alertMessage());

		JSONObject contact = get(Constants.GET_ALL_CONTACTS + token).getJSONArray("Data").getJSONObject(0);
		assertEquals("Rosa", contact.getString("FirstName"));
		assertEquals("5512345678", contact.getString("MobilePhone"));
		JSONObject sent = lastTransaction(token);
		assertEquals("f", sent.getString("LoadChoice"));
		assertEquals(contact.getLong("ForeignPhoneID"), sent.getLong("ForeignMobilePhoneID"));
		// Sending the free load uses it up, so FreeLoad drops to 0.
		assertEquals(0, get(Constants.GET_CUSTOMER_BY_TOKEN + token).getJSONObject("Data").getInt("FreeLoad"));
	}

	@Test
	public void sendNowWithNoCardAddsTheTypedCardAndPaysWithIt() throws Exception {
		String token = signInWithoutFreeLoad();
		SendNowStepOneActivity one = start(fromDashboard(0));
		clickRow(one.findViewById(R.id.list_phone_book), 0);
		SendNowStepTwoActivity two = next(one, R.id.btn_continue);
		pickAmount(two, 0);
		SendNowStepThreeActivity three = next(two, R.id.btn_continue);
		// With no saved card, step three shows the add-card form.
		assertEquals(View.VISIBLE, three.findViewById(R.id.view_add_card).getVisibility());

		click(three, R.id.btn_cvv_info);
		Dialog cvv = ShadowDialog.getLatestDialog();
		assertTrue(cvv.isShowing());
		cvv.findViewById(R.id.btnCloseDialog).performClick();
		assertFalse(cvv.isShowing());

		String card = cardNumber();
		// The typed card is added and charged. The server shows it as the card type name, twelve
		// stars and the tail, and amount position 0 is sent as 11-5.
		fillCard(three, card);
		click(three, R.id.btn_send_now);
		assertEquals(three.getString(R.string.send_now_alert_message), alertMessage());
		JSONObject sent = lastTransaction(token);
		assertEquals("11-5", sent.getString("LoadChoice"));
		assertEquals("Visa ************" + card.substring(12), sent.getString("CCUsed"));
	}

	@Test
	public void sendNowStepOneAsksForAContactOrEachFieldOfTheNewContact() throws Exception {
		signIn();
		SendNowStepOneActivity one = start(SendNowStepOneActivity.class, new Intent());
		// Step one checks, in order, that a contact is selected, then, once the add form is open,
		// first name, country, carrier and phone number.
		expectAlert(one, R.string.please_select_name_from_the_list);
		click(one, R.id.btn_add);
		expectAlert(one, R.string.please_enter_first_name);
		type(one, R.id.edt_first_name, "Rosa");
		expectAlert(one, R.string.select_country_message);
		select(one, R.id.spnr_country, 1);
		expectAlert(one, R.string.please_select_carrier);
		select(one, R.id.spnr_select_carrier, 1);
		expectAlert(one, R.string.please_enter_the_phone_number);
		// None of the failed attempts launched step two.
		assertNull(nextActivity(one));

		goOffline(); // the phone book never loads
		// Offline, the same first check fires and the add form still opens.
		SendNowStepOneActivity offline = start(SendNowStepOneActivity.class, new Intent());
		expectAlert(offline, R.string.please_select_name_from_the_list);
		click(offline, R.id.btn_add);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.linear_add_contact).getVisibility());
	}

	@Test
	public void sendNowAsksForAnAmountAndEachCardFieldAndRefusesABadCardNumber() throws Exception {
		signInWithoutFreeLoad();
		SendNowStepOneActivity one = start(fromDashboard(0));
		clickRow(one.findViewById(R.id.list_phone_book), 0);
		SendNowStepTwoActivity two = next(one, R.id.btn_continue);
		// Continue with no amount shows an alert and launches nothing.
		click(two, R.id.btn_continue);
		assertEquals(two.getString(R.string.please_select_an_amount_to_send), alertMessage());
		assertNull(nextActivity(two));
		pickAmount(two, 0);
		SendNowStepThreeActivity three = next(two, R.id.btn_continue);

		// With no saved card, step three checks each card field in form order. Each expectAlert
		// presses send now on the current state, so every field filled moves the failure on by one
		// field.
		expectAlert(three, R.string.select_credit_card_message);
		select(three, R.id.spnr_card_type, 1);
		expectAlert(three, R.string.missing_card_holder_name_message);
		type(three, R.id.edttxt_holder_name, "Ana Lopez");
		expectAlert(three, R.string.missing_card_number_message);
		// This number gets past each local check; it is refused only at the end, once every field
		// is filled and the card is submitted.
		type(three, R.id.edttxt_card_number, "4111111111111112"); // fails the Luhn check
		expectAlert(three, R.string.enter_expiration_month_message);
		select(three, R.id.spnr_month, 12);
		expectAlert(three, R.string.enter_expiration_year_message);
		select(three, R.id.spnr_year, 2);
		expectAlert(three, R.string.missing_security_code_message);
		type(three, R.id.edttxt_cvv_code, "123");
		expectAlert(three, R.string.select_country_message);
		select(three, R.id.spnr_country, 2); // Canada: the state is typed
		expectAlert(three, R.string.missing_address_message);
		type(three, R.id.edttxt_billing_address_line1, "1 King St");
		expectAlert(three, R.string.missing_city_message);
		type(three, R.id.edttxt_city, "Toronto");
		expectAlert(three, R.string.missing_state_message);
		type(three, R.id.edttxt_state, "ON");
		expectAlert(three, R.string.missing_zip_postal_message);
		type(three, R.id.edttxt_zip_code, "M5H 2N2");
		// Emptying the state brings back the local state alert, so the field checks still run
		// before the card is submitted.
		expectAlert(three, R.string.invalid_credit_card_number); // Error_27 from AddCreditCard
		type(three, R.id.edttxt_state, "");
		expectAlert(three, R.string.missing_state_message);
	}

	@Test
	public void sendNowOpensAccountSecurityOnceTheMonthlyLimitIsSpent() throws Exception {
		String token = signIn();
		JSONObject contact = addContact(token, "Luis");
		String card = addCard(token, cardNumber());
		// Six direct sends of 11-50 spend the monthly limit, and each one must succeed.
		for (int i = 0; i < 6; i++) // 6 x $50 = the $300 monthly limit
			assertTrue(post(Constants.SEND_LOAD, "token", token, "phoneBookID", contact.getInt("ID"), "loadIncrement",
					"11-50", "nickName", "", "creditCardID", card).getJSONObject("Status").getBoolean("Success"));

		// Dashboard entry 0 now opens the account security screen instead of send now step one.
		assertEquals(AccountSecurityActivity.class.getName(), fromDashboard(0).getComponent().getClassName());
	}

	@Test
	public void buyLdiSendsToATypedNumberWithTheSavedCard() throws Exception {
		String token = signInWithoutFreeLoad();
		String card = cardNumber();
		addCard(token, card);
		// Amount position 1 shows as MXN 170/$10.00 and is sent as 11-10.
		BuyLDIStepThreeActivity three = buyLdiStepThree("5587654321");
		assertEquals("MXN 170/$10.00", text(three, R.id.txt_amount));

		sendAndConfirm(three);

		JSONObject sent = lastTransaction(token);
		// An LDI load is recorded with requester name LDI and the typed number in place of a
		// contact.
		assertEquals("LDI", sent.getString("RequesterName"));
		assertEquals("5587654321", sent.getString("ForeignMobilePhone"));
		assertEquals("11-10", sent.getString("LoadChoice"));
		assertTrue(sent.getString("CCUsed").endsWith(card.substring(12)));
	}

	@Test
	public void buyLdiWithNoCardAddsTheTypedCardAndPaysWithIt() throws Exception {
		String token = signInWithoutFreeLoad();
		BuyLDIStepThreeActivity three = buyLdiStepThree("5587654321");
		assertEquals(View.VISIBLE, three.findViewById(R.id.view_add_card).getVisibility());
		String card = cardNumber();
		fillCard(three, card);
		// Clearing the state shows the state alert even with every other field filled; it is
		// retyped before sending.
		type(three, R.id.edttxt_state, "");
		expectAlert(three, R.string.missing_state_message);
		type(three, R.id.edttxt_state, "ON");
		click(three, R.id.btn_send_now);
		assertEquals(three.getString(R.string.send_now_alert_message), alertMessage());

		JSONObject sent = lastTransaction(token);
		assertEquals("LDI", sent.getString("RequesterName"));
		assertEquals("Visa ************" + card.substring(12), sent.getString("CCUsed"));
	}

	@Test
	public void buyLdiAsksForACarrierMatchingNumbersAndAnAmount() throws Exception {
		signInWithoutFreeLoad();
		BuyLDIStepOneActivity one = start(fromDashboard(1));
		// With matching numbers and no carrier, the carrier check fails first.
		type(one, R.id.edt_number, "5587654321");
		type(one, R.id.edt_re_number, "5587654321");
		expectAlert(one, R.string.please_select_carrier);
		select(one, R.id.spnr_buy_ldi_carrier, 1);
		// Once a carrier is set, a mismatched second entry is refused and nothing is launched.
		type(one, R.id.edt_re_number, "5587654320");
		expectAlert(one, R.string.phone_number_not_match);
		assertNull(nextActivity(one));
		type(one, R.id.edt_re_number, "5587654321");
		BuyLDIStepTwoActivity two = next(one, R.id.btn_continue);
		// Step two with no amount shows an alert and launches nothing.
		expectAlert(two, R.string.please_select_an_amount_to_send);
		assertNull(nextActivity(two));

		goOffline(); // the amounts never load
		// Offline step two, started with the same intent, still asks for an amount.
		BuyLDIStepTwoActivity offline = start(BuyLDIStepTwoActivity.class, two.getIntent());
		expectAlert(offline, R.string.please_select_an_amount_to_send);
	}

	@Test
	public void transactionHistoryShowsADetailAndSendsANormalOrAnLdiLoadAgain() throws Exception {
		String token = signInWithoutFreeLoad();
		// The contact added by signInWithoutFreeLoad is row 0 of the phone book.
		JSONObject luis = get(Constants.GET_ALL_CONTACTS + token).getJSONArray("Data").getJSONObject(0);
		String card = cardNumber();
		String cardId = addCard(token, card);
		// Two more loads are posted: a normal 11-10 load to that contact, then an 11-20 LDI load
		// to a typed number.
		post(Constants.SEND_LOAD, "token", token, "phoneBookID", luis.getInt("ID"), "loadIncrement", "11-10",
				"nickName", "", "creditCardID", cardId);
		post(Constants.SEND_LDI_LOAD, "token", token, "mobileNumber", "5587654321", "carrierID", "11",
				"loadIncrement", "11-20", "creditCardID", cardId);

		TransactionActivity history = start(fromDashboard(4));
		ListView list = history.findViewById(R.id.lst_transaction_history);
		assertEquals(3, list.getAdapter().getCount()); // the LDI load, the load, the free load
		// Row 1 is the normal load. Its detail shows the number with the +52- prefix, MXN 170 for
		// 11-10, a $ 10 charge and the masked card.
		clickRow(list, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("+52-" + luis.getString("MobilePhone"), text(detail, R.id.transaction_detail_sent_to));
		assertEquals("MXN 170", text(detail, R.id.transaction_detail_ammount));
		assertEquals("$ 10", text(detail, R.id.transaction_detail_charge));
		assertEquals("Visa ************" + card.substring(12), text(detail, R.id.transaction_detail_charge_to));
		assertEquals(history.getString(R.string.sent), text(detail, R.id.transaction_detail_status));
		// Send again on a normal load opens send now step two for the same contact, skipping the
		// contact pick.
		detail.findViewById(R.id.btn_send_again).performClick();
		idle();
		Intent again = nextActivity(history);
		assertEquals(SendNowStepTwoActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(luis.getString("DisplayField"),
				((BeanPhoneBookAllContacts) again.getSerializableExtra("beanPhoneBookAllContacts")).getDisplayField());

		// Row 0 is the LDI load; send again opens Buy LDI step two with carrier value 11 and the
		// typed number.
		clickRow(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_again).performClick();
		idle();
		Intent ldiAgain = nextActivity(history);
		assertEquals(BuyLDIStepTwoActivity.class.getName(), ldiAgain.getComponent().getClassName());
		assertEquals("11", ((LDICarrier) ldiAgain.getSerializableExtra("ldiCarrier")).getCarrierValue());
		assertEquals("5587654321", ldiAgain.getStringExtra("phoneNumber"));
	}

	// ---- helpers ----

	/** A signed-in customer whose free load went to a contact "Luis" (Telcel), so the paid amounts are offered. */
	private static String signInWithoutFreeLoad() throws Exception {
		// Spends the free load through a SEND_LOAD with load choice f and card id 0 to the new
		// contact.
		String token = signIn();
		JSONObject luis = addContact(token, "Luis");
		post(Constants.SEND_LOAD, "token", token, "phoneBookID", luis.getInt("ID"), "loadIncrement", "f", "nickName",
				"", "creditCardID", "0");
		return token;
	}

	/** Opens a dashboard entry (which re-reads the customer from the server); returns the screen it starts. */
	private static Intent fromDashboard(int entry) {
		// Each call starts a new dashboard, so every entry is opened from a fresh screen.
		DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
		clickRow(dashboard.findViewById(R.id.list), entry);
		return nextActivity(dashboard);
	}

	private static BuyLDIStepThreeActivity buyLdiStepThree(String phone) throws Exception {
		BuyLDIStepOneActivity one = start(fromDashboard(1));
		Spinner carriers = one.findViewById(R.id.spnr_buy_ldi_carrier);
		// Carrier position 1 is checked by name before it is chosen, so a reordered carrier list
		// fails here instead of sending to another carrier.
		assertEquals("Telcel (Mexico)", ((LDICarrier) carriers.getItemAtPosition(1)).getCarrierName());
		select(one, R.id.spnr_buy_ldi_carrier, 1);
		type(one, R.id.edt_number, phone);
		type(one, R.id.edt_re_number, phone);
		BuyLDIStepTwoActivity two = next(one, R.id.btn_continue);
		// Amount position 1 gives MXN 170/$10.00 on step three.
		pickAmount(two, 1);
		return next(two, R.id.btn_continue);
	}

	/**
	 * Fills every card field with values that pass the local checks; spinner positions are type 1,
	 * month 12, year 2 and country 2.
	 */
	private static void fillCard(Activity activity, String number) {
		select(activity, R.id.spnr_card_type, 1); // Visa
		type(activity, R.id.edttxt_holder_name, "Ana Lopez");
		type(activity, R.id.edttxt_card_number, number);
		select(activity, R.id.spnr_month, 12);
		select(activity, R.id.spnr_year, 2); // next year
		type(activity, R.id.edttxt_cvv_code, "123");
		select(activity, R.id.spnr_country, 2); // Canada
		type(activity, R.id.edttxt_billing_address_line1, "1 King St");
		type(activity, R.id.edttxt_city, "Toronto");
		type(activity, R.id.edttxt_state, "ON");
		type(activity, R.id.edttxt_zip_code, "M5H 2N2");
	}

	private static JSONObject lastTransaction(String token) throws Exception {
		JSONArray history = get(Constants.BASE_URL + Constants.GET_TRANSACTION_HISTORY + "/" + token)
				.getJSONArray("Data");
		// Index 0 is the newest transaction, as the history test shows with its last post at row
		// 0.
		return history.getJSONObject(0);
	}

	private static void select(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		// idle lets whatever the selection starts, such as a dependent spinner load, finish before
		// the caller goes on.
		idle();
	}

	/**
	 * T is inferred from the assignment at the call site, so a button that launches a different
	 * screen fails there with ClassCastException.
	 */
	private static <T extends Activity> T next(Activity activity, int buttonId) throws Exception {
		click(activity, buttonId);
		return start(nextActivity(activity));
	}

	/** Clicks continue / send now and checks the alert that follows. */
	private static void expectAlert(Activity activity, int messageId) {
		// Screens with a send-now button are validated through it, all others through continue.
		int button = activity.findViewById(R.id.btn_send_now) != null ? R.id.btn_send_now : R.id.btn_continue;
		click(activity, button);
		assertEquals(activity.getString(messageId), alertMessage());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup as above, for views inside a dialog.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Presses "send now", checks the confirmation, presses OK and checks the popup that follows. */
	private static void sendAndConfirm(Activity three) {
		click(three, R.id.btn_send_now);
		assertEquals(three.getString(R.string.send_now_alert_message), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The popup that follows OK is the latest dialog, and its image view must be visible.
		Dialog ding = ShadowDialog.getLatestDialog();
		assertTrue(ding.isShowing());
		assertEquals(View.VISIBLE, ding.findViewById(R.id.iv_try_ding).getVisibility());
	}
}
