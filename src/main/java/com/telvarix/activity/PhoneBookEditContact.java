/*
 * Shows one contact for editing and sends update or delete requests for it. onCreate takes the
 * contact bean from the launching intent, fills the name and number fields, and locks the number
 * and both spinners, so only the names can change. The country list reply selects the contact's
 * country by area code, that selection triggers a carrier request, and the carrier reply selects
 * the contact's carrier by ID. Update and delete each post a JSON body through a task, and a
 * successful reply returns to the contact list.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.ServiceResponse;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class PhoneBookEditContact extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener<ServiceResponse>,
		AdapterView.OnItemSelectedListener {

	private TextView txtvw_header_title;
	private EditText edt_first_name, edt_last_name,
			edt_phone_number;
	private Button btn_update, btn_cancel,btn_delete_contact, btn_app_logo;
	/**
	 * Holds whichever update or delete task was started last, since both methods assign it.
	 */
	private StartFreeTrialAsyncTask deleteContactTask;
	private BeanPhoneBookAllContacts beanPhoneBookAllContacts;
	CustomerDetail customerDetailBean = new CustomerDetail();
	Spinner spnr_country, spnr_carrier ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_book_edit_contacts);
		Intent intent = getIntent();
		// The launcher must put the contact under the "beanPhoneBookAllContacts" extra; every
		// field below is read from it.
		beanPhoneBookAllContacts = (BeanPhoneBookAllContacts) intent.getExtras().getSerializable("beanPhoneBookAllContacts");
		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(getResources().getString(R.string.str_header_title_phonebook));
		edt_first_name = (EditText) findViewById(R.id.edt_first_name);
		edt_first_name.setText(beanPhoneBookAllContacts.getFirstName());
		edt_last_name = (EditText) findViewById(R.id.edt_last_name);
		edt_last_name.setText(beanPhoneBookAllContacts.getLastName());
		edt_phone_number = (EditText) findViewById(R.id.edt_phone_number);
		edt_phone_number.setText(beanPhoneBookAllContacts.getMobilePhone());
		// The number and both spinners are disabled, so an update can only change the names.
		edt_phone_number.setEnabled(false);
		
		spnr_country = (Spinner) findViewById(R.id.spnr_country);
	    spnr_country.setOnItemSelectedListener(this);
	     
	    spnr_carrier = (Spinner) findViewById(R.id.spnr_carrier);
		spnr_country.setEnabled(false);
		spnr_carrier.setEnabled(false);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_delete_contact = (Button) findViewById(R.id.btn_delete_contact);

		btn_update.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_app_logo.setOnClickListener(this);
		btn_delete_contact.setOnClickListener(this);
		
		

		// The spinner selections are restored only after this reply and the carrier reply that
		// follows it arrive.
		Constants.callCountry(PhoneBookEditContact.this, this);
	}


	
	@Override
	public void onClick(View v) {
		int idClicked = v.getId();
		switch (idClicked) {
		
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(this);
			break;
		case R.id.btn_update:
			updateContact();
			break;
		case R.id.btn_delete_contact:
			deleteContact();
		default:
			break;
		}
	}
	
	public void deleteContact()
	{
		// Sends the token and the contact's phoneBookID; with no network, nothing happens.
		if (Constants.isNetworkAvailable(this)) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", customerDetailBean.getToken(this));
			jsonObject.put("phoneBookID", beanPhoneBookAllContacts.getID());
			URL url = new URL(Constants.BASE_URL+Constants.DELETE_CONTACT);
			deleteContactTask = new StartFreeTrialAsyncTask(
					this, "deleteContact", this, getString(R.string.loading),
					jsonObject.toString());
			deleteContactTask.execute(url);
			
		} catch (Exception e) {
			// Any failure while building the body or the URL only prints the stack trace.
			e.printStackTrace();
		}
		}

	}
	
	
	
	public void updateContact()
	{
		if (Constants.isNetworkAvailable(this)) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", customerDetailBean.getToken(this));
			// The update identifies the contact by foreignPhoneID, not by the phoneBookID that
			// delete uses, and sends only the two name fields.
			jsonObject.put("foreignPhoneID", beanPhoneBookAllContacts.getForeignPhoneID());
			jsonObject.put("firstName", edt_first_name.getText());
			jsonObject.put("lastName", edt_last_name.getText());
			URL url = new URL(Constants.BASE_URL+Constants.UPDATE_CONTACT);
			// Tagged "UpdateContact" so that onTaskComplete routes the reply to the update branch.
			deleteContactTask = new StartFreeTrialAsyncTask(
					this, "UpdateContact", this, getString(R.string.loading),
					jsonObject.toString());
			deleteContactTask.execute(url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		
		

		 // Replies are told apart by method name, ignoring case, and each branch acts only when
		 // the exception type reads "NONE".
		 if (method.equalsIgnoreCase("Country")) {
		        if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
		          ArrayList<RegistrationContry> registrationContries = Parser.getAllAvailableCountry(result, this);
		          CountryAdapter adapter = new CountryAdapter(PhoneBookEditContact.this, 0, R.id.txt_country_name, registrationContries);
		          spnr_country.setPrompt("Country");
		          spnr_country.setAdapter(adapter);
		          // The adapter must be set first because the selection search reads rows from it;
		          // picking a non-zero row fires onItemSelected, which requests that country's
		          // carriers.
		          SelectSpinnerItemByValue(spnr_country,beanPhoneBookAllContacts.getAreaCode());
		          
		        }
		      } else if (method.equalsIgnoreCase("Carrier")) {
		          if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
		    
		            ArrayList<RegistrationCarrier> registrationCarrierList =Parser.getCarrierFromCountry(result, this);
		            CarrierAdapter adapter = new CarrierAdapter(PhoneBookEditContact.this, 0, R.id.txt_country_name, registrationCarrierList);
		            spnr_carrier.setPrompt("Carrier");
		            spnr_carrier.setAdapter(adapter);
		            // Runs after each carrier reply, so the stored carrier is selected again
		            // whenever carriers for a country arrive.
		            SelectCarrierSpinnerItemByValue(spnr_carrier,beanPhoneBookAllContacts.getCarrierID());
		          }
		        }
		else
				if (method.equalsIgnoreCase("deleteContact")) {
					if (result.getResponseExceptionType().toString()
							.equalsIgnoreCase("NONE")) {
						// Parser.deleteContact judges success from the reply body; on false the
						// screen stays open.
						boolean isRemove = Parser.deleteContact(result.getData()
								.toString(), this);
						if (isRemove) {
							Intent intent = new Intent(this,
									PhoneBookAllContacts.class);
							// Clear the activities above the contact list
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				}
				else
					if (method.equalsIgnoreCase("UpdateContact")) {
						if (result.getResponseExceptionType().toString()
								.equalsIgnoreCase("NONE")) {
							boolean isUpdate = Parser.updateContact(result.getData()
									.toString(), this);
							if (isUpdate) {
								Intent intent = new Intent(this,
										PhoneBookAllContacts.class);
								// Clear the activities above the contact list
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					}

	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position,
			long id) {

		// Position 0 disables carrier clicks; any other row, including the one chosen by
		// SelectSpinnerItemByValue, requests carriers for that country's code.
		if(position!=0)
		{
		        
		RegistrationContry registrationContry = (RegistrationContry) adapter.getAdapter().getItem(position);
		Constants.callCarrier(this,registrationContry.getCountryCode(),this);
		spnr_carrier.setClickable(true);
		}
		else{
			spnr_carrier.setClickable(false);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	
	
	/**
	 * Scans from row 1, skipping row 0, and selects the first country whose area code equals
	 * value, ignoring case; with no match the selection is left as it is. Example: with four rows
	 * and a match at row 2, it selects 2 and stops. The cast requires the spinner's adapter to be
	 * an ArrayAdapter of country beans.
	 */
	public void SelectSpinnerItemByValue(Spinner spnr,String value){
	    ArrayAdapter<RegistrationContry> adapter = (ArrayAdapter<RegistrationContry>) spnr.getAdapter();
	    for (int position = 1; position < adapter.getCount(); position++) {
	    RegistrationContry obj = adapter.getItem(position);
	     if(obj.getAreaCode().equalsIgnoreCase(value) ){
	      spnr.setSelection(position);
	      
	      break;
	     }
	    }
	   }
	
	/**
	 * Same scan as SelectSpinnerItemByValue, but it matches carrier IDs and prints value to
	 * standard output for every row it checks.
	 */
	public void SelectCarrierSpinnerItemByValue(Spinner spnr,String value){
	    ArrayAdapter<RegistrationCarrier> adapter = (ArrayAdapter<RegistrationCarrier>) spnr.getAdapter();
	    for (int position = 1; position < adapter.getCount(); position++) {
	    	RegistrationCarrier obj = adapter.getItem(position);
	    	System.out.println(value);
	     if(obj.getCarrierId().equalsIgnoreCase(value)){
	      spnr.setSelection(position);
	     
	      break;
	     }
	    }
	   }



	

}
