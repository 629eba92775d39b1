/*
 * Runs a free-trial sign-up form: it loads the country list when created, loads carriers each time
 * a real country is picked, then checks the form and posts the registration as JSON. Every network
 * call runs in an async task that reports back through onTaskComplete, where the tag given at
 * creation ("Country", "Carrier" or "registeruser") picks the branch. The str* fields are filled
 * by fillDetails and read again when the request is built and after it returns, so fillDetails
 * must run before sending. A successful registration opens the code-verification screen with the
 * email and closes this one.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.RegistrationCarrier;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.containers.CarrierAdapter;
import com.telvarix.containers.CountryAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.GPSTracker;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFreeTrialActivity extends Activity implements View.OnClickListener,AsyncTaskCompleteListener<ServiceResponse>, AdapterView.OnItemSelectedListener{

	private static final String TAG = StartFreeTrialActivity.class.getSimpleName();
	private TextView txtvw_header_title;
	private Spinner spnr_country,spnr_carrier;
	private Button btn_start_free_trial,btn_app_logo,btn_cancel;
	private ImageButton btn_desktop_view,btn_terms_of_use,btn_contact_us;
	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask;
	private StartFreeTrialAsyncTask startFreeTrialAsyncTask;
	private EditText edttxtName,edttxtEmailAdd,edttxtMobileNumber,edttxtPassword;
	/**
	 * Instance fields, so all of these start as null even though only strCarrierCode is
	 * initialised explicitly.
	 */
	String strName,strEmailAdd,strMobileNumber,strPassword,strCountryCode,strCarrierCode=null;
	/**
	 * Spinner positions saved by fillDetails; position 0 counts as nothing chosen, so only
	 * positions 1 and up pass.
	 */
	int countryIndex,carrierIndex;
	String regJsonString;
	CheckBox chkbx_terms;

	/**
	 * Location sent with the registration; both stay 0.0 when GPSTracker reports it cannot get a
	 * location.
	 */
	double mLat;
	double mLong=0;

	private ArrayList<RegistrationContry> registrationContries;
	Locale currentLocale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_free_trial);
		//Header View
		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		btn_start_free_trial = (Button) findViewById(R.id.btn_startfree);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		
		btn_app_logo.setVisibility(View.VISIBLE);
		btn_cancel.setOnClickListener(this);

		txtvw_header_title.setText(R.string.str_cd_vr_try_aryty_free);
		btn_start_free_trial.setOnClickListener(this);

		spnr_country = (Spinner) findViewById(R.id.spnr_country);
		spnr_carrier = (Spinner) findViewById(R.id.spnr_carrier);
		edttxtName =(EditText) findViewById(R.id.nameText);
		edttxtEmailAdd =(EditText) findViewById(R.id.emailText);
		edttxtMobileNumber = (EditText) findViewById(R.id.mob_EditText);
		edttxtPassword = (EditText) findViewById(R.id.password_EditText);

		btn_desktop_view = (ImageButton) findViewById(R.id.btn_desktop_view);
		btn_terms_of_use = (ImageButton) findViewById(R.id.btn_terms_of_use);
		btn_contact_us = (ImageButton) findViewById(R.id.btn_contact_us);
		chkbx_terms = (CheckBox)findViewById(R.id.checkBox1);
		btn_desktop_view.setOnClickListener(this);
		btn_terms_of_use.setOnClickListener(this);
		btn_contact_us.setOnClickListener(this);

		spnr_country.setOnItemSelectedListener(this);
		// Location is read once, here at creation; nothing in this class refreshes it later.
		GPSTracker mGPS = new GPSTracker(this,this);
		if (mGPS.canGetLocation) {

			mLat = mGPS.getLatitude();
			mLong= mGPS.getLongitude();

		}

		// Starts the country load; its result reaches onTaskComplete under the tag "Country".
		apiRequest= new APIRequest(Constants.GET_REGISTRATION_COUNTRIES, APIRequest.RequestMethod.GET);
		iSendAsyncTask =  new ISendAsyncTask(StartFreeTrialActivity.this,"Country",this,getString(R.string.loading_countries));
		iSendAsyncTask.execute(apiRequest);

	}


	/**
	 * Reads the form; when something is missing or invalid, shows an alert for the first problem found.
	 */
	private boolean fillDetails() {
		strName =edttxtName.getText().toString();
		strEmailAdd= edttxtEmailAdd.getText().toString();
		strMobileNumber =edttxtMobileNumber.getText().toString();
		strPassword =edttxtPassword.getText().toString();
		countryIndex=spnr_country.getSelectedItemPosition();
		carrierIndex=spnr_carrier.getSelectedItemPosition();
		// True only when every check passes; otherwise the nested branches below find the first
		// failure in the order country, name, email, carrier, mobile, password, length, terms, and
		// show one alert. Example: empty name with password "abc" shows only the name alert.
		if(strName.equalsIgnoreCase("")||strEmailAdd.equalsIgnoreCase("")||strMobileNumber.equalsIgnoreCase("")||!Constants.isGlobalPhoneNumber(strMobileNumber)||strPassword.equalsIgnoreCase("")||(strPassword.length()<6)||(countryIndex<=0)||(carrierIndex<=0)||(chkbx_terms.isChecked()==false)){
			if(countryIndex<=0){
				Constants.showAlertDialog("Portal.example", getString(R.string.select_country_message), StartFreeTrialActivity.this);
			}
			else{
				RegistrationContry beanRegistrationCountry =(RegistrationContry) spnr_country.getSelectedItem();
				// Codes are read only on this failing path; on success nothing sets them, which is
				// why onClick reads the selected beans again before sending.
				strCountryCode = beanRegistrationCountry.getCountryCode(); 
				if(edttxtName!=null  && edttxtName.length()>0){
					if(edttxtEmailAdd!=null  && edttxtEmailAdd.length()>0){


						if(carrierIndex>0){
							if (strCountryCode!=null){
								RegistrationCarrier beanRegistrationCarrier =(RegistrationCarrier) spnr_carrier.getSelectedItem();
								strCarrierCode = beanRegistrationCarrier.getCarrierCode(); 
							}
						}
						else{
							Constants.showAlertDialog("Portal.example", getString(R.string.please_select_carrier), StartFreeTrialActivity.this);
							return false;
						}


						if( edttxtMobileNumber!=null  && edttxtMobileNumber.length()>0){
							if (Constants.isGlobalPhoneNumber(edttxtMobileNumber.getText().toString())) {

								if(edttxtPassword!=null  && edttxtPassword.length()>0){

									// The length and terms alerts have no return of their own;
									// they fall through to the return false after the block.
									if(edttxtPassword.length()<6){
										Constants.showAlertDialog("Portal.example", getString(R.string.your_password_must_at_least_characters_long), StartFreeTrialActivity.this);
									}
									else{
										if(chkbx_terms.isChecked()==false){
											Constants.showAlertDialog("Portal.example", getString(R.string.please_read_terms), StartFreeTrialActivity.this);
										}
									}



								}else{
									Constants.showAlertDialog("Portal.example", getString(R.string.please_enter_pasword), StartFreeTrialActivity.this);
									return false;
								}
							}
							else
							{
								Constants.showAlertDialog("Portal.example",getString(R.string.Please_enter_valid_mobile_phone), StartFreeTrialActivity.this);
								return false;
							}


						}else{
							Constants.showAlertDialog("Portal.example", getString(R.string.please_enter_the_mobile_number), StartFreeTrialActivity.this);
							return false;
						}
					}else{
						Constants.showAlertDialog("Portal.example", getString(R.string.please_enter_email_address), StartFreeTrialActivity.this);
						return false;
					}
				}else{
					Constants.showAlertDialog("Portal.example", getString(R.string.please_enter_name), StartFreeTrialActivity.this);
					return false;
				}

			}
			// Every failing path ends here with false, including branches that showed an alert
			// without returning.
			return false;
		}
		return true;
		

	}


	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_desktop_view:
			Intent desktopIntent =  new Intent(this, WebViewActivity.class);
			desktopIntent.putExtra("TYPE","loadUrl");
			desktopIntent.putExtra("SCREEN","desktop");
			// A Spanish locale gets the lang=es query; any other language gets the default page.
			currentLocale = this.getResources().getConfiguration().locale;
			if (currentLocale.getLanguage().equalsIgnoreCase("es")){
				desktopIntent.putExtra("URL","https://www.portal.example/default.aspx?lang=es&mo=1");	
			}
			else{
				desktopIntent.putExtra("URL","https://www.portal.example/default.aspx?mo=1");

			}

			startActivity(desktopIntent);
			break;

		case R.id.btn_terms_of_use:
			Intent termsIntent =  new Intent(this, WebViewActivity.class);
			termsIntent.putExtra("TYPE","loadUrl");
			termsIntent.putExtra("SCREEN","terms");
			currentLocale = this.getResources().getConfiguration().locale;
			if (currentLocale.getLanguage().equalsIgnoreCase("es")){
				termsIntent.putExtra("URL",Constants.TERMS);
			}
			else{
				termsIntent.putExtra("URL",Constants.TERMS);
			}
			startActivity(termsIntent);
			break;

		case R.id.btn_contact_us:
			intent =  new Intent(this, ContactUsActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(this);
			break;
		case R.id.btn_startfree:
			// Nothing is sent unless the form passes and a network is available; with no network
			// this tap does nothing.
			if(fillDetails()){
				if (Constants.isNetworkAvailable(this)) {

					JSONObject jsonStartFreeTrial = new JSONObject();
					try {
						// The codes must be read here, because fillDetails leaves them unset when
						// it returns true.
						RegistrationCarrier beanRegistrationCarrier =(RegistrationCarrier) spnr_carrier.getSelectedItem();
						strCarrierCode = beanRegistrationCarrier.getCarrierCode(); 
						RegistrationContry beanRegistrationCountry =(RegistrationContry) spnr_country.getSelectedItem();
						strCountryCode = beanRegistrationCountry.getCountryCode(); 
						Locale currentLocale = this.getResources().getConfiguration().locale;
						// Language is "es" for a Spanish locale and "en" for any other, e.g.
						// French gives "en".
						String currentLang="en";
						if (currentLocale.getLanguage().equalsIgnoreCase("es")){
							currentLang="es";
						} 
						jsonStartFreeTrial.put("email",strEmailAdd);
						jsonStartFreeTrial.put("password",strPassword);
						jsonStartFreeTrial.put("carrierID",strCarrierCode);
						// The "ip" key holds latitude and longitude joined by a comma, e.g.
						// "0.0,0.0" when no location was found.
						jsonStartFreeTrial.put("ip",mLat+","+mLong);
						jsonStartFreeTrial.put("mobileNumber",strMobileNumber);
						jsonStartFreeTrial.put("name",strName);
						jsonStartFreeTrial.put("countryCode",strCountryCode);
						jsonStartFreeTrial.put("language",currentLang);
						jsonStartFreeTrial.put("platform","android");
						// log the request without the password
						JSONObject loggedRequest = new JSONObject(jsonStartFreeTrial.toString());
						loggedRequest.remove("password");
						AndroidLog.e("Constants.REGISTER_USER",loggedRequest.toString());
						URL url = new URL(Constants.BASE_URL+Constants.REGISTER_USER);
						// The full JSON, password included, is the request body; the task reports
						// back with the tag "registeruser".
						startFreeTrialAsyncTask =  new StartFreeTrialAsyncTask(this,"registeruser",this,getString(R.string.loading),jsonStartFreeTrial.toString());
						startFreeTrialAsyncTask.execute(url);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		// Each branch acts only when the response's exception type prints as "NONE"; on any other
		// value the callback does nothing and shows no message.
		if (method.equalsIgnoreCase("Country")) {
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				ArrayList<RegistrationContry> registrationContries = Parser.getRegistrationCountry(result,StartFreeTrialActivity.this);
				CountryAdapter adapter= new CountryAdapter(StartFreeTrialActivity.this, 0, R.id.txt_country_name, registrationContries);
				spnr_country.setPrompt("Country");
				spnr_country.setAdapter(adapter);
				// Once countries are loaded, the carrier spinner gets static entries until a
				// country is chosen and real carriers arrive.
				Constants.addStaticCarrier( StartFreeTrialActivity.this,spnr_carrier);
			}

		}
		else if (method.equalsIgnoreCase("Carrier")) {
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				ArrayList<RegistrationCarrier> registrationCarrierList = Parser.getRegistrationCarrier(result,StartFreeTrialActivity.this);
				CarrierAdapter adapter= new CarrierAdapter(StartFreeTrialActivity.this, 0, R.id.txt_country_name, registrationCarrierList);
				spnr_carrier.setPrompt("Carrier");
				// Replaces whatever adapter the carrier spinner had before, including the static
				// one.
				spnr_carrier.setAdapter(adapter);
			}
		}
		else if (method.equalsIgnoreCase("registeruser")) {

			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
				AndroidLog.e("Start A Free ",result.getData().toString());
				// Parser.registrationStatus decides whether sign-up succeeded; strEmailAdd still
				// holds the value fillDetails read before the request.
				if(Parser.registrationStatus(result, StartFreeTrialActivity.this)){
					Intent login_intent = new Intent(StartFreeTrialActivity.this, CodeVerificationActivity.class);
					login_intent.putExtra("email", strEmailAdd);
					startActivity(login_intent);
					// Closing the form means Back from verification does not return to it.
					finish();
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long id) {

		// Position 0 is the placeholder; Android also calls this listener when the adapter is
		// first set, normally with position 0, so the carrier spinner starts out not clickable.
		if(position!=0){
			if (Constants.isNetworkAvailable(StartFreeTrialActivity.this)) {
				RegistrationContry registrationContry = (RegistrationContry) adapter.getAdapter().getItem(position);
				// The country code is appended directly to the carrier endpoint path; the reply
				// arrives under the tag "Carrier".
				apiRequest= new APIRequest(Constants.GET_REGISTRATION_COUNTRY_CARRIER+registrationContry.getCountryCode(), APIRequest.RequestMethod.GET);
				iSendAsyncTask =  new ISendAsyncTask(StartFreeTrialActivity.this,"Carrier",this,getString(R.string.loading_carriers));
				iSendAsyncTask.execute(apiRequest);
				// Clickability is turned on only when a network is found; otherwise it keeps its
				// earlier state.
				spnr_carrier.setClickable(true);
			}
		}else
		{
			spnr_carrier.setClickable(false);
		} 

	}
	/**
	 * Clearing the selection needs no handling; the carrier spinner keeps its state.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
