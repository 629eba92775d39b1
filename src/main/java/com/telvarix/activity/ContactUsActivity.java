package com.telvarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.R;

/**
 * How to reach customer service; the logo button goes back to the screen that opened it.
 */
public class ContactUsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		((TextView) findViewById(R.id.txtvw_header_text)).setText(R.string.str_header_title_contact_us);
		((Button) findViewById(R.id.btn_app_logo)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
