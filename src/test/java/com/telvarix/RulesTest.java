/*
 * Checks rules that run outside a full screen flow: the e-mail and phone validators in Constants,
 * how the parsers treat answers whose Data is null or mixed, and that the request task runs to the
 * end with no callback.
 */
package com.telvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;

import com.library.APIRequest;
import com.library.ServiceResponse;
import com.telvarix.activity.SendNowStepThreeActivity;
import com.telvarix.parser.Parser;
import com.telvarix.parser.ParserGetCreditCards;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RulesTest extends AppTestBase {

	@Test
	public void emailAndPhoneRulesAcceptOnlyWellFormedInput() {
		assertTrue(Constants.isValidEmail("ana.lopez@mail.example"));
		// null is rejected rather than throwing.
		assertFalse(Constants.isValidEmail(null));
		assertFalse(Constants.isValidEmail("ana.lopez.mail.example"));
		assertFalse(Constants.isValidEmail("ana@"));

		// Digits may be split by hyphens or dots and led by one plus sign. Spaces, letters, an
		// empty string, null and a plus sign after the first character are refused.
		assertTrue(Constants.isGlobalPhoneNumber("+1-512.555-0199"));
		assertTrue(Constants.isGlobalPhoneNumber("5125550199"));
		assertFalse(Constants.isGlobalPhoneNumber(""));
		assertFalse(Constants.isGlobalPhoneNumber(null));
		assertFalse(Constants.isGlobalPhoneNumber("512 555 0199"));
		assertFalse(Constants.isGlobalPhoneNumber("512-CALL-NOW"));
		assertFalse(Constants.isGlobalPhoneNumber("1+512"));
	}

	@Test
	public void parsersGiveNoRowsForAnAnswerWithoutData() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ServiceResponse empty = new ServiceResponse("{\"Status\":{\"Success\":true,\"ErrorDescription\":\"\"},\"Data\":null}",
				ServiceResponse.ResponseExceptionType.NONE);
		// A null Data gives empty lists for contacts, history and schedules but null for cards,
		// and no error alert is shown for any of them.
		assertTrue(Parser.getAllContacts(empty, activity).isEmpty());
		assertTrue(Parser.getTransactionHistory(empty, activity).isEmpty());
		assertTrue(Parser.getScheduleLoads(empty, activity).isEmpty());
		assertNull(ParserGetCreditCards.parseGetCreditCardsResponse(empty, activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void parsersKeepTheShownCardsDefaultAndTheContactsPhoneId() {
		String card = "{\"ID\":%d,\"Status\":%d,\"Default\":%b,\"DisplayNumber\":\"Visa ****1111\",\"Address\":{}}";
		ServiceResponse cards = new ServiceResponse("{\"Status\":{\"Success\":true},\"Data\":["
				+ String.format(card, 1, 0, false) + "," + String.format(card, 2, 1, true) + "]}",
				ServiceResponse.ResponseExceptionType.NONE);
		// The activity is only built, not created, so no lifecycle method runs; the parser
		// receives it as the step-three screen.
		Activity stepThree = Robolectric.buildActivity(SendNowStepThreeActivity.class).get();
		// Of the two cards, only one is kept.
		assertEquals(1, ParserGetCreditCards.parseGetCreditCardsResponse(cards, stepThree).size());
		assertEquals(1, ParserGetCreditCards.defaultIndex); // the row after "card type" in the shown list

		// A numeric ForeignPhoneID comes back as its decimal string.
		assertEquals("10000012", Parser.getContact("{\"Status\":{\"Success\":true},\"Data\":{\"ID\":7,"
				+ "\"ForeignPhoneID\":10000012}}", stepThree).getForeignPhoneID());
	}

	@Test
	public void aTaskMadeWithoutACallbackFinishes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The task is made with no callback, yet running it and idling must still bring it to
		// FINISHED.
		ISendAsyncTask task = new ISendAsyncTask(activity);
		task.execute(new APIRequest(Constants.GET_REGISTRATION_COUNTRIES, APIRequest.RequestMethod.GET));
		idle();
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
	}
}
