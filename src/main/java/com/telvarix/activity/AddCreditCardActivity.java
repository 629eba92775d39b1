/*
 * Collects credit card and billing details and submits them to the server. Startup requests card
 * types, and the card-type response triggers the country request. Both replies, and the later
 * add-card reply, come back through onTaskComplete and are told apart by their service-type
 * string. Choosing a country switches the state input between a spinner, for the United States,
 * and a free-text field. Continue runs fillDetails, which copies the form into fields that onClick
 * then reads to build the JSON body. The "Previous" extra decides where success and the back key
 * lead.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.CreditCardType;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.containers.CardTypeAdapter;
import com.telvarix.containers.CountryAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, task-complete and spinner-selection listener; callbacks are
 * routed by view ID or by service-type tag.
 */
public class AddCreditCardActivity extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener<ServiceResponse>, AdapterView.OnItemSelectedListener {
	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask;
	/**
	 * Used only for the add-card POST, which carries a JSON body rather than an APIRequest.
	 */
	private StartFreeTrialAsyncTask addCreditCardAsyncTask;
	private Button btn_app_logo, btn_add_continue, btn_cancel, btn_cvv_info;
	private TextView txtvw_header_title;
	EditText edttxt_holder_name, edttxt_card_number, edttxt_cvv_code,
			edttxt_billing_address_line1, edttxt_billing_address_line2,
			edttxt_city, edttxt_state, edttxt_zip_code;
	Spinner spnr_card_type, spnr_month, spnr_year, spnr_country, spnr_state;
	/**
	 * Snapshot of the form taken by fillDetails; onClick reads these after validation instead of
	 * reading the views again.
	 */
	String cardHorlderName, cvvCode, billingAddressLine1, billingAddressLine2,
			zipCode, stateName, cityName, cardNumber;
	/**
	 * Spinner positions where 0 is the placeholder row, so valid choices are 1 or more. The
	 * card-type and country positions index the parsed lists directly, because those same lists
	 * back the spinners.
	 */
	int monthIndex, yearIndex, creditcardIndex, countryIndex, stateIndex;
	ArrayList<CreditCardType> creditCardTypeArray;
	ArrayList<RegistrationContry> creditCardContriesArray;
	/**
	 * Compared case-insensitively with "DashboardActivity" after a successful add and on back; any
	 * other value leads to the card list.
	 */
	String previous;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_credit_card);
		previous = getIntent().getStringExtra("Previous");
		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.title_add_credit_card);

		// EditText for Credit card details
		edttxt_holder_name = (EditText) findViewById(R.id.edttxt_holder_name);
		edttxt_card_number = (EditText) findViewById(R.id.edttxt_card_number);
		edttxt_cvv_code = (EditText) findViewById(R.id.edttxt_cvv_code);
		edttxt_billing_address_line1 = (EditText) findViewById(R.id.edttxt_billing_address_line1);
		edttxt_billing_address_line2 = (EditText) findViewById(R.id.edttxt_billing_address_line2);

		edttxt_state = (EditText) findViewById(R.id.edttxt_state);
		edttxt_city = (EditText) findViewById(R.id.edttxt_city);
		edttxt_zip_code = (EditText) findViewById(R.id.edttxt_zip_code);

		// Buttons for giving links
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_add_continue = (Button) findViewById(R.id.btn_add_continue);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		// Button for CVV INFO
		btn_cvv_info = (Button) findViewById(R.id.btn_cvv_info);
		btn_cvv_info.setOnClickListener(this);

		// The year list has a placeholder at position 0, then 14 entries. If the current year is
		// Y, the entries are Y through Y+13.
		ArrayList<String> years = new ArrayList<String>();
		years.add(getResources().getString(R.string.str_year));
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = thisYear; i <= (thisYear + 13); i++) {
			years.add(Integer.toString(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, years);
		// Date Spinner
		spnr_year = (Spinner) findViewById(R.id.spnr_year);

		spnr_year.setAdapter(adapter);

		// type of card Spinner
		spnr_card_type = (Spinner) findViewById(R.id.spnr_card_type);

		// month Spinner
		spnr_month = (Spinner) findViewById(R.id.spnr_month);

		// country Spinner
		spnr_country = (Spinner) findViewById(R.id.spnr_country);
		// States Spinner
		spnr_state = (Spinner) findViewById(R.id.spnr_state);

		// Only the card-type load starts here. Without a network nothing is requested, and both
		// the card-type and country spinners stay empty.
		if (Constants.isNetworkAvailable(this)) {

			apiRequest = new APIRequest(
					Constants.BASE_URL + Constants.GET_CREDITCARD_TYPE,
					APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(this, "Cardtype", this,
					getResources().getString(R.string.loading_card));
			iSendAsyncTask.execute(apiRequest);

		}

		btn_app_logo.setOnClickListener(this);
		btn_add_continue.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		spnr_country.setOnItemSelectedListener(this);

	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {

		if (result != null) {
			if (method.equalsIgnoreCase("Cardtype")) {
				// The country request is sent before the card-type result is checked, so countries
				// load even if parsing card types fails. It still needs a non-null result and a
				// network.
				if (Constants.isNetworkAvailable(this)) {
					apiRequest = new APIRequest(Constants.BASE_URL
							+ Constants.GET_CREDITCARD_COUNTRIES,
							APIRequest.RequestMethod.GET);
					iSendAsyncTask = new ISendAsyncTask(this, "Country", this,
							getResources().getString(R.string.loading_countries));
					iSendAsyncTask.execute(apiRequest);
					// A response counts as successful only when its exception type's name equals
					// "NONE", ignoring case.
					if (result.getResponseExceptionType().toString()
							.equalsIgnoreCase("NONE")) {
						creditCardTypeArray = Parser.getCreditCardType(result,
								this);
						if (method.equalsIgnoreCase("Cardtype")) {
							CardTypeAdapter adapter = new CardTypeAdapter(this,
									0, R.id.txt_country_name,
									creditCardTypeArray);
							spnr_card_type.setPrompt("Cardtype");
							spnr_card_type.setAdapter(adapter);
						}
					}
				}
			} else if (method.equalsIgnoreCase("Country")) {
				if (result.getResponseExceptionType().toString()
						.equalsIgnoreCase("NONE")) {
					// The adapter is replaced only when parsing returns a list, so a failed parse
					// leaves the country spinner as it was.
					creditCardContriesArray = Parser.getRegistrationCountry(
							result, this);
					if (creditCardContriesArray != null) {
						CountryAdapter adapter = new CountryAdapter(this, 0,
								R.id.txt_country_name, creditCardContriesArray);
						spnr_country.setPrompt("Country");
						spnr_country.setAdapter(adapter);
					}
				}
			} else if (method.equalsIgnoreCase("addcreditcard")) {
				if (result.getResponseExceptionType().toString()
						.equalsIgnoreCase("NONE")) {

					// Nothing happens on a failed add; the user stays on this screen with the form
					// intact.
					if (Parser.addCreditCardStatus(result, this)) {
						// Coming from the dashboard, success continues to
						// ScheduleStepThreeActivity with isFromDashboard=true; every other origin
						// returns to the card list.
						if (previous.equalsIgnoreCase("DashboardActivity")) {
							Intent scheduleIntent = new Intent(this,
									ScheduleStepThreeActivity.class);
							scheduleIntent.putExtra("isFromDashboard", true);
							startActivity(scheduleIntent);
						} else {
							Intent creditCardIntent = new Intent(this,
									GetCreditCardsActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP brings back an existing card list instance
							// and drops the activities above it, so this screen does not stay on
							// the back stack.
							creditCardIntent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(creditCardIntent);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cvv_info:
			showCvvDialog();
			break;
		case R.id.btn_add_continue:
			// Validation runs first, so its alerts still appear when offline. The network check
			// happens only after all fields pass.
			if (fillDetails() && Constants.isNetworkAvailable(this)) {

				// These lookups rely on the indexes fillDetails just stored. Because both are at
				// least 1, they skip the placeholder rows.
				CreditCardType creditCardType = creditCardTypeArray
						.get(creditcardIndex);

				RegistrationContry creditCardContries = creditCardContriesArray
						.get(countryIndex);
				// The state comes from whichever control the country choice made visible.
				if (spnr_state.getVisibility() == View.VISIBLE) {
					stateName = spnr_state.getSelectedItem().toString();
				} else {
					stateName = edttxt_state.getText().toString();
				}
				JSONObject jsonObjAddCard = new JSONObject();
				try {
					CustomerDetail customerDetail = new CustomerDetail();
					
					// The session token from CustomerDetail authenticates the request.
					jsonObjAddCard.put("token", customerDetail.getToken(this));
					jsonObjAddCard.put("CCTypeId", creditCardType.getValue());
					jsonObjAddCard.put("CountryID",
							creditCardContries.getCountryCode());
					jsonObjAddCard.put("CCNumber", cardNumber);
					jsonObjAddCard.put("HolderName", cardHorlderName);
					jsonObjAddCard.put("Street1", billingAddressLine1);
					jsonObjAddCard.put("Street2", billingAddressLine2);
					jsonObjAddCard.put("City", cityName);
					jsonObjAddCard.put("State", stateName);
					jsonObjAddCard.put("Zip", zipCode);
					jsonObjAddCard.put("CCV", cvvCode);
					// ExpMonth sends the month spinner position as a number, while ExpYear sends
					// the visible year text. Month row 3 sends 3, and a year row sends its label
					// such as "Y+2".
					jsonObjAddCard.put("ExpMonth", monthIndex);
					jsonObjAddCard.put("ExpYear", spnr_year.getSelectedItem()
							.toString());

					URL url = new URL(Constants.BASE_URL
							+ Constants.ADD_CREDIT_CARD);
					// The task posts the JSON string to the URL and reports back under the
					// "addcreditcard" tag handled in onTaskComplete.
					addCreditCardAsyncTask = new StartFreeTrialAsyncTask(this,
							"addcreditcard", this, getResources().getString(
									R.string.loading), jsonObjAddCard
									.toString());
					addCreditCardAsyncTask.execute(url);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			}
			break;
		case R.id.btn_cancel:
			// Cancel opens the card list without CLEAR_TOP and closes this screen.
			Intent creditCardIntent = new Intent(this,
					GetCreditCardsActivity.class);
			startActivity(creditCardIntent);
			finish();
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(this);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position,
			long id) {
		// Position 0 is the country placeholder, so the free-text state field is shown and
		// cleared.
		if (position != 0) {

			// The spinner position indexes the parsed country list directly, because that list
			// backs the spinner.
			RegistrationContry creditCardContries = creditCardContriesArray
					.get(position);

			String selectedContry = creditCardContries.getCountryName();

			// The United States is matched by its localized display name. The state spinner is
			// reset to its placeholder so no earlier state choice carries over.
			if (selectedContry
					.equalsIgnoreCase(getResources().getString(
							R.string.united_states))) {
				spnr_state.setSelection(0);
				spnr_state.setVisibility(View.VISIBLE);
				edttxt_state.setVisibility(View.GONE);
			} else {

				// The typed state is cleared when switching to free text, so text entered for a
				// previous country is not submitted.
				edttxt_state.setText("");
				spnr_state.setVisibility(View.GONE);
				edttxt_state.setVisibility(View.VISIBLE);
			}
		} else {
			edttxt_state.setText("");
			spnr_state.setVisibility(View.GONE);
			edttxt_state.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * this will fill the Credit card Details
	 */
	private boolean fillDetails() {
		// Every form value is copied into fields before any check, so onClick can use them once
		// this returns true.
		creditcardIndex = spnr_card_type.getSelectedItemPosition();
		cardHorlderName = edttxt_holder_name.getText().toString();
		cardNumber = edttxt_card_number.getText().toString();
		monthIndex = spnr_month.getSelectedItemPosition();
		yearIndex = spnr_year.getSelectedItemPosition();
		cvvCode = edttxt_cvv_code.getText().toString();
		countryIndex = spnr_country.getSelectedItemPosition();

		billingAddressLine1 = edttxt_billing_address_line1.getText().toString();
		billingAddressLine2 = edttxt_billing_address_line2.getText().toString();
		cityName = edttxt_city.getText().toString();
		zipCode = edttxt_zip_code.getText().toString();
		boolean isStateSelected = isStateSelected();
		boolean isValid;
		if (cardHorlderName.equalsIgnoreCase("") || creditcardIndex <= 0
				|| cardNumber.equalsIgnoreCase("") || monthIndex <= 0
				|| yearIndex <= 0 || cvvCode.equalsIgnoreCase("")
				|| countryIndex <= 0 || billingAddressLine1.equalsIgnoreCase("")
				|| zipCode.equalsIgnoreCase("") || !isStateSelected || cityName.equalsIgnoreCase("")) {
			if (creditcardIndex <= 0) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.select_credit_card_message), this);
			}

			else if (cardHorlderName.equalsIgnoreCase("")) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.missing_card_holder_name_message),
						this);

			} else if (cardNumber.equalsIgnoreCase("")) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.missing_card_number_message), this);

			} else if (monthIndex <= 0) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.enter_expiration_month_message),
						this);

			} else if (yearIndex <= 0) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.enter_expiration_year_message),
						this);

			} else if (cvvCode.equalsIgnoreCase("")) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.missing_security_code_message),
						this);

			} else if (countryIndex <= 0) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.select_country_message), this);

			} else if (billingAddressLine1.equalsIgnoreCase("")) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.missing_address_message), this);
			} else if (cityName.equalsIgnoreCase("")) {
				isValid = false;
				Constants.showAlertDialog("Remitco.example", getResources()
						.getString(R.string.missing_city_message), this);
			} else if (spnr_state.getVisibility() == View.VISIBLE) {
				stateIndex = spnr_state.getSelectedItemPosition();
				if (stateIndex <= 0) {
					isValid = false;
					Constants.showAlertDialog("Remitco.example", getResources()
							.getString(R.string.select_state_message), this);
				}else{
					stateName = spnr_state.getSelectedItem().toString();
					if (zipCode.equalsIgnoreCase("")) {
						isValid = false;
						Constants.showAlertDialog("Remitco.example", getResources()
								.getString(R.string.missing_zip_postal_message),
								this);
					}
				}

			} else {
							
				stateName = edttxt_state.getText().toString();
				if (stateName.equalsIgnoreCase("")){
					isValid = false;
					Constants.showAlertDialog("Remitco.example", getResources()
							.getString(R.string.missing_state_message),
							this);
				}else if (zipCode.equalsIgnoreCase("")) {
					isValid = false;
					Constants.showAlertDialog("Remitco.example", getResources()
							.getString(R.string.missing_zip_postal_message),
							this);
				}
			}
			// Every path through the missing-field branch ends false here, whether or not an inner
			// alert was shown.
			isValid = false;
		} else {

			// Reached only when every required field is filled and every spinner is past its
			// placeholder.
			isValid = true;
		}
		return isValid;
	}

	/**
	 * OPen the popup dialog for Showing CVV
	 */

	public void showCvvDialog() {
		// The dialog has no title bar and shows the CVV help layout; its close button just
		// dismisses it.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.cvv_dialog);

		ImageButton btnCloseDialog = (ImageButton) dialog
				.findViewById(R.id.btnCloseDialog);
		btnCloseDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// The window's current attributes are copied before changing them, so only the width (full
		// screen) and height (wrap content) differ.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);

		// A transparent window background lets the layout's own background and edges show instead
		// of the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	public boolean isStateSelected()

	{
		// A visible state spinner needs a position above 0; otherwise the free-text state must be
		// non-empty.
		if (spnr_state.getVisibility() == View.VISIBLE) {
			stateIndex = spnr_state.getSelectedItemPosition();
			if (stateIndex <= 0) {
				return false;
			}

		} else {
			if (edttxt_state.getText().toString().equalsIgnoreCase("")) {
				return false;
			}
		}
		return true;

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back from a dashboard origin opens DashboardActivity with isFromDashboard=true;
	    	// every other origin goes to the card list with CLEAR_TOP.
	    	if (previous.equalsIgnoreCase("DashboardActivity")) {
				Intent scheduleIntent = new Intent(this,
						DashboardActivity.class);
				scheduleIntent.putExtra("isFromDashboard", true);
				startActivity(scheduleIntent);
			}else{
				Intent creditCardIntent = new Intent(this,
						GetCreditCardsActivity.class);
				creditCardIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(creditCardIntent);
			}

	    }
	    // The default key handling runs for every key, including back after the new screen has
	    // been started.
	    return super.onKeyDown(keyCode, event);
	}
}
