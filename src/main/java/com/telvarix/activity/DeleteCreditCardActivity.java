package com.telvarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.telvarix.R;

/**
 * Shows the delete-card layout and adds the delete_credit_card menu, with no other behaviour.
 */
public class DeleteCreditCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_credit_card);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.delete_credit_card, menu);
		return true;
	}

}
