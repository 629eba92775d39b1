package com.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvarix.utils.Constants;

/**
 * "Send now using cash": the cash page of the web site, shown in the app's web view.
 */
public class CashUStepOneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent webIntent = new Intent(this, WebViewActivity.class);
		webIntent.putExtra("TYPE", "loadwebUrl");
		webIntent.putExtra("SCREEN", "webpage");
		webIntent.putExtra("URL", Constants.CASHUSTEP1);
		startActivity(webIntent);
		finish();
	}
}
