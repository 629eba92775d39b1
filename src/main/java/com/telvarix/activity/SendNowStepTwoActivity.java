/*
 * Second step of the send flow: it shows the contact passed in, fetches the load amounts for that
 * contact's carrier, lists them in a grid, and on Continue passes the contact and the chosen
 * SelectAmount to step three. The "beanPhoneBookAllContacts" extra is required, because onCreate
 * dereferences it for the display text and the carrier ID. The amounts arrive through
 * onTaskComplete under the "getamount" tag, which fills the grid that checkValidation later scans.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.SelectAmount;
import com.telvarix.containers.SelectAmountAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.util.ArrayList;

public class SendNowStepTwoActivity extends Activity implements View.OnClickListener,
AsyncTaskCompleteListener<ServiceResponse>{
	private Button btnContinue,btn_back,btn_app_logo;
	APIRequest apiRequest;
	ISendAsyncTask iSendAsyncTask;
	private TextView txtvw_header_title,txt_phone_no,txt_message,special_offer_msg;
	private TextView txt_snd_nw_step_1,txt_snd_nw_step_2,txt_snd_nw_step_3;	
	SelectAmountAdapter selectAmtAdapter;
	GridView amountGridView;
	LinearLayout linear_freeload_message;
	public static String kEY_DOLLAR;
	public static String KEY_AMOUNT;
	public static String KEY_INR;
	public static String KEY;
	BeanPhoneBookAllContacts beanPhoneBookAllContacts;
	private boolean isSelected = false;
	SelectAmount selectAmount;
	/**
	 * Intent extras, kept as a field; they carry the contact chosen on step one.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_now_step_two);

		txtvw_header_title =	(TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_sendnow);
		
		linear_freeload_message = (LinearLayout)findViewById(R.id.linear_freeload_message);

		txt_snd_nw_step_1 = (TextView)findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView)findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView)findViewById(R.id.txt_snd_nw_step_3);
		special_offer_msg = (TextView)findViewById(R.id.special_offer_msg);
		
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);

		/**
		 * Set Step background colour
		 * */
		Constants.backgroundStepTwo(SendNowStepTwoActivity.this, txt_snd_nw_step_2);


		bundle = getIntent().getExtras();
		if (bundle != null) {
			beanPhoneBookAllContacts = (BeanPhoneBookAllContacts) bundle
					.getSerializable("beanPhoneBookAllContacts");
		}

		txt_phone_no = (TextView)findViewById(R.id.txt_phone_no);
		txt_message = (TextView)findViewById(R.id.txt_message);
		// Throws if the activity was started without the contact extra.
		txt_phone_no.setText(beanPhoneBookAllContacts.getDisplayField());

		btnContinue = (Button)findViewById(R.id.btn_continue);
		btn_back = (Button)findViewById(R.id.btn_back);

		btn_back.setOnClickListener(SendNowStepTwoActivity.this);
		btnContinue.setOnClickListener(SendNowStepTwoActivity.this);

		/**
		 * Load amount increments according to carrier id.
		 * */
		if (Constants.isNetworkAvailable(SendNowStepTwoActivity.this)) {

			// Same load-increment URL that step one requests, built from the contact's carrier ID.
			apiRequest = new APIRequest(
					Constants.BASE_URL + Constants.GET_LOAD_INCREMENT
							+ beanPhoneBookAllContacts.getCarrierID(),
					APIRequest.RequestMethod.GET);

			iSendAsyncTask = new ISendAsyncTask(SendNowStepTwoActivity.this, "getamount",
					SendNowStepTwoActivity.this, getString(R.string.loading_amounts));
			iSendAsyncTask.execute(apiRequest);

		}
		amountGridView = (GridView) findViewById(R.id.grd_ammout);
		
		btn_app_logo.setOnClickListener(SendNowStepTwoActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the step-two label pressed each time the screen comes back to the front.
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
		switch (v.getId()) {
		case R.id.btn_continue:

			// checkValidation also stores the chosen amount in selectAmount, which is why it must
			// pass before the intent is built.
			if(checkValidation()){

				Intent i = new Intent(SendNowStepTwoActivity.this,SendNowStepThreeActivity.class);
				i.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
				i.putExtra("SelectAmount", selectAmount);
				startActivity(i);
			}
			break;
		case R.id.btn_back:
			
			finish();
			
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(SendNowStepTwoActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * @return true, If Amount is selected.
	 * */
	private boolean checkValidation(){
		boolean validation = true;
		// The first selected amount in the grid wins. If no adapter exists yet, because the reply
		// has not arrived or the device was offline, validation fails and shows the dialog.
		SelectAmountAdapter amountAdapter = (SelectAmountAdapter) amountGridView.getAdapter();
		isSelected = false;
		if (amountAdapter != null) {
			for (int i = 0; i < amountAdapter.getCount(); i++) {
				SelectAmount bean = amountAdapter.getSelectItem(i);

				if (bean.isSelected() == true) {
					isSelected = true;
					selectAmount = bean;

					break;
				}
			}

		}
		if (!isSelected) {

			Constants.showAlertDialog("topup.example", getString(R.string.please_select_an_amount_to_send),
					SendNowStepTwoActivity.this);
			validation = false;

		}

		return validation;
	}
	@Override
	public void onTaskComplete(ServiceResponse result, String method) {

		if (method.equalsIgnoreCase("getamount")) {

			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {
				// Besides the reply data, the parser receives the offer text view and the
				// free-load banner along with this activity.
				ArrayList<SelectAmount> arrSelectAmount = Parser.getAllAmount(result.getData().toString(),SendNowStepTwoActivity.this,special_offer_msg,linear_freeload_message);

				selectAmtAdapter = new SelectAmountAdapter(SendNowStepTwoActivity.this, arrSelectAmount);
				amountGridView.setAdapter(selectAmtAdapter);

				// An empty amount list hides the grid and shows txt_message instead.
				if(arrSelectAmount.size() > 0){
					txt_message.setVisibility(View.GONE);
					amountGridView.setVisibility(View.VISIBLE);
					// For three or fewer amounts, the grid height is fixed to one grid_box_height.
					// Example: with two amounts, the grid is exactly that tall instead of keeping
					// its layout height.
					if(arrSelectAmount.size() <= 3){

						ViewGroup.LayoutParams layoutParams = amountGridView.getLayoutParams();
						AndroidLog.e("AmountGridViewHgt", ""+(int)getResources().getDimension(R.dimen.grid_box_height));
						layoutParams.height = (int)getResources().getDimension(R.dimen.grid_box_height);
						amountGridView.setLayoutParams(layoutParams);

					}
				}else{
					txt_message.setVisibility(View.VISIBLE);
					amountGridView.setVisibility(View.GONE);
				}

			}

		}
	}
}
