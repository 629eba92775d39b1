/*
 * Collects a new phone-book contact and posts it to the server. onCreate wires the buttons and
 * asks Constants.callCountry for the country list, with this activity as listener; that reply
 * fills the country spinner in onTaskComplete, and picking a country in onItemSelected requests
 * its carriers. On submit, fillDetails copies the form into the string fields and validates it,
 * onClick builds the JSON body from those fields and starts an "addcontact" task, and a successful
 * reply returns to the contact list. Every server reply comes back through onTaskComplete, where
 * the method name tells them apart.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.RegistrationCarrier;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.containers.CarrierAdapter;
import com.telvarix.containers.CountryAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookAddContact extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener<ServiceResponse>,
		AdapterView.OnItemSelectedListener {

	private TextView txtvw_header_title;
	private EditText edttxt_first_name, edttxt_last_name,
			edttxt_phone_number;
	private Button btn_submit, btn_cancel, btn_app_logo;
	private Spinner spnr_country,spnr_carrier;
	private StartFreeTrialAsyncTask startFreeTrialAsyncTask;
	 /**
	  * Used only to read the session token that goes into the add-contact request.
	  */
	 CustomerDetail customerDetailBean = new  CustomerDetail();
	 
	 /**
	  * Filled by fillDetails and read by onClick when it builds the request, so they hold the
	  * values from the last validation run.
	  */
	 private String strFirstName, strLastName, strPhoneNumber,
	 strCarrierCode, strCountryCode;
	 int countryIndex ,carrierIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_book_add_contact);
		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(getResources().getString(R.string.str_header_title_phonebook));
		edttxt_first_name = (EditText) findViewById(R.id.edt_first_name);
		edttxt_last_name = (EditText) findViewById(R.id.edt_last_name);
		edttxt_phone_number = (EditText) findViewById(R.id.edt_phone_number);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);

		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_app_logo.setOnClickListener(this);
		
		spnr_country = (Spinner) findViewById(R.id.spnr_country);
	    spnr_country.setOnItemSelectedListener(this);
	     
	    spnr_carrier = (Spinner) findViewById(R.id.spnr_carrier);
	    
	    // The reply is handled in onTaskComplete, which is where the country spinner gets its
	    // adapter.
	    Constants.callCountry(PhoneBookAddContact.this, this);
	}
	
	/**
	 * Reads the form fields and validates them, showing an alert for the
	 * first problem found.
	 * 
	 * @return true when all fields are filled in and the number is valid
	 */
	private boolean fillDetails() {

		// Checks run in the order first name, country, carrier, phone number, so the alert names
		// the first missing one; the last name is never checked. Country and carrier codes are
		// copied from the selected beans as soon as their spinner passes, even when the method
		// then returns false.
		strFirstName = edttxt_first_name.getText().toString();
		strLastName = edttxt_last_name.getText().toString();
		strPhoneNumber = edttxt_phone_number.getText().toString();
		// getSelectedItemPosition returns -1 when nothing is selected, and position 0 is treated
		// the same way, so the first row never counts as a choice.
		countryIndex=   spnr_country.getSelectedItemPosition();
		carrierIndex = spnr_carrier.getSelectedItemPosition();
		
		if (strFirstName.equalsIgnoreCase("")||countryIndex<=0||strPhoneNumber.equalsIgnoreCase("")
				||carrierIndex<=0)
		{
			if(strFirstName.equalsIgnoreCase(""))
		{
			Constants.showAlertDialog("ContactApp.example",getString(R.string.missing_first_name),PhoneBookAddContact.this);
		}
			else if(countryIndex<=0)
			{
				Constants.showAlertDialog("ContactApp.example",getString(R.string.please_select_country),PhoneBookAddContact.this);
			}
			else
			{
				RegistrationContry beanRegistrationCountry = (RegistrationContry) spnr_country.getSelectedItem();
				strCountryCode  = beanRegistrationCountry.getCountryCode() ;
				if(carrierIndex<=0)
				{
					Constants.showAlertDialog("ContactApp.example",getString(R.string.please_select_carrier),PhoneBookAddContact.this);
				}
				else
				{
					RegistrationCarrier beanRegistrationCarrier = (RegistrationCarrier) spnr_carrier.getSelectedItem();
					strCarrierCode = beanRegistrationCarrier.getCarrierId();
					// Example: name "Ann", country row 2, carrier row 1, empty number: the outer
					// check is true only because of the number, both codes are stored, this alert
					// is shown and the method returns false.
					if(strPhoneNumber.equalsIgnoreCase(""))
					{
						
					Constants.showAlertDialog("ContactApp.example",getString(R.string.Please_enter_valid_mobile_phone),PhoneBookAddContact.this);
					}
				}
			}
		}
		else if(Constants.isGlobalPhoneNumber(strPhoneNumber))
		{
			
			
			// Only a number accepted by Constants.isGlobalPhoneNumber gets here; the codes are
			// read again because this branch skips the one above.
			RegistrationContry beanRegistrationCountry = (RegistrationContry) spnr_country.getSelectedItem();
			strCountryCode  = beanRegistrationCountry.getCountryCode() ;
		
			RegistrationCarrier beanRegistrationCarrier = (RegistrationCarrier) spnr_carrier.getSelectedItem();
			strCarrierCode = beanRegistrationCarrier.getCarrierId();
			return true;
		}
		else{
			// Reached when every required field is filled but the number fails the format check.
			Constants.showAlertDialog("ContactApp.example",getString(R.string.sorry_this_is_not_valid_mobile_phone_number),PhoneBookAddContact.this);
		}
		
		
		return false;

	}
	

	@Override
	public void onClick(View v) {
		int idClicked = v.getId();
		URL url = null;
		switch (idClicked) {
		
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_submit:
			// fillDetails must run first because it fills the fields used below; && skips the
			// network check when validation fails, and nothing is sent without a network.
			if (fillDetails() && Constants.isNetworkAvailable(this)) {
				JSONObject jsonAddContact = new JSONObject();
				try {
					jsonAddContact.put("token", customerDetailBean.getToken(this));
					jsonAddContact.put("firstName", strFirstName);
					jsonAddContact.put("lastName", strLastName);
					
					
					AndroidLog.e("countryID", strCountryCode + strCarrierCode);
					jsonAddContact.put("countryID", strCountryCode);
					jsonAddContact.put("carrierID", strCarrierCode);
					jsonAddContact.put("mobileNumber", strPhoneNumber);
					url = new URL(Constants.BASE_URL+Constants.ADD_CONTACT);
					// The "addcontact" tag is the method name that onTaskComplete matches to
					// handle this reply.
					startFreeTrialAsyncTask = new StartFreeTrialAsyncTask(
							this, "addcontact", this, getString(R.string.loading),
							jsonAddContact.toString());
					startFreeTrialAsyncTask.execute(url);
				} catch (JSONException e) {
					// A failed JSON put or URL build only prints the stack trace; no task starts
					// and the user gets no message.
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
			}
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(this);
			break;
		}
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		 // Method names are compared ignoring case, and each branch acts only when the response
		 // exception type reads "NONE"; any other result is dropped without a message.
		 if (method.equalsIgnoreCase("Country")) {
		        if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
		          ArrayList<RegistrationContry> registrationContries = Parser.getAllAvailableCountry(result, this);
		          CountryAdapter adapter = new CountryAdapter(PhoneBookAddContact.this, 0, R.id.txt_country_name, registrationContries);
		          spnr_country.setPrompt("Country");
		          spnr_country.setAdapter(adapter);
		          
		          // Gives the carrier spinner content through Constants right after the country
		          // list loads, before the user picks a country.
		          Constants.addStaticCarrier(this,spnr_carrier);
		        }
		      } else if (method.equalsIgnoreCase("Carrier")) {
		          if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
		    
		            ArrayList<RegistrationCarrier> registrationCarrierList =Parser.getCarrierFromCountry(result, this);
		            CarrierAdapter adapter = new CarrierAdapter(PhoneBookAddContact.this, 0, R.id.txt_country_name, registrationCarrierList);
		            spnr_carrier.setPrompt("Carrier");
		            spnr_carrier.setAdapter(adapter);
		          }
		        }
		      else if(method.equalsIgnoreCase("addcontact")){
		    	  if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE"))
		    	  {
		    		  AndroidLog.e("Addcontact", result.getData().toString());
		    		  // Parser.addContactParser judges success from the reply body; on false the
		    		  // form stays open.
		    		  boolean isAddContact = Parser.addContactParser(result.getData().toString(), this);
		    		  if(isAddContact){
		    			  
		    			  // With the default launch mode, FLAG_ACTIVITY_CLEAR_TOP finishes this
		    			  // form along with everything else above an existing contact list and
		    			  // restarts that list, so its onCreate fetches the contacts again.
		    			  Intent intent = new Intent(this, PhoneBookAllContacts.class);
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

		// Position 0 disables the carrier spinner; any other row requests that country's carriers,
		// which come back through onTaskComplete.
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


}
