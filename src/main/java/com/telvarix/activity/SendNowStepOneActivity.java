/*
 * First screen of the send flow: the user either picks a contact from a phone book fetched from
 * the server or fills in a form for a new contact, then the app requests load increments for that
 * contact's carrier and opens the next screen based on the reply. Each network call is tagged with
 * a method name ("AllContacts", "getamount", "addcontact"), and onTaskComplete branches on that
 * tag, as it also does for "Country" and "Carrier" replies. The field beanPhoneBookAllContacts is
 * shared state. It is set from the intent, replaced by the selected row in fillDetails or by the
 * addcontact reply, and read by loadIncrements and the forwarding intents. Continue runs
 * fillDetails first, so the contact and form values exist before loadIncrements or addContact uses
 * them.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.RegistrationCarrier;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.bean.SelectAmount;
import com.telvarix.containers.CarrierAdapter;
import com.telvarix.containers.CountryAdapter;
import com.telvarix.containers.PhoneBookAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNowStepOneActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher,
		AsyncTaskCompleteListener<ServiceResponse>, AdapterView.OnItemSelectedListener {

	private Button btnContinue, btn_back,btn_app_logo;
	private EditText edt_search, edt_first_name, edt_last_name,
			edt_phone_number;
	private ListView list_phone_book;
	private TextView txtvw_header_title, txt_snd_nw_step_1, txt_snd_nw_step_2,
			txt_snd_nw_step_3,txt_message;
	private ImageButton btnAdd;
	private LinearLayout linear_add_contact;
	private Spinner spnr_country, spnr_carrier;
	private PhoneBookAdapter adapter;
	/**
	 * Filtered view of the phone book, rebuilt on every keystroke in the search box; while
	 * searching, the list's adapter wraps this list instead of the full one.
	 */
	private ArrayList<BeanPhoneBookAllContacts> searchResult = new ArrayList<BeanPhoneBookAllContacts>();
	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask;
	BeanPhoneBookAllContacts beanPhoneBookAllContacts;
	/**
	 * Full phone book from the "AllContacts" reply; entries are appended with addAll, never
	 * cleared.
	 */
	private ArrayList<BeanPhoneBookAllContacts> arrlistPhoneBookAllContacts = new ArrayList<BeanPhoneBookAllContacts>();
	/**
	 * Result of the last list-mode check in fillDetails; reset to false at the start of each
	 * check.
	 */
	private boolean isSelected = false;
	// Load Variables
	CustomerDetail customerDetailBean = new CustomerDetail();
	/**
	 * Filled by fillDetails in form mode; addContact reads strPhoneNumber from here, so it must
	 * run after a successful fillDetails.
	 */
	String strFirstName, strLastName, strCountryCode, strCarrierCode,
			strPhoneNumber;
	/**
	 * Spinner positions; position 0 counts as "nothing chosen" in fillDetails.
	 */
	Integer contryIndex, carrierIndex;
	StartFreeTrialAsyncTask addContactTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_now_step_one);

		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_sendnow);

		txt_snd_nw_step_1 = (TextView) findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView) findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView) findViewById(R.id.txt_snd_nw_step_3);
		txt_message = (TextView) findViewById(R.id.txt_message);
		
		/**
		 * Set Step background colour
		 * */
		Constants.backgroundStepOne(SendNowStepOneActivity.this, 
				txt_snd_nw_step_1);

		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.addTextChangedListener(this);

		edt_first_name = (EditText) findViewById(R.id.edt_first_name);
		edt_last_name = (EditText) findViewById(R.id.edt_last_name);
		edt_phone_number = (EditText) findViewById(R.id.edt_phone_number);

		list_phone_book = (ListView) findViewById(R.id.list_phone_book);
		list_phone_book.setOnItemClickListener(this);
		btnContinue = (Button) findViewById(R.id.btn_continue);
		btn_back = (Button) findViewById(R.id.btn_back);
		btnAdd = (ImageButton) findViewById(R.id.btn_add);
		btnContinue.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		spnr_country = (Spinner) findViewById(R.id.spnr_country);
		spnr_country.setOnItemSelectedListener(this);
		spnr_carrier = (Spinner) findViewById(R.id.spnr_select_carrier);

		linear_add_contact = (LinearLayout) findViewById(R.id.linear_add_contact);
		
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);

		/**
		 * Call AsyncTask to Fetch Phone Book List.
		 * */
		if (Constants.isNetworkAvailable(SendNowStepOneActivity.this)) {

			// Unlike the load-increment request, this URL has no BASE_URL prefix; the token is
			// appended straight to GET_ALL_CONTACTS. When offline no request is made, the list
			// never gets an adapter, and the adapter null checks in onClick cover that case.
			apiRequest = new APIRequest(
					Constants.GET_ALL_CONTACTS
							+ customerDetailBean
									.getToken(SendNowStepOneActivity.this),
					APIRequest.RequestMethod.GET);

			// The "AllContacts" tag routes the reply to the first branch of onTaskComplete.
			iSendAsyncTask = new ISendAsyncTask(this, "AllContacts",
					SendNowStepOneActivity.this,
					getString(R.string.loading_contacts));
			iSendAsyncTask.execute(apiRequest);

		}

		// Contact handed over by the previous screen; it may be null here and is replaced when the
		// user selects a row or adds a contact.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			beanPhoneBookAllContacts = (BeanPhoneBookAllContacts) bundle
					.getSerializable("beanPhoneBookAllContacts");
		}
		try {

			// A positive free-load count shows the free-load banner; otherwise it is hidden. If
			// reading the count throws, the banner keeps its layout default.
			if(customerDetailBean.getFreeLoad(this) > 0){
				LinearLayout linear_freeload_message = (LinearLayout) findViewById(R.id.linear_freeload_message);
				linear_freeload_message.setVisibility(View.VISIBLE);
			}else{
				LinearLayout linear_freeload_message = (LinearLayout) findViewById(R.id.linear_freeload_message);
				linear_freeload_message.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// Toggles the add-contact form. The adapter is told about the mode so its rows can
			// react, and the button icon switches between remove and add. Only opening the form
			// calls Constants.callCountry.
			if (linear_add_contact.getVisibility() == View.GONE) {
				if (adapter != null) {
					adapter.setAddContactView(true);
					adapter.notifyDataSetChanged();
				}
				linear_add_contact.setVisibility(View.VISIBLE);
				btnAdd.setBackgroundResource(R.drawable.btn_remove);
				Constants.callCountry(SendNowStepOneActivity.this,
						SendNowStepOneActivity.this);
			} else {
				if (adapter != null) {
					adapter.setAddContactView(false);
					adapter.notifyDataSetChanged();
				}
				linear_add_contact.setVisibility(View.GONE);
				btnAdd.setBackgroundResource(R.drawable.add);

			}
			break;
		case R.id.btn_continue:
			// With the form hidden, the selected list contact goes straight to loadIncrements.
			// With the form shown, the contact is created first, and loadIncrements runs later
			// from the "addcontact" reply.
			if (fillDetails()) {
				if (linear_add_contact.getVisibility() == View.GONE) {
					loadIncrements();
				} else {
					addContact();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Load Reload Increments of different Carrier.
	 * */
	public void loadIncrements() {

		// Needs a non-null beanPhoneBookAllContacts, because its carrier ID is appended to
		// BASE_URL + GET_LOAD_INCREMENT. When offline, nothing happens and no message is shown.
		if (Constants.isNetworkAvailable(SendNowStepOneActivity.this)) {

			apiRequest = new APIRequest(
				
					Constants.BASE_URL
							+ Constants.GET_LOAD_INCREMENT
							+ beanPhoneBookAllContacts.getCarrierID(),
				APIRequest.RequestMethod.GET);

			iSendAsyncTask = new ISendAsyncTask(this, "getamount",
					SendNowStepOneActivity.this,
					getString(R.string.loading_amounts));
			iSendAsyncTask.execute(apiRequest);

		}

	}

	/**
	 * Add new contact.
	 * */
	public void addContact() {
		if (Constants.isNetworkAvailable(SendNowStepOneActivity.this)) {
			JSONObject jsonAddContact = new JSONObject();
			try {

				// Safe to cast and use because fillDetails has already rejected spinner position 0
				// for both country and carrier.
				RegistrationContry beanRegistrationCountry = (RegistrationContry) spnr_country
						.getSelectedItem();
				strCountryCode = beanRegistrationCountry.getCountryCode();

				RegistrationCarrier beanRegistrationCarrier = (RegistrationCarrier) spnr_carrier
						.getSelectedItem();
				strCarrierCode = beanRegistrationCarrier.getCarrierId();

				jsonAddContact.put("token", customerDetailBean.getToken(this));
				jsonAddContact.put("firstName", edt_first_name.getText());
				jsonAddContact.put("lastName", edt_last_name.getText());
				jsonAddContact.put("countryID", strCountryCode);
				jsonAddContact.put("carrierID", strCarrierCode);
				// strPhoneNumber comes from fillDetails, not read from the field again here.
				jsonAddContact.put("mobileNumber", strPhoneNumber);

				URL url = new URL(Constants.BASE_URL + Constants.ADD_CONTACT);

				addContactTask = new StartFreeTrialAsyncTask(this,
						"addcontact", SendNowStepOneActivity.this,
						getString(R.string.loading), jsonAddContact
								.toString());

				// The reply arrives in onTaskComplete under the "addcontact" tag. JSON or URL
				// errors are only printed, so no request is sent.
				addContactTask.execute(url);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Choosing a list row closes the add-contact form, so Continue then takes the list path.
		linear_add_contact.setVisibility(View.GONE);
		btnAdd.setBackgroundResource(R.drawable.add);

		// Single selection: the tapped row is marked and every other row is cleared. Tapping an
		// already selected row leaves it selected. Example: with three rows, tapping index 1
		// clears rows 0 and 2 and sets row 1.
		for (int i = 0; i < parent.getAdapter().getCount(); i++) {
			if (i == position) {
				BeanPhoneBookAllContacts phoneBook = (BeanPhoneBookAllContacts) parent
						.getAdapter().getItem(position);
				
				
				if (!phoneBook.isSelected()) {
					phoneBook.setSelected(true);
					
					adapter.notifyDataSetChanged();
				}
			} else {
				((BeanPhoneBookAllContacts) parent.getAdapter().getItem(i))
						.setSelected(false);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Case-insensitive substring match on first name only; contacts whose first name is
		// shorter than the typed text are skipped. Example: typing "an" keeps "Dana" and "Anne".
		// Empty text keeps every contact. Selection flags live on the beans, so they survive the
		// adapter being replaced.
		int textlength = edt_search.getText().length();
		searchResult.clear();
		for (int i = 0; i < arrlistPhoneBookAllContacts.size(); i++) {
			BeanPhoneBookAllContacts name = arrlistPhoneBookAllContacts.get(i);
			String searchtext = edt_search.getText().toString();
			if (textlength <= name.getFirstName().length()) {
				if (name.getFirstName()
						.toLowerCase()
						.indexOf(searchtext.toLowerCase()) != -1) {
					searchResult.add(arrlistPhoneBookAllContacts.get(i));
				}
			}
		}
		list_phone_book.setAdapter(adapter = new PhoneBookAdapter(
				SendNowStepOneActivity.this, R.layout.lst_phone_book,
				R.id.txt_phone_contact, searchResult, linear_add_contact,
				beanPhoneBookAllContacts, btnAdd));

	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {

		// Tags are compared case-insensitively. In every branch, a reply whose exception type is
		// not "NONE" is dropped without any message.
		if (method.equalsIgnoreCase("AllContacts")) {

			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {

				arrlistPhoneBookAllContacts
						.addAll(Parser.getAllContacts(result,
								SendNowStepOneActivity.this));
				adapter = new PhoneBookAdapter(SendNowStepOneActivity.this,
						R.layout.lst_phone_book, R.id.txt_phone_contact,
						arrlistPhoneBookAllContacts, linear_add_contact,
						beanPhoneBookAllContacts, btnAdd);
				list_phone_book.setAdapter(adapter);
				
				// An empty phone book hides the list and shows txt_message instead.
				if(arrlistPhoneBookAllContacts.size() > 0){
					list_phone_book.setVisibility(View.VISIBLE);
					txt_message.setVisibility(View.GONE);
				}else{
					list_phone_book.setVisibility(View.GONE);
					txt_message.setVisibility(View.VISIBLE);
				}

			}

		} else if (method.equalsIgnoreCase("Country")) {

			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {

				ArrayList<RegistrationContry> registrationContries = Parser
						.getAllAvailableCountry(result,
								SendNowStepOneActivity.this);
				// This local adapter shadows the phone-book adapter field, so the contact list is
				// not affected. After the countries load, the carrier spinner is filled through
				// Constants.addStaticCarrier.
				CountryAdapter adapter = new CountryAdapter(
						SendNowStepOneActivity.this, 0, R.id.txt_country_name,
						registrationContries);
				spnr_country.setPrompt("Country");
				spnr_country.setAdapter(adapter);

				Constants.addStaticCarrier(this, spnr_carrier);

			}

		} else if (method.equalsIgnoreCase("Carrier")) {

			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {

				ArrayList<RegistrationCarrier> registrationCarrierList = Parser
						.getCarrierFromCountry(result,
								SendNowStepOneActivity.this);

				CarrierAdapter adapter = new CarrierAdapter(
						SendNowStepOneActivity.this, 0, R.id.txt_country_name,
						registrationCarrierList);
				spnr_carrier.setPrompt("Carrier");
				spnr_carrier.setAdapter(adapter);

			}

		} else if (method.equalsIgnoreCase("getamount")) {

			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {

				 // The casts unbox the values directly, so a missing key in the parsed table
				 // throws a NullPointerException.
				 Hashtable ht = Parser.getCarrierHaveFreeLoad(result.getData().toString());
				 boolean haveFreeLoad = (Boolean) ht.get("HaveFreeLoad");
				 int CarrierMessageType = (Integer) ht.get("CarrierMessageType");
				 int LoadIncrements = (Integer) ht.get("LoadIncrements");
				 
				 AndroidLog.e("getFreeLoad", ""+customerDetailBean.getFreeLoad(this));
				 // Routing when the customer has free loads: carrier message type 2 only shows the
				 // toast and stays here; otherwise zero increments opens AccountSecurityActivity;
				 // otherwise a carrier with a free load skips step two and opens step three with
				 // load choice "f". Otherwise step two opens. Example: free loads 1, type 1,
				 // increments 5, haveFreeLoad true leads to step three.
				 if(customerDetailBean.getFreeLoad(this) > 0){
					 if (CarrierMessageType == 2) {
						 String CarrierMessage = (String) ht.get("CarrierMessage");
						 Toast.makeText(SendNowStepOneActivity.this,CarrierMessage, Toast.LENGTH_LONG).show();
					 } else if(LoadIncrements == 0) {
						 
						 Intent i = new Intent(SendNowStepOneActivity.this,AccountSecurityActivity.class);
						 startActivity(i);
						 
					 }else if(haveFreeLoad == true){
						 
						 SelectAmount selectAmount = new SelectAmount();
						 selectAmount.setLoadChoice("f");
						 selectAmount.setUsValue("FreeRechargeLoad");
						 
						 Intent i = new Intent(SendNowStepOneActivity.this,SendNowStepThreeActivity.class);
							i.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
							i.putExtra("SelectAmount", selectAmount);
							startActivity(i);
					 } else {
						 // Step two dereferences this extra in its onCreate, so it is only started
						 // when a contact is set.
						 if (beanPhoneBookAllContacts != null) {
								Intent i = new Intent(SendNowStepOneActivity.this,
										SendNowStepTwoActivity.class);
								i.putExtra("beanPhoneBookAllContacts",
										beanPhoneBookAllContacts);
								startActivity(i);
							}
					 }
				 }else{
					 
					 // Without free loads, only the increment count matters: zero opens
					 // AccountSecurityActivity, and anything else opens step two.
					 if(LoadIncrements == 0){
						 Intent i = new Intent(SendNowStepOneActivity.this,AccountSecurityActivity.class);
						 startActivity(i);
					 }else{
						 if (beanPhoneBookAllContacts != null) {
								Intent i = new Intent(SendNowStepOneActivity.this,
										SendNowStepTwoActivity.class);
								i.putExtra("beanPhoneBookAllContacts",
										beanPhoneBookAllContacts);
								startActivity(i);
							}
					 }
				 }
			}

		} else if (method.equalsIgnoreCase("addcontact")) {


			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {

				// The newly created contact becomes the current one, so loadIncrements continues
				// as if it had been picked from the list. A null parse result ends the flow here.
				beanPhoneBookAllContacts = Parser.getContact(result
						.getData().toString(), SendNowStepOneActivity.this);
				if(beanPhoneBookAllContacts != null){
					loadIncrements();
				}
				
				

			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position,
			long arg3) {

		// Position 0 is the placeholder entry: choosing a real country requests its carriers and
		// enables the carrier spinner, and going back to 0 disables it.
		if (position != 0) {
			RegistrationContry registrationContry = (RegistrationContry) adapter
					.getAdapter().getItem(position);
			Constants.callCarrier(SendNowStepOneActivity.this,
					registrationContry.getCountryCode(),
					SendNowStepOneActivity.this);
			spnr_carrier.setClickable(true);
		} else {
			spnr_carrier.setClickable(false);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/*
	 * Input validation.
	 */
	private boolean fillDetails() {
		// extract text values
		if (linear_add_contact.getVisibility() == View.GONE) {
			// Reads the list's current adapter, which may hold only the search results. A row
			// selected earlier but filtered out of view is therefore not found.
			PhoneBookAdapter phad = (PhoneBookAdapter) list_phone_book
					.getAdapter();
			isSelected = false;
			for (int i = 0; phad != null && i < phad.getCount(); i++) {
				BeanPhoneBookAllContacts bean = (BeanPhoneBookAllContacts) phad
						.getItem(i);

				if (bean.isSelected() == true) {
					isSelected = true;
					// The first selected row becomes the shared contact used by loadIncrements and
					// the forwarding intents.
					beanPhoneBookAllContacts = bean;
					break;
				}
			}
			if (isSelected) {
				return true;
			} else {
				Constants.showAlertDialog("topup.example",
						getString(R.string.please_select_name_from_the_list), this);
				return false;
			}

		} else {

			// Form checks run in order (first name, country, carrier, phone), and only the first
			// failure is reported. Last name is optional.
			strFirstName = edt_first_name.getText().toString();
			strLastName = edt_last_name.getText().toString();
			strPhoneNumber = edt_phone_number.getText().toString();
			contryIndex = spnr_country.getSelectedItemPosition();
			carrierIndex = spnr_carrier.getSelectedItemPosition();

			// validate inputs after done button ..
			if (strFirstName.equalsIgnoreCase("")) {
				Constants.showAlertDialog("topup.example",
						getString(R.string.please_enter_first_name),
						this);
				return false;
			}
			else if (contryIndex <= 0) {
				Constants.showAlertDialog("topup.example",
						getString(R.string.select_country_message), this);
				return false;

			} else if (carrierIndex <= 0) {
				Constants.showAlertDialog("topup.example",
						getString(R.string.please_select_carrier), this);
				return false;

			} else if (strPhoneNumber.equalsIgnoreCase("")) {
				Constants.showAlertDialog("topup.example",
						getString(R.string.please_enter_the_phone_number),
						this);
				return false;

			} else {
				return true;
			}

		}

	}
}
