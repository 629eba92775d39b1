/*
 * Runs the first step of scheduling a send, where the user either picks an existing contact from a
 * server-loaded phone book or fills an inline form to create a new one. onCreate requests the
 * contact list, and onTaskComplete routes each async result by its tag string to fill the list,
 * the country spinner or the carrier spinner, or to handle a newly created contact. The visibility
 * of linear_add_contact is the shared switch between the two modes, and onItemClick, onClick,
 * fillDetails and addContact all read it. Continue validates the visible mode through fillDetails
 * and then opens ScheduleStepTwoActivity with the chosen contact and nickname, after first posting
 * a new contact when the form is open.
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

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.RegistrationCarrier;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.containers.CarrierAdapter;
import com.telvarix.containers.CountryAdapter;
import com.telvarix.containers.PhoneBookAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the click, list-item, text-change, spinner-selection and async-completion
 * listener, so every widget event and server response lands in the methods of this class.
 */
public class ScheduleStepOneActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher,AsyncTaskCompleteListener<ServiceResponse>,AdapterView.OnItemSelectedListener{
	private Button btnContinue;
	private Button btn_app_logo;
	private Button btn_back;
	private ImageButton btnAdd;
	private TextView txtvw_header_title;
	private ListView list_phone_book;
	private EditText edt_search;
	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask;
	/**
	 * Filtered subset rebuilt on each keystroke; it holds the same bean objects as the full list,
	 * so a selection flag set while filtering is also visible in the full list.
	 */
	private ArrayList<BeanPhoneBookAllContacts> searchResult=new ArrayList<BeanPhoneBookAllContacts>();
	/**
	 * Full contact list; the AllContacts response appends to it rather than replacing it.
	 */
	private ArrayList<BeanPhoneBookAllContacts> arrlistPhoneBookAllContacts=new ArrayList<BeanPhoneBookAllContacts>();
	/**
	 * Replaced both when contacts load and on every search change; onItemClick notifies this
	 * field, so it must stay the adapter currently set on list_phone_book.
	 */
	private PhoneBookAdapter adapter;
	private TextView txt_snd_nw_step_1,txt_message,txt_snd_nw_step_2,txt_snd_nw_step_3;
	private EditText edt_nickname,edt_first_name,edt_last_name,edt_phone_number;
	private LinearLayout linear_add_contact;
	private Spinner spnr_country,spnr_carrier;
	private boolean isSelected=false;
	CustomerDetail customerDetailBean=new CustomerDetail();
	StartFreeTrialAsyncTask addContactTask;
	CustomerDetail customerDetail;
	/**
	 * The name, number and index fields are filled by fillDetails, and the two code fields by
	 * addContact, so addContact relies on fillDetails having run first.
	 */
	String strFirstName, strLastName, strPhoneNumber, strCountryCode,strCarrierCode;
	Integer contryIndex, carrierIndex;
	/**
	 * Contact handed to step two, set either from the list selection in fillDetails or from the
	 * parsed addcontact response; it may still be null when it is passed to a PhoneBookAdapter
	 * constructor.
	 */
	BeanPhoneBookAllContacts beanPhoneBookAllContacts;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.schedule_step_one);
		        
		        txtvw_header_title =(TextView)findViewById(R.id.txtvw_header_text);
		        txtvw_header_title.setText(R.string.str_header_title_schedule_sending);
		        txt_snd_nw_step_1 =(TextView)findViewById(R.id.txt_snd_nw_step_1);
		        txt_snd_nw_step_2 =(TextView)findViewById(R.id.txt_snd_nw_step_2);
		        txt_snd_nw_step_3 =(TextView)findViewById(R.id.txt_snd_nw_step_3);
		        txt_message =(TextView)findViewById(R.id.txt_message);
		        Constants.backgroundStepOne(this, txt_snd_nw_step_1);
		        edt_nickname=(EditText)findViewById(R.id.edt_nickname);
		        edt_search=(EditText)findViewById(R.id.edt_search);
		        edt_search.addTextChangedListener(this);
		        edt_first_name=(EditText)findViewById(R.id.edt_first_name);
		        edt_last_name=(EditText)findViewById(R.id.edt_last_name);
		        edt_phone_number=(EditText)findViewById(R.id.edt_phone_number);
		        list_phone_book=(ListView)findViewById(R.id.list_phone_book);
		        list_phone_book.setOnItemClickListener(this);
		        btnContinue=(Button)findViewById(R.id.btn_continue);
		        btnAdd=(ImageButton)findViewById(R.id.btn_add);
		        btnContinue.setOnClickListener(this);
		        btnAdd.setOnClickListener(this);
		        spnr_country=(Spinner)findViewById(R.id.spnr_contry);
		        spnr_country.setOnItemSelectedListener(this);
		        spnr_carrier=(Spinner)findViewById(R.id.spnr_select_carrier);
		        linear_add_contact=(LinearLayout)findViewById(R.id.linear_add_contact);
		        
		        btn_app_logo=(Button)findViewById(R.id.btn_app_logo);
		        btn_back=(Button)findViewById(R.id.btn_back);
		       
		        btn_app_logo.setOnClickListener(this);
		        btn_back.setOnClickListener(this);
		        
		        // Without a network no request is made and no adapter is ever set, which is why
		        // onClick checks adapter for null and fillDetails checks phad for null.
		        if (Constants.isNetworkAvailable(this)) {
		        	apiRequest = new APIRequest(Constants.GET_ALL_CONTACTS+customerDetailBean.getToken(this),APIRequest.RequestMethod.GET);
		    		// The tag "AllContacts" must match the first branch in onTaskComplete, or the
		    		// response is ignored.
		    		iSendAsyncTask=new ISendAsyncTask(this, "AllContacts", this, getString(R.string.loading_contacts));
		    		iSendAsyncTask.execute(apiRequest);
				}
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_add:
					// Opening the form reloads the country list every time, with this activity as
					// the listener, so the result comes back through onTaskComplete.
					if(linear_add_contact.getVisibility()==View.GONE){
						linear_add_contact.setVisibility(View.VISIBLE);
						if(adapter!=null){
							adapter.setAddContactView(true);
							adapter.notifyDataSetChanged();
						}
						btnAdd.setBackgroundResource(R.drawable.btn_remove);
						Constants.callCountry(this, this);
					}else{
						linear_add_contact.setVisibility(View.GONE);
						if(adapter!=null){
							adapter.setAddContactView(false);
							adapter.notifyDataSetChanged();
						}
						btnAdd.setBackgroundResource(R.drawable.add);
					}
					break;
				case R.id.btn_continue:
					if(fillDetails()){
						// The same visibility test as in fillDetails, so the branch taken here
						// always matches the validation that just passed.
						if(linear_add_contact.getVisibility()==View.GONE){
							Intent intent= new Intent(ScheduleStepOneActivity.this,ScheduleStepTwoActivity.class);
							// The extra keys here must match those in the addcontact branch of
							// onTaskComplete, because step two is started from both places.
							intent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
							intent.putExtra("nickName", edt_nickname.getText().toString());
							startActivity(intent);
						}else{
							// a new contact is created on the server first, then the next step opens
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
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a row closes the add form, so a later Continue uses list mode.
				linear_add_contact.setVisibility(View.GONE);
				btnAdd.setBackgroundResource(R.drawable.add);
				if(parent.getAdapter()!=null){
					// only the clicked contact stays selected
					for(int i=0;i<parent.getAdapter().getCount();i++){
						if(i==position){
							BeanPhoneBookAllContacts phoneBook =(BeanPhoneBookAllContacts) parent.getAdapter().getItem(position);
							if(!phoneBook.isSelected()){
								
								phoneBook.setSelected(true);
								adapter.notifyDataSetChanged();
							}
						}else{
							((BeanPhoneBookAllContacts)parent.getAdapter().getItem(i)).setSelected(false);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {		
				// Keeps contacts whose first name contains the search text, ignoring case. With
				// "an", "Daniel" and "Ann" stay and "Al" is dropped. Empty text keeps every
				// contact.
				int textlength = edt_search.getText().length();
				searchResult.clear();
				for (int i = 0; i < arrlistPhoneBookAllContacts.size(); i++) {
					BeanPhoneBookAllContacts name= arrlistPhoneBookAllContacts.get(i);
					String searchtext= edt_search.getText().toString();
					if (textlength <= name.getFirstName().length()) {
						if(name.getFirstName().toLowerCase().indexOf(searchtext.toLowerCase())!=-1){
							searchResult.add(arrlistPhoneBookAllContacts.get(i));
					    }
					}
				}
				// A fresh adapter is built for each change, so fillDetails later scans only the
				// filtered rows.
				list_phone_book.setAdapter(adapter = new PhoneBookAdapter(this,R.layout.lst_phone_book, R.id.txt_phone_contact, searchResult,linear_add_contact,beanPhoneBookAllContacts,btnAdd));
			}
			@Override
			public void onTaskComplete(ServiceResponse result, String method) {
				// Results are dispatched by tag without regard to case, and each branch acts only
				// when the exception type reads "NONE"; any other result is dropped without a
				// message.
				if(method.equalsIgnoreCase("AllContacts")){
					if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
						arrlistPhoneBookAllContacts.addAll(Parser.getAllContacts(result, this));
						adapter = new PhoneBookAdapter(this,R.layout.lst_phone_book, R.id.txt_phone_contact, arrlistPhoneBookAllContacts,linear_add_contact,beanPhoneBookAllContacts,btnAdd);
						list_phone_book.setAdapter(adapter);
						// An empty phone book hides the list and shows txt_message in its place.
						if(arrlistPhoneBookAllContacts.size()==0){
							list_phone_book.setVisibility(View.GONE);
							txt_message.setVisibility(View.VISIBLE);
						}
					}
				}else if(method.equalsIgnoreCase("Country")){
					if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
						ArrayList<RegistrationContry> registrationContries = Parser.getAllAvailableCountry(result, this);
						// This local adapter shadows the phone-book adapter field, so the list and
						// its selection handling are not affected.
						CountryAdapter adapter = new CountryAdapter(this, 0, R.id.txt_country_name, registrationContries);
						spnr_country.setPrompt("Country");
						spnr_country.setAdapter(adapter);
						// The carrier spinner is filled through Constants.addStaticCarrier once
						// the countries arrive, before any country is picked.
						Constants.addStaticCarrier(this, spnr_carrier);
						
					}
				}else if(method.equalsIgnoreCase("Carrier")){
					if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
						ArrayList<RegistrationCarrier> registrationCarrierList = Parser.getCarrierFromCountry(result, this);
						CarrierAdapter adapter = new CarrierAdapter(this,0, R.id.txt_country_name, registrationCarrierList);
						spnr_carrier.setPrompt("Carrier");
						spnr_carrier.setAdapter(adapter);
						
					}
				}else if(method.equalsIgnoreCase("addcontact")){
					if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
						// The new contact becomes the one handed to step two, and step two opens
						// only when parsing yields a non-null contact.
						beanPhoneBookAllContacts=	Parser.getContact(result.getData().toString(), this);
							if(beanPhoneBookAllContacts!=null){
								Intent intent= new Intent(ScheduleStepOneActivity.this,ScheduleStepTwoActivity.class);
								intent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
								intent.putExtra("nickName", edt_nickname.getText().toString());
								startActivity(intent);
							}
						
					} 
				}	
			}
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v,int position, long arg3) {
				
				// Position 0 counts as "no country", which fillDetails rejects with contryIndex <=
				// 0. A real country requests its carriers by country code and makes the carrier
				// spinner clickable. Only spnr_country registers this listener, so the item cast
				// holds.
				if (position != 0) {

					RegistrationContry registrationContry = (RegistrationContry) adapter
							.getAdapter().getItem(position);
					Constants.callCarrier(this,
							registrationContry.getCountryCode(), this);
					spnr_carrier.setClickable(true);
				} else {
					spnr_carrier.setClickable(false);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			/**
			 * Returns true when the visible mode has usable input. Otherwise it shows at most one
			 * alert and returns false.
			 */
			private boolean fillDetails() {
				if(linear_add_contact.getVisibility()==View.GONE){
					// Scans the list's current adapter, which may be a filtered one, so a selected
					// contact hidden by the search text is not found.
					PhoneBookAdapter phad =(PhoneBookAdapter)list_phone_book.getAdapter();
					isSelected=false;
					for(int i=0;phad!=null && i<phad.getCount();i++){
						BeanPhoneBookAllContacts bean =(BeanPhoneBookAllContacts)phad.getItem(i);
						if(bean.isSelected()){
							isSelected=true;
							beanPhoneBookAllContacts=bean;
							break;
						}
					}
					if(isSelected){
						return true;
					}else{
						Constants.showAlertDialog("Messenger.example", getString(R.string.please_select_name_from_the_list), this);
					}
				}else{
					// Last name is read but not required.
					strFirstName = edt_first_name.getText().toString();
					strLastName = edt_last_name.getText().toString();
					strPhoneNumber = edt_phone_number.getText().toString();
					contryIndex = spnr_country.getSelectedItemPosition();
					carrierIndex = spnr_carrier.getSelectedItemPosition();
					// Alerts are checked in the order first name, country, carrier, phone, so only
					// the first failure is reported. With an empty first name and no country, only
					// the first-name alert appears.
					if (strFirstName.equalsIgnoreCase("")
							|| strPhoneNumber.equalsIgnoreCase("")
							|| contryIndex <= 0
							|| carrierIndex <= 0) {

						if (strFirstName.equalsIgnoreCase("")) {
							Constants.showAlertDialog("Messenger.example", getString(R.string.please_enter_first_name),this);
						} else if (contryIndex <= 0) {
							Constants.showAlertDialog("Messenger.example", getString(R.string.select_country_message),
									this);
						} else if (carrierIndex <= 0) {
							Constants.showAlertDialog("Messenger.example", getString(R.string.please_select_carrier),
									this);
						} else if (strPhoneNumber.equalsIgnoreCase("")) {
							Constants.showAlertDialog("Messenger.example", getString(R.string.please_enter_the_phone_number),
									this);
						}
					}else{
						return true;
					}
				}
				return false;
			}
			public void addContact() {
				// With no network nothing is sent and no message is shown.
				if (Constants.isNetworkAvailable(this)) {
					JSONObject jsonAddContact = new JSONObject();
					try {
								// The selected spinner items are cast straight to their bean
								// types, relying on fillDetails having already rejected
								// placeholder position 0.
								RegistrationContry beanRegistrationCountry = (RegistrationContry) spnr_country
										.getSelectedItem();
								strCountryCode = beanRegistrationCountry.getCountryCode();
								RegistrationCarrier beanRegistrationCarrier = (RegistrationCarrier) spnr_carrier
										.getSelectedItem();
								strCarrierCode = beanRegistrationCarrier.getCarrierId();
								jsonAddContact.put("token",customerDetailBean.getToken(this));
								jsonAddContact.put("firstName",edt_first_name.getText());
								jsonAddContact.put("lastName",edt_last_name.getText());
								jsonAddContact.put("countryID",strCountryCode);
								// The carrier id is sent as a number, while the country id stays a
								// string.
								jsonAddContact.put("carrierID",Integer.parseInt(strCarrierCode));
								// The phone number comes from the value fillDetails stored, not
								// from a fresh read of the field.
								jsonAddContact.put("mobileNumber",strPhoneNumber);
								URL url = new URL(Constants.BASE_URL+Constants.ADD_CONTACT);
								// The "addcontact" tag routes the response to the last branch of
								// onTaskComplete, which opens step two.
								addContactTask = new StartFreeTrialAsyncTask(this,"addcontact", this, getString(R.string.loading),
										jsonAddContact.toString());
								addContactTask.execute(url);
					} catch (JSONException e) {
								e.printStackTrace();
					} catch (MalformedURLException e) {
								e.printStackTrace();
					}
							
				}
				
			}
}
