package com.telvarix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.library.ServiceResponse;
import com.telvarix.parser.Parser;
import com.telvarix.parser.ParserGetCreditCards;
import com.telvarix.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void emailAndPhoneRulesAcceptOnlyWellFormedInput() {
		assertTrue(Constants.isValidEmail("ana.lopez@mail.example"));
		assertFalse(Constants.isValidEmail(null));
		assertFalse(Constants.isValidEmail("ana.lopez.mail.example"));
		assertFalse(Constants.isValidEmail("ana@"));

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
		assertTrue(Parser.getAllContacts(empty, activity).isEmpty());
		assertTrue(Parser.getTransactionHistory(empty, activity).isEmpty());
		assertTrue(Parser.getScheduleLoads(empty, activity).isEmpty());
		assertNull(ParserGetCreditCards.parseGetCreditCardsResponse(empty, activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
