/*
 * Runs the last step of the BuyLDI purchase: it shows the number and amount passed in from the
 * earlier step, loads the user's saved cards, and sends the load charged to a saved card, to a
 * card added on this screen, or as a free load. Each network call goes through ISendAsyncTask or
 * StartFreeTrialAsyncTask with a tag string. Every result comes back to onTaskComplete, which
 * branches on that tag and often starts the next call, so the screen runs as a chain of requests.
 * With no saved cards it fetches the card list, then card types, then countries. After adding a
 * card it fetches the card list again and then sends the load. For a free load it looks up the
 * customer and then sends. Shared fields carry state between these steps: apiRequest and
 * iSendAsyncTask are replaced for each request, isFromAddCard marks the card-list refresh that
 * follows adding a card, and the form values captured by fillDetailsForCreditCard feed
 * addCreditCard.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanGetCreditCards;
import com.telvarix.bean.CreditCardType;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.LDICarrier;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.bean.SelectAmount;
import com.telvarix.containers.CardTypeAdapter;
import com.telvarix.containers.CountryAdapter;
import com.telvarix.containers.CreditCardListAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.parser.ParserGetCreditCards;
import com.telvarix.utils.AndroidLog;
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
 * Acts as the listener for its own clicks, for async results through onTaskComplete and for
 * country spinner changes through onItemSelected.
 */
public class BuyLDIStepThreeActivity extends Activity implements View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse>, AdapterView.OnItemSelectedListener {
	private TextView txt_snd_nw_step_1, txt_snd_nw_step_2, txt_snd_nw_step_3, txt_to, txt_amount;
	private Button btn_app_logo, btn_back, btn_to, btn_ammount, btn_send_now, btn_cvv_info;
	private ImageView iv_close, iv_try_ding;
	/**
	 * Holds whichever POST is running: callSendLoad and addCreditCard both assign it, each with
	 * its own tag ("sendload" or "addcreditcard") so onTaskComplete can tell the replies apart.
	 */
	private StartFreeTrialAsyncTask sendLoadAsyncTask;
	private ISendAsyncTask iSendAsyncTask;
	/**
	 * Saved cards with a placeholder at index 0, so a spinner position is also a list index; stays
	 * null until the first successful card-list reply and is rebuilt on each one.
	 */
	private ArrayList<BeanGetCreditCards> arrListGetCreditCards = null;
	private APIRequest apiRequest;
	private CustomerDetail customerDetail = new CustomerDetail();
	private String phoneNumber;
	private LDICarrier ldiCarrier;
	private SelectAmount selectAmount;
	Spinner spnr_country, spnr_month, spnr_card_type, spnr_state, spnr_year, spinner_credit_card;
	private EditText edttxt_nickname;
	EditText edttxt_holder_name, edttxt_card_number, edttxt_cvv_code, edttxt_billing_address_line1, edttxt_billing_address_line2, edttxt_state, edttxt_city, edttxt_zip_code;
	/**
	 * Set by fillDetailsForCreditCard and read by addCreditCard, so the form is captured once at
	 * validation time; stateName is set again in addCreditCard from whichever state input is
	 * visible.
	 */
	String cardHorlderName, cardNumber, cvvCode, billingAddressLine1, billingAddressLine2, stateName, zipCode, cityName;
	/**
	 * Filled from the Country and Cardtype replies; spinner positions index these lists directly,
	 * so each adapter must show them in list order.
	 */
	ArrayList<RegistrationContry> creditCardContriesArray;
	ArrayList<CreditCardType> creditCardTypeArray;
	private RelativeLayout pb;
	private TextView txtvw_header_title;
	private Dialog dingDialog;
	/**
	 * True from a successful add-card reply until the next card-list reply, which then clears it,
	 * selects the first real card and sends the load.
	 */
	boolean isFromAddCard = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_ldi_step_three);

		pb = (RelativeLayout) findViewById(R.id.pb);

		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_buy_ldi);
		txt_snd_nw_step_1 = (TextView) findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView) findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView) findViewById(R.id.txt_snd_nw_step_3);
		txt_to = (TextView) findViewById(R.id.txt_to);
		txt_amount = (TextView) findViewById(R.id.txt_amount);

		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_to = (Button) findViewById(R.id.btn_to);
		btn_ammount = (Button) findViewById(R.id.btn_amount);
		btn_send_now = (Button) findViewById(R.id.btn_send_now);

		btn_app_logo.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_to.setOnClickListener(this);
		btn_ammount.setOnClickListener(this);
		btn_send_now.setOnClickListener(this);

		Constants.backgroundStepThree(BuyLDIStepThreeActivity.this, txt_snd_nw_step_3);

		spinner_credit_card = (Spinner) findViewById(R.id.spinner_credit_card);
		edttxt_nickname = (EditText) findViewById(R.id.edttxt_nickname);

		// The previous step must pass ldiCarrier, SelectAmount and phoneNumber; selectAmount is
		// used right away, so that extra is required.
		Bundle bundle = this.getIntent().getExtras();
		ldiCarrier = (LDICarrier) bundle.getSerializable("ldiCarrier");
		selectAmount = (SelectAmount) bundle.getSerializable("SelectAmount");
		phoneNumber = bundle.getString("phoneNumber");
		txt_to.setText(phoneNumber);

		// A usValue of "FreeRechargeLoad" marks a free load: no price is shown and the charge-to
		// row is hidden, which later sends Send Now to the customer lookup instead of a card.
		if(selectAmount.getUsValue().equalsIgnoreCase("FreeRechargeLoad")) {

			txt_amount.setText(getResources().getString(R.string.free_recharge_load));
			btn_ammount.setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.rlayout_label_charge_to)).setVisibility(View.GONE);
		} else {
			// For example currency "EUR", foreign value "9" and US value "10" display as "EUR
			// 9/$10".
			txt_amount.setText(selectAmount.getCurrency()+ " "+ selectAmount.getForignValue() +"/$"+ selectAmount.getUsValue());
		}

		// Here we are checking whether the internet is available or not.
		if (Constants.isNetworkAvailable(BuyLDIStepThreeActivity.this)) {
			// get credit card api call
			apiRequest = new APIRequest(Constants.BASE_URL+ Constants.GET_CREDIT_CARDS + customerDetail.getToken(this), APIRequest.RequestMethod.GET);

			// The "GetCreditCards" tag routes the reply to the card-list branch of onTaskComplete;
			// without a network nothing is requested.
			iSendAsyncTask = new ISendAsyncTask(BuyLDIStepThreeActivity.this, "GetCreditCards", this, getResources().getString(R.string.loading_card_types));
			iSendAsyncTask.execute(apiRequest);


		}

		edttxt_holder_name = (EditText) findViewById(R.id.edttxt_holder_name);
		edttxt_card_number = (EditText) findViewById(R.id.edttxt_card_number);
		edttxt_cvv_code = (EditText) findViewById(R.id.edttxt_cvv_code);
		edttxt_billing_address_line1 = (EditText) findViewById(R.id.edttxt_billing_address_line1);
		edttxt_billing_address_line2 = (EditText) findViewById(R.id.edttxt_billing_address_line2);
		edttxt_state = (EditText) findViewById(R.id.edttxt_state);
		edttxt_city = (EditText) findViewById(R.id.edttxt_city);
		edttxt_zip_code = (EditText) findViewById(R.id.edttxt_zip_code);


		btn_cvv_info = (Button) findViewById(R.id.btn_cvv_info);
		btn_cvv_info.setOnClickListener(this);

		// Spinner Drop down elements
		ArrayList<String> categories = new ArrayList<String>();
		// Position 0 is a label, not a year, so fillDetailsForCreditCard treats yearIndex 0 as
		// unselected.
		categories.add(getResources().getString(R.string.str_year));

		int firstYear = Calendar.getInstance().get(Calendar.YEAR);

		// Adds 14 years starting at the current one: if the calendar year is Y, positions 1 to 14
		// hold Y through Y+13.
		for(int i = firstYear; i <= firstYear+13; i++) {
			categories.add(Integer.toString(i));

		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

		// attaching data adapter to spinner
		spnr_year = (Spinner) findViewById(R.id.spnr_year);
		spnr_year.setAdapter(dataAdapter);

		spnr_card_type = (Spinner) findViewById(R.id.spnr_card_type);
		spnr_month = (Spinner) findViewById(R.id.spnr_month);
		spnr_country = (Spinner) findViewById(R.id.spnr_country);
		spnr_state = (Spinner) findViewById(R.id.spnr_state);
		// Only the country spinner gets an item listener; its choice switches the state input
		// between spinner and text field.
		spnr_country.setOnItemSelectedListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handles every click on this screen, including the popup's close and try buttons, which get
	 * this listener only after a successful send.
	 */
	@Override
	public void onClick(View veiw) {
		switch (veiw.getId()) {
			case R.id.btn_cvv_info:

				showCvvDialog();
				break;
			case R.id.btn_back:
				BuyLDIStepThreeActivity.this.finish();
				break;
			case R.id.btn_to:
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing step-one screen forward and finishes
				// the screens above it, including this one; carrier and number are passed back
				// with it.
				Intent toIntent = new Intent(BuyLDIStepThreeActivity.this, BuyLDIStepOneActivity.class);
				toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				toIntent.putExtra("ldiCarrier", ldiCarrier);
				toIntent.putExtra("phoneNumber", phoneNumber);
				startActivity(toIntent);

				break;
			case R.id.btn_amount:
				BuyLDIStepThreeActivity.this.finish();

				break;
			case R.id.btn_send_now:

				// Position 0 is the placeholder added by the card-list handler, so it means no
				// card was picked.
				if(spinner_credit_card.getSelectedItemPosition() == 0) {

					Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.select_credit_card_message), BuyLDIStepThreeActivity.this);
				} else {

					// The free-load test must come first: a free load hides the charge-to row, so
					// the visibility test below would otherwise send it down the add-card path.
					if(selectAmount.getUsValue().equalsIgnoreCase("FreeRechargeLoad")) {

						// get customer by token
						getCustomerByToken();
					} else {

						RelativeLayout rlayout_label_charge_to = (RelativeLayout)findViewById (R.id.rlayout_label_charge_to);
						// A visible charge-to row means a saved card is charged directly; when the
						// card-list handler has hidden it and shown the add-card form, the form is
						// validated, the card is added, and the load is sent from the refreshed
						// card list.
						if(rlayout_label_charge_to.getVisibility() == View.VISIBLE) {
							callSendLoad();
						} else {
							if( fillDetailsForCreditCard()) {
								addCreditCard();
							}
						}
					}
				}

				break;
			case R.id.btn_app_logo:
				Constants.callHomeScreen(BuyLDIStepThreeActivity.this);
				break;
			case R.id.iv_close:

				// The popup is created in the send-load success handler before these buttons get
				// this listener, so dingDialog is set by the time they are clicked.
				dingDialog.dismiss();
				Intent dashBoardIntent = new Intent(BuyLDIStepThreeActivity.this, DashboardActivity.class);
				dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(dashBoardIntent);
				break;
			case R.id.iv_try_ding:

				dingDialog.dismiss();
				dashBoardIntent = new Intent(BuyLDIStepThreeActivity.this, DashboardActivity.class);
				dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(dashBoardIntent);

				// Opens the success URL from Constants with ACTION_VIEW, so it appears above the
				// dashboard that was just started.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Constants.DING_PLAY_URL_SUCCESS));
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * Posts the load request as JSON; used for a saved card, for a card just added and for a free
	 * load.
	 */
	public void callSendLoad() {
		// Here we are checking whether the internet is available or not.
		if (Constants.isNetworkAvailable(BuyLDIStepThreeActivity.this)) {

			JSONObject jsonObjSendLoad = new JSONObject();
			URL url;
			try {
				jsonObjSendLoad.put("token", customerDetail.getToken(this));
				jsonObjSendLoad.put("mobileNumber", phoneNumber);
				jsonObjSendLoad.put("carrierID", ldiCarrier.getCarrierValue());
				jsonObjSendLoad.put("loadIncrement", selectAmount.getLoadChoice());

				// A free load sends card ID "0"; otherwise the ID comes from the card list at the
				// selected spinner position, and the two line up because index 0 of both is the
				// placeholder.
				if(selectAmount.getUsValue().equalsIgnoreCase("FreeRechargeLoad")) {
					jsonObjSendLoad.put("creditCardID", "0");
				} else {
					jsonObjSendLoad.put("creditCardID", arrListGetCreditCards.get(spinner_credit_card.getSelectedItemPosition()).getId());
				}


				AndroidLog.e("Sendload", jsonObjSendLoad.toString());
				url = new URL(Constants.BASE_URL + Constants.SEND_LDI_LOAD);
				// The "sendload" tag routes the reply to the branch that shows the confirmation
				// dialog. JSON or URL errors are only printed, so no request is sent and the user
				// sees no message.
				sendLoadAsyncTask = new StartFreeTrialAsyncTask(BuyLDIStepThreeActivity.this, "sendload", this, getResources().getString(R.string.loading), jsonObjSendLoad.toString());
				sendLoadAsyncTask.execute(url);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run after fillDetailsForCreditCard returns true, since the type, country and month
	 * indexes and the text values come from that call.
	 */
	public void addCreditCard() {
		// Here we are checking whether the internet is available or not.
		if (Constants.isNetworkAvailable(BuyLDIStepThreeActivity.this)) {

			// Reads the state from whichever input onItemSelected left visible.
			if (spnr_state.getVisibility() == View.VISIBLE) {
				stateName = spnr_state.getSelectedItem().toString();
			} else {
				stateName = edttxt_state.getText().toString();
			}
			JSONObject jsonObjAddCard = new JSONObject();
			try {
				jsonObjAddCard.put("token", customerDetail.getToken(this));
				// Spinner positions index the Cardtype and Country lists directly.
				jsonObjAddCard.put("CCTypeId", creditCardTypeArray.get(creditcardIndex).getValue());
				jsonObjAddCard.put("CountryID", creditCardContriesArray.get(countryIndex).getCountryCode());
				jsonObjAddCard.put("CCNumber", cardNumber);
				jsonObjAddCard.put("HolderName", cardHorlderName);
				jsonObjAddCard.put("Street1", billingAddressLine1);
				jsonObjAddCard.put("Street2", billingAddressLine2);
				jsonObjAddCard.put("City", cityName);
				jsonObjAddCard.put("State", stateName);
				jsonObjAddCard.put("Zip", zipCode);
				jsonObjAddCard.put("CCV", cvvCode);
				// The month is sent as its spinner position, so position 3 is sent as 3, while the
				// year is sent as the text of the selected year item.
				jsonObjAddCard.put("ExpMonth", monthIndex);
				jsonObjAddCard.put("ExpYear", spnr_year.getSelectedItem().toString());

				URL url = new URL(Constants.BASE_URL + Constants.ADD_CREDIT_CARD);
				// The "addcreditcard" tag makes a successful reply refresh the card list and then
				// send the load.
				sendLoadAsyncTask = new StartFreeTrialAsyncTask(BuyLDIStepThreeActivity.this, "addcreditcard", this, getResources().getString(R.string.loading), jsonObjAddCard.toString());
				sendLoadAsyncTask.execute(url);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the security-code help dialog anew each time; its close button only dismisses it.
	 */
	public void showCvvDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.cvv_dialog);

		ImageButton btnCloseDialog = (ImageButton) dialog.findViewById(R.id.btnCloseDialog);
		btnCloseDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// Copies the window's current attributes first, so only width and height change: full
		// width and content height.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);
		// A transparent window background leaves only the layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Spinner positions captured during validation, where 0 is each spinner's placeholder;
	 * addCreditCard reuses creditcardIndex, countryIndex and monthIndex.
	 */
	int creditcardIndex, yearIndex, monthIndex, countryIndex, stateIndex;

	private boolean fillDetailsForCreditCard() {

		//Validations.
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

		// The state test depends on which input is visible: the spinner needs a position above 0,
		// the text field needs any text.
		boolean isStateSelect = isStateSelected();
		if (cardHorlderName.equalsIgnoreCase("") || creditcardIndex <= 0 || cardNumber.equalsIgnoreCase("")
				|| monthIndex <= 0 || yearIndex <= 0
				|| cvvCode.equalsIgnoreCase("") || countryIndex <= 0
				|| billingAddressLine1.equalsIgnoreCase("") || zipCode.equalsIgnoreCase("") || !isStateSelect
				|| cityName.equalsIgnoreCase("")) {

			// Only the first missing item gets a message; for example an empty holder name and an
			// empty number show just the holder-name alert.
			if (creditcardIndex <= 0) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.select_credit_card_message), this);
			} else if (cardHorlderName.equalsIgnoreCase("")) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_card_holder_name_message), BuyLDIStepThreeActivity.this);
			} else if (cardNumber.equalsIgnoreCase("")) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_card_number_message), this);
			} else if (monthIndex <= 0) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.enter_expiration_month_message), this);
			} else if (yearIndex <= 0) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.enter_expiration_year_message), this);
			} else if (cvvCode.equalsIgnoreCase("")) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_security_code_message), this);
			} else if (countryIndex <= 0) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.select_country_message), this);
			} else if (billingAddressLine1.equalsIgnoreCase("")) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_address_message), this);
			} else if( cityName.equalsIgnoreCase("")) {
				Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_city_message), this);
			} else if (spnr_state.getVisibility() == View.VISIBLE) {
				stateIndex = spnr_state.getSelectedItemPosition();
				if (stateIndex <= 0) {
					Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.select_state_message), this);
				} else {
					stateName = spnr_state.getSelectedItem().toString();
					if (zipCode.equalsIgnoreCase("")) {
						Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_zip_postal_message), this);
					}
				}
			} else {
				stateName = edttxt_state.getText().toString();
				if (stateName.equalsIgnoreCase("")) {
					Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_state_message), this);
				} else if (zipCode.equalsIgnoreCase("")) {
					Constants.showAlertDialog("Recharge.example", getResources().getString(R.string.missing_zip_postal_message), this);
				}
			}


			return false;
		} else {

			return true;
		}
	}

	// Records the spinner position; false when no state is selected or typed.
	public boolean isStateSelected() {

		if (spnr_state.getVisibility() == View.VISIBLE) {
			stateIndex = spnr_state.getSelectedItemPosition();
			if (stateIndex <= 0) {
				return false;
			}
		} else if (edttxt_state.getText().toString().equalsIgnoreCase("")) {
			return false;
		}
		return true;
	}

	/**
	 * Called for every async result with the tag given at request time; each branch acts only when
	 * getResponseExceptionType is NONE, and otherwise only the progress view is hidden.
	 */
	@Override
	public void onTaskComplete(ServiceResponse result, String from) {
		// Hides the progress view before any branch runs, so it goes away after every reply.
		pb.setVisibility(View.GONE);

		if (from.equalsIgnoreCase("GetCreditCards")) {

			if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
				// A new list on each reply, with the placeholder first, so a refresh after adding
				// a card starts from scratch.
				arrListGetCreditCards = new ArrayList<BeanGetCreditCards>();

				//This value added at first of the object.
				BeanGetCreditCards objBeanGetCreditCards = new BeanGetCreditCards();
				objBeanGetCreditCards.setDisplayNumber(getString(R.string.str_card_type));
				arrListGetCreditCards.add(objBeanGetCreditCards);
				// A null parse result means no saved cards; the list then holds only the
				// placeholder, so the branch below shows the add-card form.
				if(ParserGetCreditCards.parseGetCreditCardsResponse(result, BuyLDIStepThreeActivity.this) != null) {
					arrListGetCreditCards.addAll(ParserGetCreditCards.parseGetCreditCardsResponse(result, BuyLDIStepThreeActivity.this));
					// Creating adapter for spinner
					CreditCardListAdapter dataAdapterConfirmation = new CreditCardListAdapter(BuyLDIStepThreeActivity.this, 0, R.id.txt_country_name, arrListGetCreditCards);
					// attaching data adapter to spinner
					spinner_credit_card.setAdapter(dataAdapterConfirmation);

					// Selects the parser's default card position; when isFromAddCard is set, the
					// selection moves to position 1 right after.
					spinner_credit_card.setSelection(ParserGetCreditCards.defaultIndex);
					if(isFromAddCard) {
						// the card added here pays for this load
						isFromAddCard = false;
						((RelativeLayout)findViewById (R.id.rlayout_label_charge_to)).setVisibility(View.VISIBLE);
						((LinearLayout)findViewById(R.id.view_add_card)).setVisibility(View.GONE);
						spinner_credit_card.setSelection(1);
						callSendLoad();
					}
				} else if(arrListGetCreditCards.size() <= 1 ) {
					((RelativeLayout)findViewById (R.id.rlayout_label_charge_to)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.view_add_card)).setVisibility(View.VISIBLE);
					// here we are  calling card type api.
					if(Constants.isNetworkAvailable(BuyLDIStepThreeActivity.this)) {

						// For a user with no saved cards, card types are fetched here, then
						// countries once the Cardtype reply arrives, so both form spinners get
						// filled.
						apiRequest = new APIRequest(Constants.BASE_URL + Constants.GET_CREDITCARD_TYPE, APIRequest.RequestMethod.GET);
						iSendAsyncTask = new ISendAsyncTask(BuyLDIStepThreeActivity.this, "Cardtype", this, getString(R.string.loading_card));
						iSendAsyncTask.execute(apiRequest);
					}

				} else {
					((LinearLayout)findViewById(R.id.view_add_card)).setVisibility(View.GONE);

					if(isFromAddCard) {

						spinner_credit_card.setSelection(1);
					}
				}

			}
		} else if (from.equalsIgnoreCase("Cardtype")) {

			// here we are  calling countries api.
			if(Constants.isNetworkAvailable(BuyLDIStepThreeActivity.this)) {

				// The countries request starts before the card-type result is checked, so
				// countries are fetched even when the card types failed.
				apiRequest = new APIRequest(Constants.BASE_URL + Constants.GET_CREDITCARD_COUNTRIES , APIRequest.RequestMethod.GET);
				iSendAsyncTask = new ISendAsyncTask(BuyLDIStepThreeActivity.this, "Country", this, getString(R.string.loading_countries));
				iSendAsyncTask.execute(apiRequest);

				if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {

					creditCardTypeArray = Parser.getCreditCardType(result, BuyLDIStepThreeActivity.this);

					CardTypeAdapter cardTypeAdapter = new CardTypeAdapter(BuyLDIStepThreeActivity.this, 0, R.id.txt_country_name, creditCardTypeArray);
					// attaching data adapter to spinner
					spnr_card_type.setPrompt("Cardtype");
					spnr_card_type.setAdapter(cardTypeAdapter);

				}

			}




		} else if (from.equalsIgnoreCase("Country")) {

			if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {

				// This adapter must be set before a country is picked, because onItemSelected maps
				// positions through creditCardContriesArray.
				creditCardContriesArray = Parser.getRegistrationCountry(result, BuyLDIStepThreeActivity.this);

				CountryAdapter countryadapter = new CountryAdapter(BuyLDIStepThreeActivity.this, 0, R.id.txt_country_name, creditCardContriesArray);
				// attaching data adapter to spinner
				spnr_country.setPrompt("Country");
				spnr_country.setAdapter(countryadapter);

			}

		} else if (from.equalsIgnoreCase("sendload")) {

			if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {


				// A non-null status means the load was accepted; a null status shows nothing.
				String data = Parser.sendLoadStatus(result, this);
				if (data != null) {

					AlertDialog.Builder alert = new AlertDialog.Builder(this);


					alert.setTitle(R.string.send_now_confirmation_message);

					alert.setMessage(R.string.send_now_alert_message);
					alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							// Shows the popup, routes its close and try buttons to onClick, and
							// starts an upgrade check whose reply decides whether the close button
							// is shown.
							dingDialog = Constants.showInstallDingPopup(BuyLDIStepThreeActivity.this);
							iv_close = (ImageView) dingDialog.findViewById(R.id.iv_close);
							iv_try_ding = (ImageView) dingDialog.findViewById(R.id.iv_try_ding);

							dingDialog.show();
							pb.setVisibility(View.VISIBLE);

							iv_close.setOnClickListener(BuyLDIStepThreeActivity.this);
							iv_try_ding.setOnClickListener(BuyLDIStepThreeActivity.this);
							apiRequest = new APIRequest(Constants.FORCEUPGRAGE_URL, APIRequest.RequestMethod.GET);
							// The request URL also serves as the tag, matched by the last check in
							// this method.
							iSendAsyncTask = new ISendAsyncTask(BuyLDIStepThreeActivity.this, Constants.FORCEUPGRAGE_URL, BuyLDIStepThreeActivity.this, getString(R.string.loading));
							iSendAsyncTask.setProgressDialog(true);
							iSendAsyncTask.execute(apiRequest);
						}
					});
					alert.show();
				}

			}

		} else if (from.equalsIgnoreCase("addcreditcard")) {

			if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {


				Boolean data = Parser.addCreditCardStatus(result, this);
				// isFromAddCard must be true before the new card-list reply is handled, so that
				// branch selects the new card and sends the load.
				if (data) {
					// get credit card api call
					callGetCreditCardsService();
					isFromAddCard = true;

				}

			}

		}else if (from.equalsIgnoreCase("CustomerbyToken")) {

			if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
				// After a successful lookup the free-load count is read from a new CustomerDetail;
				// above 0 sends the free load, otherwise an alert explains it was used and OK
				// returns to step one.
				boolean data = Parser.loginStatus(result, this);
				if(data) {

					CustomerDetail customerDetail = new CustomerDetail();

					if(customerDetail.getFreeLoad(BuyLDIStepThreeActivity.this) > 0) {
						callSendLoad();
					} else {

						// alert message.
						AlertDialog.Builder alert = new AlertDialog.Builder(BuyLDIStepThreeActivity.this);

						alert.setTitle("Recharge.example");

						alert.setMessage(R.string.free_load_been_used_msg);
						alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent toIntent = new Intent(BuyLDIStepThreeActivity.this, BuyLDIStepOneActivity.class);
								toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								toIntent.putExtra("ldiCarrier", ldiCarrier);
								toIntent.putExtra("phoneNumber", phoneNumber);
								startActivity(toIntent);
							}
						});

						alert.show();
					}

				}

			}

		}



		// Checked outside the chain above because its tag is a URL rather than a fixed name.
		if(from.equalsIgnoreCase(Constants.FORCEUPGRAGE_URL)) {

			// Reads the code from the apiRequest field, which the OK handler set to the upgrade
			// request: 200 hides the close button, any other code shows it.
			if (apiRequest.getResponseCode() == 200) {
				iv_close.setVisibility(View.INVISIBLE);
			} else {
				iv_close.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Requests the card list again under the GetCreditCards tag; used after a card is added.
	 */
	private void callGetCreditCardsService() {

		if(Constants.isNetworkAvailable(BuyLDIStepThreeActivity.this)) {
			CustomerDetail customerDetailBean = new CustomerDetail();
			apiRequest = new APIRequest(Constants.BASE_URL+ Constants.GET_CREDIT_CARDS + "/" + customerDetailBean.getToken(this), APIRequest.RequestMethod.GET);

			iSendAsyncTask = new ISendAsyncTask(BuyLDIStepThreeActivity.this, "GetCreditCards", this, getString(R.string.loading));
			iSendAsyncTask.execute(apiRequest);
		}
	}

	/**
	 * Switches the state input: a country named "United States" (any case) gets the state spinner,
	 * reset to its placeholder; any other country, or the placeholder at position 0, gets an
	 * emptied text field.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int myposition, long id) {

		if(myposition != 0 ) {
			// Positions index creditCardContriesArray, so the Country reply must have filled it
			// before a real country can be picked.
			RegistrationContry registrationContry = creditCardContriesArray.get(myposition);

			if (registrationContry.getCountryName().equalsIgnoreCase("United States")) {
				spnr_state.setSelection(0);
				spnr_state.setVisibility(View.VISIBLE);
				edttxt_state.setVisibility(View.GONE);
			}
			else {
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
	 * Looks up the customer by token for a free load; the CustomerbyToken branch then decides
	 * whether the free load can still be sent.
	 */
	public void getCustomerByToken() {

		if(Constants.isNetworkAvailable(BuyLDIStepThreeActivity.this)) {
			apiRequest = new APIRequest(Constants.GET_CUSTOMER_BY_TOKEN + customerDetail.getToken(this), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(BuyLDIStepThreeActivity.this, "CustomerbyToken", this, getString(R.string.loading));
			iSendAsyncTask.execute(apiRequest);
		}
	}
}
