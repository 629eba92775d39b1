/*
 * Shows the send-again screen with its header title. The logo button goes to the home screen
 * through Constants.callHomeScreen, and Cancel closes the activity.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.utils.Constants;

public class SendAgainActivity extends Activity implements View.OnClickListener
{
	private TextView txtvw_header_title;
	private Button btn_app_logo, btn_send_now, btn_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_again);
		
		txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.send_again);

		btn_send_now = (Button)findViewById(R.id.btn_send_now);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_app_logo = (Button)findViewById(R.id.btn_app_logo);
		btn_cancel.setOnClickListener(this);
		btn_app_logo.setOnClickListener(this);
	}
	
	
	/**
	 * Only the logo and cancel ids are handled; any other view id passes through the switch with
	 * no action.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_app_logo:
				Constants.callHomeScreen(this);
				break;
				
			case R.id.btn_cancel:
				finish();
				break;
		}
	}
}
