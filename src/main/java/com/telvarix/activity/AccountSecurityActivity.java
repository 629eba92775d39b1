package com.telvarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.utils.Constants;

/**
 * Shown when no more loads can be sent: the monthly limit is reached or the carrier offers none.
 */
public class AccountSecurityActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security);
		((TextView) findViewById(R.id.txtvw_header_text)).setText(R.string.str_header_title_account_security);
		((Button) findViewById(R.id.btn_app_logo)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Constants.callHomeScreen(this);
	}
}
