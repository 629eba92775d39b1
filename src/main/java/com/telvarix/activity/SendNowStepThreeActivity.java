/*
 * Drives the final step of a send flow: it shows the chosen contact and amount, lets the user
 * charge a saved card or enter a new one, and submits the load request. For a paid amount it
 * fetches saved cards first. If none come back, it shows an add-card form, fetches card types and
 * then countries, posts the new card, reloads the list and sends the load with the first card. For
 * the free amount it checks the customer's remaining free loads before sending. Every network
 * reply returns to onTaskComplete with a method tag, and the fields filled by the two validation
 * methods are what the request builders read.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CreditCardType;
import com.telvarix.bean.CustomerDetail;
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
 * Class is use to SelectCredit card for sending load.
 */
public class SendNowStepThreeActivity extends Activity implements
		View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse>,
		AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

	private TextView txt_snd_nw_step_1,txt_snd_nw_step_2,txt_snd_nw_step_3,
					txtvw_header_title,txtvw_mark_reeves,txtvw_label_htg;
	private Button btn_app_logo,btn_back,btn_to,btn_amount,btn_send_now,btn_cvv_info;
	EditText edttxt_nickname,edttxt_holder_name,edttxt_card_number,
			edttxt_cvv_code,edttxt_billing_address_line1,edttxt_billing_address_line2,edttxt_state,
			edttxt_city,edttxt_zip_code;
	Spinner spinner_credit_card,spnr_year,spnr_card_type,spnr_month,spnr_country,spnr_state;

	private RelativeLayout pb;
	/**
	 * Spinner positions on spnr_country are used directly as indexes into this list, so its order
	 * must match the country adapter.
	 */
	ArrayList<RegistrationContry> creditCardContriesArray; 
	/**
	 * Position 0 holds a placeholder bean and parsed cards start at 1, so spinner position n maps
	 * to element n; with two saved cards the list has three entries.
	 */
	private ArrayList<BeanGetCreditCards> arrListGetCreditCards = null;

	private BeanPhoneBookAllContacts beanPhoneBookAllContacts;
	SelectAmount selectAmount;
	
	private StartFreeTrialAsyncTask sendLoadAsyncTask;
	private ISendAsyncTask iSendAsyncTask;
	private APIRequest apiRequest;
	ArrayList<CreditCardType> creditCardTypeArray;
	/**
	 * Set after a card is added so the next credit-card reply selects the first card and sends the
	 * load without another tap.
	 */
	boolean isFromAddCard = false;
	String nickName,cardHorlderName,cardNumber,cvvCode,billingAddressLine1,billingAddressLine2,
			cityName,zipCode,stateName;
	/**
	 * Raw spinner positions captured by fillDetailsForCreditCard; 0 means the placeholder row is
	 * still selected.
	 */
	int monthIndex,yearIndex,creditcardIndex,countryIndex,stateIndex;
	/**
	 * Position picked in spinner_credit_card, read by fillDetails and used by CallSendLoad to
	 * index arrListGetCreditCards.
	 */
	Integer creditcardIndexSpnr;
	/**
	 * Source of the session token attached to every request this screen sends.
	 */
	CustomerDetail customerDetailBean = new CustomerDetail();
	/**
	 * Created in dialogShow; the iv_close and iv_try_ding click cases assume it is already set.
	 */
	private Dialog dingDialog;
	private ImageView iv_close, iv_try_ding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_now_step_three);

		pb = (RelativeLayout) findViewById(R.id.pb);
		
		txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_sendnow);
		txt_snd_nw_step_1 = (TextView)findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView)findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView)findViewById(R.id.txt_snd_nw_step_3);

		btn_app_logo = (Button)findViewById(R.id.btn_app_logo);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_to = (Button)findViewById(R.id.btn_to);
		btn_amount = (Button)findViewById(R.id.btn_amount);
		btn_send_now = (Button)findViewById(R.id.btn_send_now);

		// Both serializable extras must be present, because later steps dereference
		// beanPhoneBookAllContacts and selectAmount without checks.
		Bundle extras = getIntent().getExtras();
		beanPhoneBookAllContacts = (BeanPhoneBookAllContacts) extras
				.getSerializable("beanPhoneBookAllContacts");
		

		selectAmount = (SelectAmount) extras.getSerializable("SelectAmount");
		txtvw_mark_reeves = (TextView)findViewById(R.id.txtvw_mark_reeves);
		txtvw_mark_reeves.setText(beanPhoneBookAllContacts.getDisplayField());
		txtvw_label_htg = (TextView)findViewById(R.id.txtvw_label_htg);
		edttxt_nickname = (EditText)findViewById(R.id.edttxt_nickname);
		spinner_credit_card = (Spinner)findViewById(R.id.spinner_credit_card);

		//add card
		edttxt_holder_name = (EditText)findViewById(R.id.edttxt_holder_name);
		edttxt_card_number = (EditText)findViewById(R.id.edttxt_card_number);
		edttxt_cvv_code = (EditText)findViewById(R.id.edttxt_cvv_code);
		edttxt_billing_address_line1 = (EditText)findViewById(R.id.edttxt_billing_address_line1);
		edttxt_billing_address_line2 = (EditText)findViewById(R.id.edttxt_billing_address_line2);
		edttxt_state = (EditText)findViewById(R.id.edttxt_state);
		edttxt_city = (EditText)findViewById(R.id.edttxt_city);
		edttxt_zip_code = (EditText)findViewById(R.id.edttxt_zip_code);
		btn_cvv_info = (Button)findViewById(R.id.btn_cvv_info);
		btn_cvv_info.setOnClickListener(this);

		spnr_year = (Spinner)findViewById(R.id.spnr_year);
		spnr_card_type = (Spinner)findViewById(R.id.spnr_card_type);
		spnr_month = (Spinner)findViewById(R.id.spnr_month);
		spnr_country = (Spinner)findViewById(R.id.spnr_country);
		spnr_state = (Spinner)findViewById(R.id.spnr_state);
		spnr_country.setOnItemSelectedListener(this);

		
		// The free amount is marked by a US value of "FreeRechargeLoad". That path hides the
		// amount button and the charge-to row and never loads saved cards.
		if(selectAmount.getUsValue().equalsIgnoreCase("FreeRechargeLoad")){
			txtvw_label_htg.setText("Free Recharge Load");
			btn_amount.setVisibility(View.GONE);
			RelativeLayout rlayout_charge_to =(RelativeLayout)findViewById(R.id.rlayout_label_charge_to);
			rlayout_charge_to.setVisibility(View.GONE);
		}else{
			// Paid label reads currency, foreign value, then the US value, and the card fetch
			// starts right away so the spinner or add-card form can be set when the reply arrives.
			txtvw_label_htg.setText(selectAmount.getCurrency()+" "+selectAmount.getForignValue()+"/$"+selectAmount.getUsValue());
			callGetCreditCardsService();
		}
		btn_app_logo.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_to.setOnClickListener(this);
		btn_amount.setOnClickListener(this);
		btn_send_now.setOnClickListener(this);
		Constants.backgroundStepThree(this, txt_snd_nw_step_3);
		// Year choices are a "Year" placeholder followed by the current year and the next 13
		// years, 15 entries in all; position 0 fails the yearIndex check.
		ArrayList<String> categories;
		categories = new ArrayList<String>();
		categories.add("Year");
		int start = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = start; i <= start + 13; i++) {
			categories.add(Integer.toString(i));
		}	
		//Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
		spnr_year.setAdapter(dataAdapter);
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
	 * Click event are handles in this method.
	 */
	public void onClick(View v) {
		// Navigation cases go back, jump to earlier steps or home; btn_send_now validates and then
		// picks one of three request paths.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_to:
			Intent toIntent = new Intent(SendNowStepThreeActivity.this, SendNowStepOneActivity.class);
			// CLEAR_TOP returns to an existing step-one screen and drops the screens above it, and
			// the contact is passed along again.
			toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			toIntent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
			startActivity(toIntent);
			break;

		case R.id.btn_amount:
			Intent ammountIntent = new Intent(SendNowStepThreeActivity.this, SendNowStepTwoActivity.class);
			ammountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ammountIntent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
			startActivity(ammountIntent);
			break;

		case R.id.btn_send_now:
			// fillDetails also stores the typed values that AddCraditCard and CallSendLoad read
			// later, so it must run first.
			if(fillDetails()){
				//this case handle for free recharge load.
				if(selectAmount.getUsValue().equalsIgnoreCase("FreeRechargeLoad")){
					getCustomerByToken();
				}else{//this case handle for send recharge load.
					
					RelativeLayout rlayout_charge_to =(RelativeLayout)findViewById(R.id.rlayout_label_charge_to);
					// The charge-to row is visible only while saved cards are being offered; when
					// it is hidden the add-card form is in use.
					if(rlayout_charge_to.getVisibility()==View.VISIBLE){//this relative layout is visible when the user already has credit cards on the server.
						CallSendLoad();
					}else{//this case handle for add credit card detail
						AddCraditCard();
					}

				}
			}
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(SendNowStepThreeActivity.this);
			break;
		case R.id.btn_cvv_info:
			showCvvDialog();
			break;

		// iv_close and iv_try_ding live in the dialog built by dialogShow, which registered this
		// activity as their click listener.
		case R.id.iv_close:
			dingDialog.dismiss();
			Intent dashBoardIntent = new Intent(SendNowStepThreeActivity.this,DashboardActivity.class);
			dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(dashBoardIntent);
			break;
		case R.id.iv_try_ding:
			dingDialog.dismiss();
			Intent dashBoardIntent1 = new Intent (SendNowStepThreeActivity.this,DashboardActivity.class);
			dashBoardIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(dashBoardIntent1);
			// The dashboard is started first, and then a browser or store view opens the constant
			// URL on top of it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.DING_PLAY_URL_SUCCESS));
			startActivity(intent);
			break;
		}
	}
	/**
	 * Sends the load request for the selected contact and credit card.
	 */
	public void CallSendLoad() {

		// With no network nothing is sent and no message is shown.
		if (!Constants.isNetworkAvailable(SendNowStepThreeActivity.this)) {

		} else {
			JSONObject jsonObjSendLoad = new JSONObject();
			try {
				jsonObjSendLoad.put("token",customerDetailBean.getToken(SendNowStepThreeActivity.this));
				// The contact ID must be numeric text, because it is sent as a long.
				jsonObjSendLoad.put("phoneBookID",Long.parseLong(beanPhoneBookAllContacts.getID()));
				jsonObjSendLoad.put("loadIncrement",selectAmount.getLoadChoice());
				jsonObjSendLoad.put("nickName",edttxt_nickname.getText().toString());
				// The free load sends card ID "0". Otherwise the card at creditcardIndexSpnr is
				// used, which fillDetails has already checked is above the placeholder.
				if(selectAmount.getUsValue().equalsIgnoreCase("FreeRechargeLoad"))
					jsonObjSendLoad.put("creditCardID","0");
				else
					jsonObjSendLoad.put("creditCardID",arrListGetCreditCards.get(creditcardIndexSpnr).getId());

				URL url = new URL(Constants.BASE_URL
						+ Constants.SEND_LOAD);
				// The "sendload" tag routes the reply to the matching branch of onTaskComplete.
				sendLoadAsyncTask = new StartFreeTrialAsyncTask(this, "sendload",this, getString(R.string.loading),jsonObjSendLoad.toString());
				sendLoadAsyncTask.execute(url);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the credit card detail to the server.
	 */
	public void AddCraditCard() {

		// Nothing is sent when the network is down, and the form keeps what was typed.
		if (!Constants.isNetworkAvailable(SendNowStepThreeActivity.this)) {

		} else {

			// Uses the card-type and country positions saved by fillDetailsForCreditCard as direct
			// list indexes, so both spinner adapters must be loaded before the form is submitted.
			CreditCardType creditCardType = creditCardTypeArray.get(creditcardIndex);
			RegistrationContry creditCardContries = creditCardContriesArray.get(countryIndex);
			// The state is read again here from whichever control is visible: the spinner for the
			// United States, otherwise the free-text field.
			stateName = spnr_state.getVisibility()==View.VISIBLE ? spnr_state.getSelectedItem().toString() : edttxt_state.getText().toString();
			JSONObject jsonObjAddCard = new JSONObject();
			try {
				jsonObjAddCard.put("token",customerDetailBean.getToken(SendNowStepThreeActivity.this));
				jsonObjAddCard.put("CCTypeId",creditCardType.getValue());
				jsonObjAddCard.put("CountryID",creditCardContries.getCountryCode());
				jsonObjAddCard.put("CCNumber",cardNumber);
				jsonObjAddCard.put("HolderName",cardHorlderName);
				jsonObjAddCard.put("Street1",billingAddressLine1);
				jsonObjAddCard.put("Street2",billingAddressLine2);
				jsonObjAddCard.put("City",cityName);
				jsonObjAddCard.put("State",stateName);
				jsonObjAddCard.put("Zip",zipCode);
				jsonObjAddCard.put("CCV",cvvCode);
				// The month's spinner position is sent, while the year is sent as the selected
				// item's text.
				jsonObjAddCard.put("ExpMonth",monthIndex);
				jsonObjAddCard.put("ExpYear",spnr_year.getSelectedItem().toString());

				URL url = new URL(Constants.BASE_URL
						+ Constants.ADD_CREDIT_CARD);
				// The "addcreditcard" tag makes a successful reply reload the card list and then
				// send the load.
				sendLoadAsyncTask = new StartFreeTrialAsyncTask(this, "addcreditcard",this, getString(R.string.loading),jsonObjAddCard.toString());
				sendLoadAsyncTask.execute(url);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows alert when user selected for more information on cvv code.
	 */
	public void showCvvDialog()
	{
		// A new dialog is built on each tap and closed only by its own button.
		final Dialog dialog = new Dialog(SendNowStepThreeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.cvv_dialog);

		ImageButton btnCloseDialog = (ImageButton)dialog.findViewById(R.id.btnCloseDialog);
		btnCloseDialog.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// Full-width window with a transparent background, so only the cvv_dialog layout itself is
		// drawn.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
		dialog.show();
	}

	/**
	 * Method is used to fill field values of refill you friend.
	 * 
	 * @return true, on completion of required fields.
	 */
	private boolean fillDetails(){
		nickName = edttxt_nickname.getText().toString();
		// Any saved card past the placeholder passes at once, even before the free-load or
		// add-card checks.
		creditcardIndexSpnr = spinner_credit_card.getSelectedItemPosition();
		if(creditcardIndexSpnr>0){
			return true;
		}else if(selectAmount.getUsValue().equalsIgnoreCase("FreeRechargeLoad")){
			return true;
		}else{
			// With the charge-to row visible and only the placeholder chosen, an alert asks for a
			// card; otherwise the new-card form is validated.
			RelativeLayout rlayout_charge_to =(RelativeLayout)findViewById(R.id.rlayout_label_charge_to);
			if(rlayout_charge_to.getVisibility()==View.VISIBLE){
				if(creditcardIndexSpnr<=0){
					Constants.showAlertDialog("topup.example",getString(R.string.select_credit_card_type),SendNowStepThreeActivity.this);
					return false;
				}
			}else{
				return fillDetailsForCreditCard();
			}
		}
		return false;
	}
	/**
	 * Method is to fill field values of Add credit card if doesnot added.
	 * 
	 * @return true, on completion of required fields.
	 */
	private boolean fillDetailsForCreditCard(){
		// Every form value is copied into fields first, because AddCraditCard builds its request
		// from these copies and not from the views.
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
		boolean isStateSelcted = isStateSelected();
		if (cardHorlderName.equalsIgnoreCase("") || creditcardIndex <= 0
				|| cardNumber.equalsIgnoreCase("") || monthIndex <= 0 || yearIndex <= 0
				|| cvvCode.equalsIgnoreCase("") || countryIndex <= 0 
				|| billingAddressLine1.equalsIgnoreCase("") || zipCode.equalsIgnoreCase("")
				|| !isStateSelcted || cityName.equalsIgnoreCase("")){

			// Only the first problem is reported, in this order: card type, holder, number, month,
			// year, CVV, country, address, city, state, zip. For example, an empty holder and an
			// empty number show only the holder message.
			if(creditcardIndex <= 0){
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.select_credit_card_message),SendNowStepThreeActivity.this);
			}else if (cardHorlderName.equalsIgnoreCase("")) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_card_holder_name_message),SendNowStepThreeActivity.this);
			} else if (cardNumber.equalsIgnoreCase("")) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_card_number_message),SendNowStepThreeActivity.this);
			} else if (monthIndex<=0) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.enter_expiration_month_message),SendNowStepThreeActivity.this);
			} else if (yearIndex<=0) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.enter_expiration_year_message),SendNowStepThreeActivity.this);
			} else if (cvvCode.equalsIgnoreCase("")) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_security_code_message),SendNowStepThreeActivity.this);
			} else if (countryIndex <= 0) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.select_country_message),SendNowStepThreeActivity.this);
			} else if (billingAddressLine1.equalsIgnoreCase("")) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_address_message),SendNowStepThreeActivity.this);
			} else if (cityName.equalsIgnoreCase("")) {
				Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_city_message),SendNowStepThreeActivity.this);
			}else if (spnr_state.getVisibility()==View.VISIBLE) {
				stateIndex = spnr_state.getSelectedItemPosition();
				if(stateIndex <=0){
					Constants.showAlertDialog("topup.example",getResources().getString(R.string.select_state_message),SendNowStepThreeActivity.this);
				}else{
					stateName = spnr_state.getSelectedItem().toString();
					if (zipCode.equalsIgnoreCase("")) {
						Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_zip_postal_message),SendNowStepThreeActivity.this);
						
					} 
				}
				
			}else {
				// When the United States is not chosen, the typed state is both checked and stored
				// in stateName.
				stateName = edttxt_state.getText().toString();
				if(stateName.equalsIgnoreCase("")){
					Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_state_message),SendNowStepThreeActivity.this);
				
				}else{
					if (zipCode.equalsIgnoreCase("")) {
						Constants.showAlertDialog("topup.example",getResources().getString(R.string.missing_zip_postal_message),SendNowStepThreeActivity.this);
					
					} 
				}
			} 
		} else {
			return true;
		}

		return false;

	}
	/**
	 * Reads the selected state position.
	 * 
	 * @return false when no state is selected or typed.
	 */
	public boolean isStateSelected(){
		
		// The spinner is checked when it is visible and the text field otherwise, and stateIndex
		// is updated as a side effect.
		if(spnr_state.getVisibility()==View.VISIBLE){
			stateIndex = spnr_state.getSelectedItemPosition();
			if(stateIndex <=0){
				return false;
			}
		}else{
			if(edttxt_state.getText().toString().equalsIgnoreCase("")){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Method is used to call get credit card service.
	 */
	private void callGetCreditCardsService(){
		if (!Constants.isNetworkAvailable(SendNowStepThreeActivity.this)) 
		{

		}
		else{
			// The token is added as the last path segment of a GET, and the reply comes back under
			// "GetCreditCards".
			apiRequest = new APIRequest(Constants.BASE_URL+Constants.GET_CREDIT_CARDS+"/"+customerDetailBean.getToken(SendNowStepThreeActivity.this), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(SendNowStepThreeActivity.this,"GetCreditCards",SendNowStepThreeActivity.this, getString(R.string.loading));

			iSendAsyncTask.execute(apiRequest);
		}
	
	}
	
	/**
	 * Shows Install Ding dialog
	 */
	private void dialogShow() {
		// The popup is created by Constants, and this activity handles its two icons in onClick.
		dingDialog = Constants.showInstallDingPopup(SendNowStepThreeActivity.this);

		iv_close = (ImageView)dingDialog.findViewById(R.id.iv_close);
		iv_try_ding = (ImageView)dingDialog.findViewById(R.id.iv_try_ding);
		dingDialog.show();
		// The progress overlay stays up until onTaskComplete hides it when the upgrade check
		// answers.
		pb.setVisibility(View.VISIBLE);

		iv_close.setOnClickListener(this);
		iv_try_ding.setOnClickListener(this);

		apiRequest = new APIRequest(Constants.FORCEUPGRAGE_URL, APIRequest.RequestMethod.GET);
		// The request URL doubles as the method tag, so onTaskComplete matches the reply against
		// FORCEUPGRAGE_URL itself.
		iSendAsyncTask = new ISendAsyncTask(this, Constants.FORCEUPGRAGE_URL, this, getString(R.string.loading));
		iSendAsyncTask.setProgressDialog(true);
		iSendAsyncTask.execute(apiRequest);
	}
	
	@Override
	public void onTaskComplete(ServiceResponse result,String method) {
		// The overlay is hidden for every reply, whatever its tag.
		pb.setVisibility(View.GONE);
		if (method.equalsIgnoreCase("GetCreditCards")) {
			// An exception type named "NONE" means the call succeeded; any other reply is ignored
			// without a message.
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				arrListGetCreditCards = new ArrayList<BeanGetCreditCards>();
				// The placeholder row is added before the parsed cards, so position 0 never names
				// a real card.
				BeanGetCreditCards beanRoot = new BeanGetCreditCards();
				beanRoot.setDisplayNumber(getString(R.string.str_card_type));
				arrListGetCreditCards.add(beanRoot);

				// The reply is parsed twice: once to test for null and once to add the cards.
				if (ParserGetCreditCards.parseGetCreditCardsResponse(result, SendNowStepThreeActivity.this) != null) {
					arrListGetCreditCards.addAll(ParserGetCreditCards.parseGetCreditCardsResponse(result, SendNowStepThreeActivity.this));
					CreditCardListAdapter adapter = new CreditCardListAdapter(SendNowStepThreeActivity.this, 0,
							R.id.txt_country_name, arrListGetCreditCards);
					spinner_credit_card.setAdapter(adapter);
					// Starts on the parser's static defaultIndex, which the parse call may have
					// set.
					spinner_credit_card.setSelection(ParserGetCreditCards.defaultIndex);//default index
					// After a card is added, the form is swapped back to the charge-to row, the
					// first real card at position 1 is selected and the load is sent.
					if(isFromAddCard){//the card added here pays for this load
						isFromAddCard = false;
						findViewById(R.id.rlayout_label_charge_to).setVisibility(View.VISIBLE);
						findViewById(R.id.view_add_card).setVisibility(View.GONE);
						spinner_credit_card.setSelection(1);
						creditcardIndexSpnr = 1;
						CallSendLoad();
					}
				} 
				else{
					//set layout for bind credit card if nothing in credit card varify service
					if(arrListGetCreditCards.size()<=1){
						RelativeLayout rlayout_charge_to =(RelativeLayout)findViewById(R.id.rlayout_label_charge_to);
						rlayout_charge_to.setVisibility(View.GONE);
						LinearLayout view_add_card =(LinearLayout)findViewById(R.id.view_add_card);
						view_add_card.setVisibility(View.VISIBLE);

						if (Constants.isNetworkAvailable(SendNowStepThreeActivity.this)) {
							apiRequest = new APIRequest(Constants.BASE_URL+Constants.GET_CREDITCARD_TYPE, APIRequest.RequestMethod.GET);
							iSendAsyncTask = new ISendAsyncTask(SendNowStepThreeActivity.this,"Cardtype",SendNowStepThreeActivity.this, getString(R.string.loading_card));

							iSendAsyncTask.execute(apiRequest);
						}
					}else{
						//if add card service is called which display this if condition
						LinearLayout view_add_card =(LinearLayout)findViewById(R.id.view_add_card);
						view_add_card.setVisibility(View.GONE);
						if(isFromAddCard){
							spinner_credit_card.setSelection(1);
						}
					}
				}


			}
		}else if (method.equalsIgnoreCase("Cardtype")) {
			// The country request is sent before this reply is checked, so countries load even if
			// the card-type call failed.
			if (Constants.isNetworkAvailable(SendNowStepThreeActivity.this)) {
				apiRequest = new APIRequest(Constants.BASE_URL+Constants.GET_CREDITCARD_COUNTRIES, APIRequest.RequestMethod.GET);
				iSendAsyncTask = new ISendAsyncTask(SendNowStepThreeActivity.this,"Country",SendNowStepThreeActivity.this, getString(R.string.loading_contacts));

				iSendAsyncTask.execute(apiRequest);
				if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
					// The card-type spinner is filled only when the reply succeeded; otherwise
					// creditCardTypeArray keeps its earlier value.
					creditCardTypeArray = Parser.getCreditCardType(result, SendNowStepThreeActivity.this);
					CardTypeAdapter cardTypeAdapter = new CardTypeAdapter(SendNowStepThreeActivity.this, 0,R.id.txt_country_name, creditCardTypeArray);
					spnr_card_type.setPrompt("Cardtype");
					spnr_card_type.setAdapter(cardTypeAdapter);
				}
			}
		}else if (method.equalsIgnoreCase("Country")) {
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				// Filling the country spinner lets onItemSelected switch between the state spinner
				// and the state text field.
				creditCardContriesArray =  Parser.getRegistrationCountry(result, SendNowStepThreeActivity.this);
				CountryAdapter countryAdapter = new CountryAdapter(SendNowStepThreeActivity.this, 0,R.id.txt_country_name, creditCardContriesArray);
				spnr_country.setPrompt("Country");
				spnr_country.setAdapter(countryAdapter);
			}
		}else if (method.equalsIgnoreCase("sendload")) {
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				AndroidLog.e("SENDLOAD", result.getData().toString());
				// A non-null status counts as success. OK on the confirmation then opens the
				// install popup and the upgrade check.
				String  status = Parser.sendLoadStatus(result,SendNowStepThreeActivity.this); 
				
				if(status!=null){
					AlertDialog.Builder alert = new AlertDialog.Builder(SendNowStepThreeActivity.this);
					alert.setTitle(R.string.send_now_confirmation_message);
					alert.setMessage(R.string.send_now_alert_message);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialogShow();
						}
					});
					alert.show();
				}
				
			}
		}else if (method.equalsIgnoreCase("addcreditcard")) {
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				
				// On success the card list is fetched again with isFromAddCard set, so that reply
				// selects the new card and sends the load.
				boolean  status = Parser.addCreditCardStatus(result,SendNowStepThreeActivity.this); 
				if(status){
					callGetCreditCardsService();
					isFromAddCard = true;
				}
			}
		}
		else if(method.equalsIgnoreCase("CustomerbyToken")){

			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				// A successful login status refreshes the stored customer data, and the free-load
				// count is read from a new CustomerDetail.
				if(Parser.loginStatus(result,SendNowStepThreeActivity.this)){
					CustomerDetail customerDetail = new CustomerDetail();
					AndroidLog.e("FreeLoad", customerDetail.getFreeLoad(this)+"");

					// With at least one free load left the load is sent with card ID "0"; at zero,
					// OK returns to step one with the contact.
					if(customerDetail.getFreeLoad(this) > 0){	
						CallSendLoad();
					}else{
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						alert.setTitle("topup.example");
						alert.setMessage(R.string.free_load_been_used_msg);
						alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent toIntent = new Intent(SendNowStepThreeActivity.this, SendNowStepOneActivity.class);
								toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								toIntent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
								startActivity(toIntent);
							}
						});
						
						alert.show();
					}
				}
			}
		}
		// This is a separate if, outside the chain above. It reads the response code from the
		// shared apiRequest field: a 200 hides the close icon and any other code shows it.
		if (method.equalsIgnoreCase(Constants.FORCEUPGRAGE_URL)) {
			if (apiRequest.getResponseCode() == 200){
				iv_close.setVisibility(View.INVISIBLE);
			}else
			{
				
				
				iv_close.setVisibility(View.VISIBLE);
			}
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		RegistrationContry creditCardContries;
		// Position 0 is the placeholder, which falls back to the free-text state field.
		if(position!=0){
			creditCardContries = creditCardContriesArray.get(position);
			// The country name is compared ignoring case. A match shows the state spinner reset to
			// its placeholder; any other country clears the text field and shows it instead.
			if(creditCardContries.getCountryName().equalsIgnoreCase("United States")){
				spnr_state.setSelection(0);
				spnr_state.setVisibility(View.VISIBLE);
				edttxt_state.setVisibility(View.GONE);
				
			}else{
				edttxt_state.setText("");
				spnr_state.setVisibility(View.GONE);
				edttxt_state.setVisibility(View.VISIBLE);
				
			}
		}else{
			edttxt_state.setText("");
			spnr_state.setVisibility(View.GONE);
			edttxt_state.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

		
	}
	
	public void getCustomerByToken() {

		if (!Constants.isNetworkAvailable(this)) {
		
		} else {
			// The token is appended straight onto GET_CUSTOMER_BY_TOKEN with no BASE_URL and no
			// separator, and the reply arrives as "CustomerbyToken".
			apiRequest = new APIRequest(Constants.GET_CUSTOMER_BY_TOKEN+customerDetailBean.getToken(this), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(this,"CustomerbyToken",this, getString(R.string.loading));

			iSendAsyncTask.execute(apiRequest);
		}
	}
}
