/*
 * Collects a phone activation code and drives the steps that follow it. The activate button posts
 * the saved token and the typed code as JSON, and the resend button sends a GET that asks for a
 * new code. Both run on async tasks that call back into onTaskComplete with the tag they were
 * created with, and that tag picks the branch. A successful activation stores verification status
 * 1, registers the push-message receiver and starts GCM registration. The receiver then posts the
 * device token under tag "pushreg", and that completion opens the dashboard and finishes this
 * screen.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.parser.Parser;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeVerificationActivity extends Activity implements View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse> {

	private EditText edttxt_verificaton_code;
	private Button btn_activate_phone , btn_cancel , btn_app_logo;
	private ImageButton  btn_terms_of_use , btn_contact_us , btn_desktop_view;
	private ImageButton btn_click_here;
	private String email;

	/**
	 * Read with this activity as context each time a token is needed; the receiver replaces it
	 * with a new instance before reading.
	 */
	CustomerDetail customerDetailBean = new CustomerDetail();

	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask;
	private StartFreeTrialAsyncTask startFreeTrialAsyncTask;

	private TextView txtvw_header_title;
	private Locale currentLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_verification);

		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(getString(R.string.str_cd_vr_try_aryty_free));

		edttxt_verificaton_code = (EditText) findViewById(R.id.edttxt_verificaton_code);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		btn_click_here = (ImageButton) findViewById(R.id.btn_click_here);
		btn_click_here.setOnClickListener(this);

		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);

		btn_activate_phone = (Button) findViewById(R.id.btn_activate_phone);
		btn_activate_phone.setOnClickListener(this);

		btn_desktop_view = (ImageButton) findViewById(R.id.btn_desktop_view);
		btn_terms_of_use = (ImageButton) findViewById(R.id.btn_terms_of_use);
		btn_contact_us = (ImageButton) findViewById(R.id.btn_contact_us);

		btn_desktop_view.setOnClickListener(this);
		btn_terms_of_use.setOnClickListener(this);
		btn_contact_us.setOnClickListener(this);

		// getIntent is checked before reading the optional "email" extra; when the extra is
		// absent, email stays null.
		Intent data = getIntent();
		if(data != null){
			email = data.getStringExtra("email");
		}
	}

	/**
	 * Registered only from onTaskComplete after a successful activation, on
	 * Constants.DISPLAY_MESSAGE_ACTION. It takes the new GCM device token from EXTRA_MESSAGE and
	 * sends it, with the saved token and the device type, to the device-info endpoint.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String newdeviceToken = intent.getExtras().getString(Constants.EXTRA_MESSAGE);
			customerDetailBean = new CustomerDetail();             
			AndroidLog.i("DEVICETOKEN", newdeviceToken);
			try {
				JSONObject jsonObjPushToken = new JSONObject();
				jsonObjPushToken.put("token", customerDetailBean.getToken(CodeVerificationActivity.this));
				jsonObjPushToken.put("deviceToken", newdeviceToken);
				jsonObjPushToken.put("deviceType", "Android");

				URL url = new URL(Constants.BASE_URL+ Constants.UPDATE_CUSTOMER_DEVICE_INFO);
				// Tagged "pushreg" so its completion reaches the branch of onTaskComplete that
				// opens the dashboard; this activity serves as both context and listener.
				StartFreeTrialAsyncTask pushTokenAsyncTask = new StartFreeTrialAsyncTask(CodeVerificationActivity.this, "pushreg",CodeVerificationActivity.this,getResources().getString(R.string.loading), jsonObjPushToken.toString());
				pushTokenAsyncTask.execute(url);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}	

	@Override
	protected void onDestroy() {
		// Registration only happens after a successful activation, so on any other exit this call
		// throws IllegalArgumentException; catching it lets teardown still reach super.onDestroy.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Cancel sets the shared login flag and opens the dashboard as the pushreg path does,
			// and finishes this screen so back does not return to it.
			Constants.isLogin    = true;			
			Intent intent = new Intent(CodeVerificationActivity.this, DashboardActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_activate_phone:
			// Only a zero-length entry is blocked with an alert; a code made of spaces passes this
			// check and is sent as typed.
			if(edttxt_verificaton_code.getText().toString().equalsIgnoreCase("") ){
				Constants.showAlertDialog("Remitco.example", getString(R.string.enter_your_activation_code_msg), CodeVerificationActivity.this);
			}else{
				activatePhone();
			}
			break;

		case R.id.btn_click_here:
			if (Constants.isNetworkAvailable(this)) { 
				// The token is appended to the resend path constant with no BASE_URL prefix,
				// unlike activatePhone; when no network is available the tap sends nothing.
				apiRequest   =  new APIRequest(Constants.RESEND_ACTIVATION_CODE+customerDetailBean.getToken(this), APIRequest.RequestMethod.GET);
				iSendAsyncTask = new ISendAsyncTask(CodeVerificationActivity.this, "ResendCode", CodeVerificationActivity.this, getString(R.string.loading));
				iSendAsyncTask.execute(apiRequest);
			}
			break;

		case R.id.btn_desktop_view:
			
			Intent desktopIntent = new Intent(CodeVerificationActivity.this,
					WebViewActivity.class);
			desktopIntent.putExtra("TYPE", "loadUrl");
			desktopIntent.putExtra("SCREEN", "desktop");
			// Language "es" from the current configuration picks the Spanish desktop page; any
			// other language gets the default page.
			currentLocale = getResources().getConfiguration().locale;
			if (currentLocale.getLanguage().equalsIgnoreCase("es"))
				desktopIntent.putExtra("URL",
						"https://www.remitco.example/default.aspx?lang=es&mo=1");
			else
				desktopIntent.putExtra("URL",
						"https://www.remitco.example/default.aspx?mo=1");
			startActivity(desktopIntent);
			break;
			
		case R.id.btn_terms_of_use:
			Intent termsIntent = new Intent(CodeVerificationActivity.this,
					WebViewActivity.class);
			termsIntent.putExtra("TYPE", "loadUrl");
			termsIntent.putExtra("SCREEN", "terms");
			
			currentLocale = getResources().getConfiguration().locale;
			if (currentLocale.getLanguage().equalsIgnoreCase("es"))
				termsIntent.putExtra("URL", Constants.TERMS);
			else
				termsIntent.putExtra("URL", Constants.TERMS);
			startActivity(termsIntent);
			break;

		case R.id.btn_contact_us:
			Intent contactusIntent = new Intent(CodeVerificationActivity.this, ContactUsActivity.class);
			startActivity(contactusIntent);

			break;

		case R.id.btn_app_logo:
			Constants.callHomeScreen(CodeVerificationActivity.this);
			break;
		}

	}

	/**
	 * Sends {token, verificationCode} as JSON to BASE_URL + ACTIVATE_ACCOUNT under tag
	 * "ActivateCode". Without network it does nothing, and a JSON or URL error is only printed, so
	 * the user stays on this screen.
	 */
	public void activatePhone(){
		if(Constants.isNetworkAvailable(this)){
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("token", customerDetailBean.getToken(this));
				jsonObject.put("verificationCode", edttxt_verificaton_code.getText().toString());

				startFreeTrialAsyncTask = new StartFreeTrialAsyncTask(CodeVerificationActivity.this, "ActivateCode", this,getResources().getString(R.string.loading_activation),jsonObject.toString());
				startFreeTrialAsyncTask.execute(new URL(Constants.BASE_URL + Constants.ACTIVATE_ACCOUNT));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {

		// For the two server calls, only a response whose exception type prints as "NONE" is
		// parsed; an error type or a parser returning false leaves the screen as it is, with no
		// message.
		if(method.equalsIgnoreCase("ActivateCode")){
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){				
				if(Parser.isActivatePhone(result.getData().toString(), CodeVerificationActivity.this)){
					CustomerDetail customerDetail = new CustomerDetail();
					// Status 1 is the value DashboardActivity checks before opening protected
					// screens; the receiver is registered before GCMRegistrar.register so the
					// token broadcast has a listener when it arrives.
					customerDetail.setPhoneVerificationStatus(CodeVerificationActivity.this, 1);
					registerReceiver(mHandleMessageReceiver, new IntentFilter(Constants.DISPLAY_MESSAGE_ACTION));
					GCMRegistrar.register(CodeVerificationActivity.this, Constants.PUSH_KEY);
				}
			}
		}else if(method.equalsIgnoreCase("ResendCode")){

			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){				
				if(Parser.isSendActivationCode(result.getData().toString(), CodeVerificationActivity.this))
					Constants.showAlertDialog("Remitco.example", getString(R.string.activation_code_send_successfully), CodeVerificationActivity.this);
			}
		}else if(method.equalsIgnoreCase("pushreg")) {			
			// Runs on every completion of the push-token post, whatever its response type, so the
			// dashboard opens even if that post failed.
			Constants.isLogin   = true;
			Intent login_intent = new Intent(CodeVerificationActivity.this,DashboardActivity.class);
			startActivity(login_intent);
			finish();
		}
	}
}
