/*
 * Runs the sign-in screen: it checks an email and password, asks the server for the customer, and
 * after a push-token update opens the dashboard. Clicks from the main layout and from two dialogs
 * (first-run language choice and forgot password) all go through one onClick switch. Network calls
 * run on ISendAsyncTask or StartFreeTrialAsyncTask, each tagged with a method string that
 * onTaskComplete uses to pick the next step. "Customer" leads to phone verification or push
 * registration, "pushreg" opens the dashboard and "forgotpassword" closes the reset dialog.
 * strEmail and strPass carry the typed credentials from validation to the request and to the
 * verification screen.
 */
package com.telvarix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.parser.Parser;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.Preferences;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener, the task-completion listener and the item-selection listener; the
 * item-selection callbacks do nothing.
 */
public class LoginActivity extends Activity implements View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse>,
		AdapterView.OnItemSelectedListener {

	/**
	 * Replaced on each request and holds the URL and GET method handed to the latest task.
	 */
	private APIRequest apiRequest;
	/**
	 * Holds the most recent task; its method tag, "Customer" or "forgotpassword", is passed back
	 * to onTaskComplete.
	 */
	private ISendAsyncTask iSendAsyncTask;

	private TextView txtvw_header_title;
	/**
	 * btn_cancel and btn_submit belong to the language dialog, and btn_submit_password and
	 * btn_cancel_password belong to the forgot-password dialog, so they stay null until those
	 * dialogs are built.
	 */
	private Button btn_start_free_trial, btn_send_cash, btn_cancel, btn_submit, btn_submit_password, btn_cancel_password,
			txtvw_forgot_password;

	private EditText edttxt_password;
	private Button btn_app_logo, btn_login;
	private ImageButton btn_desktop_view, btn_terms_of_use, btn_contact_us;
	private CustomerDetail customerDetailBean;
	private CheckBox chkbx_remember_me;
	/**
	 * The language dialog is created only on first run, so the btn_cancel and btn_submit cases in
	 * onClick rely on it existing.
	 */
	private Dialog dialog;
	private RadioButton rdbtn_english, rdbtn_spanish;
	private RadioGroup rdbtn_group;
	private Locale currentLocale;
	private EditText edttxt_ur_email_add, edttxt_forgot_ur_email_add;
	/**
	 * Set by fillEmailPassword on each login tap and read afterwards by getCustomerDetail and by
	 * the phone-verification intent.
	 */
	private String strEmail = null;
	private String strPass = null;
	/**
	 * Rebuilt on every tap of the forgot-password link, and dismissed by cancel or by a successful
	 * reset reply.
	 */
	private Dialog dialogForgot;
	private static final String TAG = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		// Keeps the keyboard hidden when the screen opens, even if the email field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// An EXIT extra of true finishes the activity at once, so no view is bound and nothing
		// below runs for that launch.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		} else {
			txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
			txtvw_forgot_password = (Button) findViewById(R.id.txtvw_forgot_password);
			btn_desktop_view = (ImageButton) findViewById(R.id.btn_desktop_view);
			btn_terms_of_use = (ImageButton) findViewById(R.id.btn_terms_of_use);
			btn_contact_us = (ImageButton) findViewById(R.id.btn_contact_us);
			btn_start_free_trial = (Button) findViewById(R.id.btn_start_free_trial);
			btn_send_cash = (Button) findViewById(R.id.btn_send_now_using_cash);
			btn_login = (Button) findViewById(R.id.btn_log_in);
			edttxt_ur_email_add = (EditText) findViewById(R.id.edttxt_ur_mail_add);
			edttxt_forgot_ur_email_add = (EditText) findViewById(R.id.edttxt_forgot_ur_email_add);
			edttxt_password = (EditText) findViewById(R.id.edttxt_password);
			chkbx_remember_me = (CheckBox) findViewById(R.id.chkbx_remember_me);

			txtvw_forgot_password.setOnClickListener(this);
			btn_login.setOnClickListener(this);
			btn_desktop_view.setOnClickListener(this);
			btn_terms_of_use.setOnClickListener(this);
			btn_contact_us.setOnClickListener(this);
			btn_start_free_trial.setOnClickListener(this);
			btn_send_cash.setOnClickListener(this);

			txtvw_header_title.setText(R.string.str_header_title_login);
			btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
			btn_app_logo.setVisibility(View.VISIBLE);

			// Cleared on entering the screen and set true only when the pushreg reply arrives.
			Constants.isLogin = false;

			// The firstrun flag defaults to true and is written false before the dialog shows, so
			// the language dialog appears only once, even if it is cancelled or the app is closed
			// while it is open.
			boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true);
			if (firstrun) {
				getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();

				dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.select_language);

				rdbtn_english = (RadioButton) dialog.findViewById(R.id.rdbtn_english);
				rdbtn_spanish = (RadioButton) dialog.findViewById(R.id.rdbtn_spanish);

				rdbtn_group = (RadioGroup) dialog.findViewById(R.id.rdbtn_group);

				btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
				btn_submit = (Button) dialog.findViewById(R.id.btn_submit);

				rdbtn_english.setOnClickListener(this);
				rdbtn_spanish.setOnClickListener(this);
				btn_cancel.setOnClickListener(this);
				btn_submit.setOnClickListener(this);

				// English is preselected, so submitting without touching the radios picks English.
				rdbtn_english.setChecked(true);
				dialog.show();
			}
			// A non-empty saved username means remember-me was ticked at the last login that
			// passed validation, so the email is filled in and the box ticked again.
			if (Preferences.getUsername(this) != null && Preferences.getUsername(this).length() > 0) {
				edttxt_ur_email_add.setText(Preferences.getUsername(this));
				chkbx_remember_me.setChecked(true);
			}
		}
	}

	/**
	 * Returns the IP address of the device
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ipv4;
						if (InetAddressUtils.isIPv4Address(ipv4 = inetAddress.getHostAddress())) {
							return ipv4;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The receiver is registered only on the notification path of a successful login, so
		// unregistering can throw IllegalArgumentException, which is swallowed here.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Also called directly from the language dialog, with a fresh Configuration whose locale
		// is en or es.
		super.onConfigurationChanged(newConfig);

		// Pushes the new locale into the resources before re-inflating, so the layout below shows
		// strings in that language.
		getBaseContext().getResources().updateConfiguration(newConfig,
				getBaseContext().getResources().getDisplayMetrics());

		// Re-inflating replaces the old views, so every reference and listener must be bound again
		// below. A field left out here would still point at a detached view.
		setContentView(R.layout.login_screen);

		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		chkbx_remember_me = (CheckBox) findViewById(R.id.chkbx_remember_me);
		btn_login = (Button) findViewById(R.id.btn_log_in);
		txtvw_forgot_password = (Button) findViewById(R.id.txtvw_forgot_password);
		btn_start_free_trial = (Button) findViewById(R.id.btn_start_free_trial);
		btn_send_cash = (Button) findViewById(R.id.btn_send_now_using_cash);
		btn_desktop_view = (ImageButton) findViewById(R.id.btn_desktop_view);
		btn_terms_of_use = (ImageButton) findViewById(R.id.btn_terms_of_use);
		btn_contact_us = (ImageButton) findViewById(R.id.btn_contact_us);
		edttxt_ur_email_add = (EditText) findViewById(R.id.edttxt_ur_mail_add);
		edttxt_password = (EditText) findViewById(R.id.edttxt_password);
		chkbx_remember_me = (CheckBox) findViewById(R.id.chkbx_remember_me);
		edttxt_forgot_ur_email_add = (EditText) findViewById(R.id.edttxt_forgot_ur_email_add);

		txtvw_header_title.setText(R.string.str_header_title_login);
		txtvw_forgot_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_desktop_view.setOnClickListener(this);
		btn_terms_of_use.setOnClickListener(this);
		btn_contact_us.setOnClickListener(this);
		btn_start_free_trial.setOnClickListener(this);
		btn_send_cash.setOnClickListener(this);

		// Restores the remembered email on the freshly inflated views, just as onCreate does.
		if (Preferences.getUsername(this) != null && Preferences.getUsername(this).length() > 0) {
			edttxt_ur_email_add.setText(Preferences.getUsername(this));
			chkbx_remember_me.setChecked(true);
		}

	}

	/**
	 * Logs the email held in strEmail when the box becomes checked; strEmail stays null until the
	 * first login tap.
	 */
	CheckBox.OnCheckedChangeListener checkChanged = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.isChecked()) {
				AndroidLog.i(TAG, "Email Address : ---" + strEmail);
			}
		}
	};

	private boolean fillEmailPassword() {
		boolean valid = false;
		strEmail = edttxt_ur_email_add.getText().toString();
		strPass = edttxt_password.getText().toString();
		if (edttxt_ur_email_add != null && edttxt_ur_email_add.length() > 0) {
			if (Constants.isValidEmail(strEmail)) {
				if (edttxt_password != null && edttxt_password.length() > 0) {
					// Reached only when both fields pass, so remember-me becomes clickable again
					// after an earlier empty-password attempt.
					chkbx_remember_me.setClickable(true);
				} else {
					final AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("Sendwell.example");
					alert.setMessage("Please Enter Password");
					alert.setPositiveButton("Ok", null);
					alert.show();
					chkbx_remember_me.setClickable(false);

				}
			} else {
				final AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Sendwell");
				alert.setMessage("Invalid Email Address");
				alert.setPositiveButton("Ok", null);
				alert.show();
				return valid;
			}
		} else {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Sendwell.example");
			alert.setMessage("Please Enter Email Address");
			alert.setPositiveButton("Ok", null);
			alert.show();
		}
		// Catches the empty-email and empty-password branches, which fall through to here after
		// their alerts.
		if (!strEmail.equalsIgnoreCase("") && !strPass.equalsIgnoreCase("")) {
			valid = true;
		}
		return valid;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_cancel:
			dialog.dismiss();
			break;

		case R.id.btn_submit:

			// Reads the label of the checked radio. The Spanish label of the English button is
			// matched too, so the choice still works when the dialog text is in Spanish; any other
			// label selects Spanish.
			RadioButton checkedRadioButton = (RadioButton) dialog.findViewById(rdbtn_group
					.getCheckedRadioButtonId());
			String currentValue = checkedRadioButton.getText().toString();

			if (currentValue.equalsIgnoreCase("English") || currentValue.equalsIgnoreCase("Ingl\u00e9s")) {
				Locale locale_en = new Locale("en");
				// Sets the JVM default locale as well as the resource configuration passed below.
				Locale.setDefault(locale_en);
				Configuration config_en = new Configuration();
				config_en.locale = locale_en;

				onConfigurationChanged(config_en);
			} else {
				Locale locale_es = new Locale("es");
				Locale.setDefault(locale_es);
				Configuration config_es = new Configuration();
				config_es.locale = locale_es;

				onConfigurationChanged(config_es);
			}
			dialog.dismiss();
			break;

		case R.id.btn_desktop_view:
			Intent desktopIntent = new Intent(this, WebViewActivity.class);
			desktopIntent.putExtra("TYPE", "loadUrl");
			desktopIntent.putExtra("SCREEN", "desktop");
			// The locale is read from the current resources, so it reflects a language chosen in
			// the dialog.
			currentLocale = getResources().getConfiguration().locale;
			if (currentLocale.getLanguage().equalsIgnoreCase("es")) {
				desktopIntent.putExtra("URL", "https://www.sendwell.example/default.aspx?lang=es&mo=1");
			} else {
				desktopIntent.putExtra("URL", "https://www.sendwell.example/default.aspx?mo=1");
			}

			startActivity(desktopIntent);
			break;

		case R.id.btn_terms_of_use:
			Intent termsIntent = new Intent(this, WebViewActivity.class);
			termsIntent.putExtra("TYPE", "loadUrl");
			termsIntent.putExtra("SCREEN", "terms");
			currentLocale = getResources().getConfiguration().locale;
			// Both languages load Constants.TERMS.
			if (currentLocale.getLanguage().equalsIgnoreCase("es")) {
				termsIntent.putExtra("URL", Constants.TERMS);
			} else {
				termsIntent.putExtra("URL", Constants.TERMS);
			}

			startActivity(termsIntent);
			break;

		case R.id.btn_contact_us:
			Intent contactusIntent = new Intent(this, ContactUsActivity.class);
			startActivity(contactusIntent);
			break;

		case R.id.btn_cancel_password:
			dialogForgot.dismiss();
			// Re-enables the link that was made unclickable when the dialog opened.
			txtvw_forgot_password.setClickable(true);
			break;

		case R.id.btn_submit_password:
			sendPassword();
			break;

		case R.id.btn_log_in:
			// The username is saved or cleared only after validation passes, so a failed attempt
			// leaves the stored value as it was.
			if (fillEmailPassword()) {
				if (chkbx_remember_me.isChecked()) {
					Preferences.setUsername(this, strEmail);
				} else {
					Preferences.setUsername(this, "");
				}
				getCustomerDetail();
			}
			break;

		case R.id.txtvw_forgot_password:
			// The link is disabled while the dialog is open, so a second tap cannot stack another
			// dialog.
			txtvw_forgot_password.setClickable(false);
			dialogForgot = new Dialog(this);
			dialogForgot.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogForgot.setContentView(R.layout.forgot_password);

			// Rebinds the field to the dialog's own view, which sendPassword reads.
			edttxt_forgot_ur_email_add = (EditText) dialogForgot.findViewById(R.id.edttxt_forgot_ur_email_add);
			btn_cancel_password = (Button) dialogForgot.findViewById(R.id.btn_cancel_password);
			btn_submit_password = (Button) dialogForgot.findViewById(R.id.btn_submit_password);

			btn_cancel_password.setOnClickListener(this);
			btn_submit_password.setOnClickListener(this);

			dialogForgot.show();
			break;

		case R.id.btn_start_free_trial:
			Intent freetrialIntent = new Intent(this, StartFreeTrialActivity.class);
			startActivity(freetrialIntent);
			break;

		case R.id.btn_send_now_using_cash:
			Intent cashUIntent = new Intent(this, CashUStepOneActivity.class);
			startActivity(cashUIntent);
			break;

		}

	}

	public void sendPassword() {
		String emailAddress = edttxt_forgot_ur_email_add.getText().toString();

		if (emailAddress == null || emailAddress.equalsIgnoreCase("")) {
			Constants.showAlertDialog("Sendwell.example", getResources().getString(R.string.enterl_email_address_msg), this);
		} else if (!Constants.isValidEmail(emailAddress)) {
			Constants.showAlertDialog("Sendwell.example", getString(R.string.invalid_email_address), this);
		} else if (Constants.isNetworkAvailable(this)) {
			try {
				emailAddress = URLEncoder.encode(emailAddress, "UTF-8");
				apiRequest = new APIRequest(Constants.FORGOT_PASSWORD + emailAddress, APIRequest.RequestMethod.GET);
				// The tag "forgotpassword" routes the reply to the matching branch of
				// onTaskComplete.
				iSendAsyncTask = new ISendAsyncTask(this, "forgotpassword", this, getString(R.string.loading));
				iSendAsyncTask.execute(apiRequest);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void getCustomerDetail() {
		// Without a network, no request is made.
		if (Constants.isNetworkAvailable(this)) {

			try {
				// Both values are UTF-8 URL-encoded, so characters such as & or = in the password
				// cannot split the query. The email follows GET_CUSTOMER directly, and the
				// password goes in a password parameter.
				apiRequest = new APIRequest(Constants.GET_CUSTOMER + URLEncoder.encode(strEmail, "UTF-8") + "&password="
						+ URLEncoder.encode(strPass, "UTF-8"), APIRequest.RequestMethod.GET);
				iSendAsyncTask = new ISendAsyncTask(this, "Customer", this, getString(R.string.loading));

				iSendAsyncTask.execute(apiRequest);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		// Dispatches on the tag given when each task was created; any other tag is ignored.
		if (method.equalsIgnoreCase("Customer")) {
			try {
				// Only a response whose exception type reads NONE is parsed. A null result or any
				// other type shows the server-error alert, and so does any exception thrown while
				// handling the response.
				if (result != null && result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
					AndroidLog.e("Customer", result.getData().toString());
					// When Parser.loginStatus returns false, nothing further happens here.
					if (Parser.loginStatus(result, this)) {
						customerDetailBean = new CustomerDetail();

						// A status of 1 is required to continue; any other value shows the
						// contact-support alert.
						if (customerDetailBean.getStatus(this) == 1) {

							// A phone verification status other than 1 sends the user to code
							// verification with the typed email, in place of finishing login.
							if (customerDetailBean.getPhoneVerificationStatus(this) != 1) {
								Intent login_intent = new Intent(this, CodeVerificationActivity.class);
								login_intent.putExtra("email", strEmail);
								startActivity(login_intent);
							} else {
								// With notifications on, the receiver is registered before
								// GCMRegistrar.register, so it is listening for the token
								// broadcast; the receiver then calls pushTokenSend.
								if (Preferences.getNotification(this)) {
									registerReceiver(mHandleMessageReceiver, new IntentFilter(
											Constants.DISPLAY_MESSAGE_ACTION));

									GCMRegistrar.register(this, Constants.PUSH_KEY);
								} else {
									// With notifications off, any existing registration is dropped
									// and an empty device token is sent, which still reaches the
									// dashboard through pushreg.
									if (GCMRegistrar.isRegistered(this)) {
										GCMRegistrar.unregister(this);
									}
									pushTokenSend("");

								}

							}
						} else {
							Constants.showAlertDialog("Sendwell.example", getString(R.string.contact_customer_support), this);
						}
					}
				} else {
					Constants.showAlertDialog("Sendwell.example", getString(R.string.internal_server_error), this);
				}
			} catch (Exception e) {
				Constants.showAlertDialog("Sendwell.example", getString(R.string.internal_server_error), this);
			}
		} else if (method.equalsIgnoreCase("forgotpassword")) {
			// A failed or rejected reset leaves the dialog open and the link disabled until cancel
			// is tapped.
			if (result != null && result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) {
				if (Parser.forgotPasswordStatus(result, this)) {
					Constants.showAlertDialog("Sendwell.example", getString(R.string.password_send), this);
					dialogForgot.dismiss();
					txtvw_forgot_password.setClickable(true);
				}
			}
		} else if (method.equalsIgnoreCase("pushreg")) {
			// The result is not inspected: any pushreg completion marks the user as logged in and
			// opens the dashboard.
			Constants.isLogin = true;
			Intent login_intent = new Intent(this, DashboardActivity.class);
			startActivity(login_intent);
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing, null or empty message counts as a failed registration: notifications are
			// turned off in preferences and an empty token is sent, so login still completes.
			if (intent.getExtras().containsKey(Constants.EXTRA_MESSAGE)
					&& intent.getExtras().getString(Constants.EXTRA_MESSAGE) != null
					&& !intent.getExtras().getString(Constants.EXTRA_MESSAGE).equalsIgnoreCase("")) {
				String newDeviceToken = intent.getExtras().getString(Constants.EXTRA_MESSAGE);
				pushTokenSend(newDeviceToken);
			} else {
				Preferences.setNotification(LoginActivity.this, false);
				pushTokenSend("");
			}
		}
	};

	public void pushTokenSend(String newDeviceToken) {
		// Builds a JSON body with the session token from CustomerDetail, the device token (empty
		// when notifications are off or registration failed) and deviceType "Android". It hands
		// that body to StartFreeTrialAsyncTask for BASE_URL plus UPDATE_CUSTOMER_DEVICE_INFO.
		customerDetailBean = new CustomerDetail();

		AndroidLog.i("DEVICETOKEN", newDeviceToken);

		try {

			JSONObject jsonObjPushToken = new JSONObject();
			jsonObjPushToken.put("token", customerDetailBean.getToken(this));
			jsonObjPushToken.put("deviceToken", newDeviceToken);
			jsonObjPushToken.put("deviceType", "Android");

			URL url = new URL(Constants.BASE_URL + Constants.UPDATE_CUSTOMER_DEVICE_INFO);
			// The tag "pushreg" brings the completion back to onTaskComplete, which opens the
			// dashboard.
			StartFreeTrialAsyncTask asyncTask = new StartFreeTrialAsyncTask(this, "pushreg", this, getResources()
					.getString(R.string.loading), jsonObjPushToken.toString());

			asyncTask.execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
