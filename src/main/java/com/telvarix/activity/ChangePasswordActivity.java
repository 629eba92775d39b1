/*
 * Lets a signed-in user change their password. fillDetails reads the three fields into instance
 * strings and checks them. onClick then builds a JSON body from the stored token and the old and
 * new passwords, and posts it to the change-password endpoint through StartFreeTrialAsyncTask
 * under the "changepassword" tag. onTaskComplete shows a success dialog when Parser.changePassword
 * accepts the response.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener,AsyncTaskCompleteListener<ServiceResponse>{
	
	private TextView txtvw_header_title;
	private EditText edttxt_current_password,edttxt_new_password, edttxt_confirm_new_password;
	/**
	 * Filled by fillDetails and read by onClick, so they hold usable values only after validation
	 * has run.
	 */
	String currentpassword, newPassword, confirmNewPassword;
	private Button btn_app_logo,btn_cancel,btn_submit;
	private StartFreeTrialAsyncTask changePasswordAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		edttxt_current_password = (EditText)findViewById(R.id.edttxt_current_password);
		edttxt_new_password = (EditText)findViewById(R.id.edttxt_new_password);
		edttxt_confirm_new_password = (EditText)findViewById(R.id.edttxt_confirm_new_password);
		txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_change_password);
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_cancel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_submit:
			if(fillDetails()){
				if(Constants.isNetworkAvailable(ChangePasswordActivity.this)){
					// The body carries the stored session token as "token" next to "OldPassword"
					// and "NewPassword".
					JSONObject jsonObjChangePassword = new JSONObject();
					try {
						CustomerDetail customerDetail = new CustomerDetail();
						jsonObjChangePassword.put("token", customerDetail.getToken(ChangePasswordActivity.this));
						jsonObjChangePassword.put("OldPassword",currentpassword);
						jsonObjChangePassword.put("NewPassword",newPassword);
						URL url = new URL(Constants.BASE_URL
								+ Constants.CHANGE_PASSWORD);
						changePasswordAsyncTask = new StartFreeTrialAsyncTask(
								ChangePasswordActivity.this, "changepassword",
								ChangePasswordActivity.this, getString(R.string.loading),
								jsonObjChangePassword.toString());
						changePasswordAsyncTask.execute(url);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(ChangePasswordActivity.this);
			break;
		}
		
	}

	/**
	 * Shows exactly one alert on failure, checked in order. With both passwords empty, only the
	 * current-password alert appears. Empty checks use equalsIgnoreCase on "", while the new and
	 * confirmation passwords must match exactly, including case. An empty confirmation is caught
	 * only as a mismatch.
	 */
	private boolean fillDetails() {
		boolean flag = false;
		currentpassword = edttxt_current_password.getText().toString();
		newPassword = edttxt_new_password.getText().toString();
		confirmNewPassword = edttxt_confirm_new_password.getText().toString();
		if (!currentpassword.equalsIgnoreCase("") && !newPassword.equalsIgnoreCase("")) {
			if (newPassword.equals(confirmNewPassword)) {
				flag = true;
			} else {
				Constants.showAlertDialog(
						"TopUpApp.example",
						getResources().getString(
								R.string.enter_confirm_new_password_match_msg),
						ChangePasswordActivity.this);
			}
		} else if(currentpassword.equalsIgnoreCase("")){
			Constants.showAlertDialog(
					"TopUpApp.example",
					getResources().getString(
							R.string.enter_current_password_msg),
					ChangePasswordActivity.this);
		} else if(newPassword.equalsIgnoreCase("")){
			Constants.showAlertDialog(
					"TopUpApp.example",
					getResources().getString(R.string.enter_new_password_msg),
					ChangePasswordActivity.this);
		}
		
		return flag;
	}
	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		if(method.equalsIgnoreCase("changepassword")){
			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {
				// Only a response with exception type "NONE" that the parser accepts shows the
				// success dialog. Any other result shows nothing from this method.
				if(Parser.changePassword(result, ChangePasswordActivity.this)){
					Constants.showAlertDialog(
							"TopUpApp.example",
							getString(R.string.password_has_been_changed_successfully),
							ChangePasswordActivity.this, true);
				}
			}
		}
		
	}
}
