/*
 * Turns a credit card list response into beans. Status is read as a nested JSON object whose
 * Success flag decides between reading the Data array and passing ErrorDescription to
 * Constants.checkErrorMsg. While parsing, it sets the static defaultIndex, so callers read that
 * value after each call.
 */
package com.telvarix.parser;

import android.app.Activity;

import com.telvarix.activity.BuyLDIStepThreeActivity;
import com.telvarix.activity.SendNowStepThreeActivity;
import com.telvarix.bean.BeanGetCreditCards;
import com.telvarix.utils.Constants;
import com.library.ServiceResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserGetCreditCards {

	private static final String TAG = ParserGetCreditCards.class
			.getSimpleName();

	/**
	 * One-based position of the default card in the last returned list, or 0 when none was marked.
	 */
	public static int defaultIndex = 0;

	public static ArrayList<BeanGetCreditCards> parseGetCreditCardsResponse(
			ServiceResponse response, Activity act) {

		ArrayList<BeanGetCreditCards> arrlistGetCreditCards = new ArrayList<BeanGetCreditCards>();
		// If no response is given, an empty list is returned; if Data is absent or null, or any
		// parsing step throws, null is returned.
		defaultIndex = 0;

		if (response != null) {
			try {
				JSONObject jObject = new JSONObject(response.getData()
						.toString());
				String strStatus = jObject.optString("Status");

				JSONObject jobjStatus = new JSONObject(strStatus);

				boolean isSuccess = jobjStatus.optBoolean("Success");
				String strErrorDescription = jobjStatus
						.optString("ErrorDescription");

				if (isSuccess) {
					String strData = jObject.optString("Data");

					// A JSON null Data reads as the string "null" through optString.
					if (strData != null && !"null".equals(strData)) {
						JSONArray jArrayData = new JSONArray(strData);

						for (int i = 0; i < jArrayData.length(); i++) {

							BeanGetCreditCards beanGetCreditCards = new BeanGetCreditCards();

							JSONObject jObj = jArrayData.getJSONObject(i);
							boolean isDisplay = false;

							int dataStatus = jObj.optInt("Status");

							// On the two step-three screens only cards with Status 1 are kept;
							// every other screen keeps all cards.
							if (act instanceof SendNowStepThreeActivity
									|| act instanceof BuyLDIStepThreeActivity) {
								if (dataStatus == 1) {
									isDisplay = true;
								}
							} else {
								isDisplay = true;
							}

							if (isDisplay) {

								int id = jObj.optInt("ID");
								beanGetCreditCards.setId(id);

								beanGetCreditCards.setDataStatus(dataStatus);

								boolean expired = jObj.optBoolean("Expired");
								beanGetCreditCards.setExpired(expired);

								boolean isdefault = jObj.optBoolean("Default");
								beanGetCreditCards.setDefault(isdefault);
								if (isdefault) {
									// Size is taken before the add, so if the third kept card is
									// the default the value is 3. If several cards are marked, the
									// last one wins.
									defaultIndex = arrlistGetCreditCards.size() + 1;
								}

								String strCardHolderName = jObj
										.optString("CardHolderName");
								beanGetCreditCards
										.setCardHolderName(strCardHolderName);

								String strDisplayNumber = jObj
										.optString("DisplayNumber");
								beanGetCreditCards
										.setDisplayNumber(strDisplayNumber);

								String strAddress = jObj.optString("Address");
								// Address is a nested object. A card with no Address gives an
								// empty string here, and new JSONObject throws on that, so the
								// catch turns the whole result into null.
								JSONObject jObjAddress = new JSONObject(
										strAddress);

								String strAddressOne = jObjAddress
										.optString("Address1");
								beanGetCreditCards.setAddressOne(strAddressOne);

								String strAddressTwo = jObjAddress
										.optString("Address2");
								beanGetCreditCards.setAddressTwo(strAddressTwo);

								String strCity = jObjAddress.optString("City");
								beanGetCreditCards.setCity(strCity);

								String strCountryCode = jObjAddress
										.optString("CountryCode");
								beanGetCreditCards
										.setCountryCode(strCountryCode);

								String strState = jObjAddress
										.optString("State");
								beanGetCreditCards.setState(strState);

								String strZip = jObjAddress.optString("Zip");
								beanGetCreditCards.setZip(strZip);

								arrlistGetCreditCards.add(beanGetCreditCards);
							}

						}
					} else {
						arrlistGetCreditCards = null;
					}
				} else {

					// When Success is false, the list returned stays empty and not null.
					Constants.checkErrorMsg(strErrorDescription, act);
				}

			} catch (Exception e) {
				e.printStackTrace();
				arrlistGetCreditCards = null;
			}
		}

		return arrlistGetCreditCards;
	}
}
