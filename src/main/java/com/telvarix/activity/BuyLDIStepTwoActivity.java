/*
 * Second step of the purchase: shows the amounts available for the carrier chosen in step one and
 * forwards the user's pick to step three. onCreate reads the "ldiCarrier" and "phoneNumber" extras
 * and sends the same load-increment request that step one sends, tagged "getamount".
 * onTaskComplete fills the grid from the parsed amounts. On Continue, checkValidation finds the
 * selected amount in the grid adapter and stores it in selectAmount before that field is put into
 * the step-three intent.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.LDICarrier;
import com.telvarix.bean.SelectAmount;
import com.telvarix.containers.SelectAmountAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.util.ArrayList;

public class BuyLDIStepTwoActivity extends Activity implements View.OnClickListener,AsyncTaskCompleteListener<ServiceResponse>{
	
	private TextView txtvw_header_title, txt_snd_nw_step_1, txt_snd_nw_step_2, txt_snd_nw_step_3;
	private Button btnContinue, btn_back,btn_app_logo;
	private LDICarrier ldiCarrier;
	SelectAmount selectAmount;
	LinearLayout linear_freeload_message;
	private TextView txt_phone_no,special_offer_msg;
	GridView amountGridView;
	APIRequest apiRequest;
	ISendAsyncTask iSendAsyncTask;
	private String phoneNumber;
	private boolean isSelected = false;
	public static String KEY, KEY_AMOUNT, KEY_INR, kEY_DOLLAR;
	SelectAmountAdapter selectAmtAdapter  ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_ldi_step_two);
		txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_buy_ldi);
		txt_snd_nw_step_1 = (TextView)findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView)findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView)findViewById(R.id.txt_snd_nw_step_3);
		btn_app_logo = (Button)findViewById(R.id.btn_app_logo);
		linear_freeload_message = (LinearLayout)findViewById(R.id.linear_freeload_message);
		special_offer_msg = (TextView)findViewById(R.id.special_offer_msg);
		Constants.backgroundStepTwo(BuyLDIStepTwoActivity.this, txt_snd_nw_step_2);
		// The bundle is used without a null check, so this screen must be started with both
		// extras, as step one does.
		Bundle bundle = getIntent().getExtras();
		ldiCarrier = (LDICarrier) bundle.getSerializable("ldiCarrier");
		phoneNumber = bundle.getString("phoneNumber");
		txt_phone_no = (TextView)findViewById(R.id.txt_phone_no);
		txt_phone_no.setText(phoneNumber);
		btnContinue = (Button)findViewById(R.id.btn_continue);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		amountGridView = (GridView)findViewById(R.id.grd_ammout);
		btn_app_logo.setOnClickListener(this);
		// When offline, the grid never gets an adapter, and Continue then always shows the "select
		// an amount" alert.
		if (Constants.isNetworkAvailable(BuyLDIStepTwoActivity.this)) {
			apiRequest = new APIRequest(Constants.BASE_URL
					+ Constants.GET_LOAD_INCREMENT
					+ ldiCarrier.getCarrierValue(), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(BuyLDIStepTwoActivity.this,
					"getamount", BuyLDIStepTwoActivity.this, getResources()
							.getString(R.string.loading_amounts));
			iSendAsyncTask.execute(apiRequest);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume so the step-two indicator stays highlighted after returning
		// from step three.
		txt_snd_nw_step_2.setPressed(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.send_now_step_two, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_continue:
			// checkValidation sets selectAmount, so it must run before the extras below are read.
			if( checkValidation()){
				Intent intent = new Intent(BuyLDIStepTwoActivity.this,
						BuyLDIStepThreeActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				intent.putExtra("SelectAmount", selectAmount);
				intent.putExtra("ldiCarrier", ldiCarrier);
				startActivity(intent);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(BuyLDIStepTwoActivity.this);
			break;
		}
		
	}
	/**
	 * Walks the adapter in grid order and takes the first bean marked as selected. If the adapter
	 * is null because no response has arrived yet, the loop is skipped and the alert is shown.
	 */
	private boolean checkValidation() {
		boolean flag = true;
		SelectAmountAdapter amountAdapter = (SelectAmountAdapter) amountGridView.getAdapter();
		// Reset on every call, so a selection from an earlier click cannot let this check pass.
		isSelected = false;
		for (int i = 0; amountAdapter != null && i < amountAdapter.getCount(); i++) {
			SelectAmount bean = amountAdapter.getSelectItem(i);
			if (bean.isSelected()) {
				isSelected = true;
				selectAmount=bean;
				break;
			}
			
		}
		if (!isSelected) {
			Constants.showAlertDialog("TopUpApp.example", getResources().getString(R.string.please_select_an_amount_to_send),BuyLDIStepTwoActivity.this);
			flag = false;
		}
		
		return flag;
	}
	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		if (method.equalsIgnoreCase("getamount")) {
			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {
				// The parser also receives the offer text view and the free-load banner, which it
				// can update while building the list.
				ArrayList<SelectAmount> amountList = Parser.getAllAmount(
						result.getData().toString(), BuyLDIStepTwoActivity.this, special_offer_msg, linear_freeload_message);
				selectAmtAdapter = new SelectAmountAdapter(BuyLDIStepTwoActivity.this, amountList);
				amountGridView.setAdapter(selectAmtAdapter);
			}
		}
	}
	
	
}
