/*
 * Collects a long-distance carrier and a phone number typed twice, then decides which purchase
 * screen comes next. onCreate pre-fills the number from the "phoneNumber" extra and requests the
 * carrier list. Continue validates the form through fillData and then requests load increments for
 * the chosen carrier. Both requests run through ISendAsyncTask with a method tag, and
 * onTaskComplete switches on that tag to fill the spinner or to pick the next screen. The
 * free-load count from CustomerDetail controls both the banner shown in onCreate and the routing
 * choice.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.LDICarrier;
import com.telvarix.bean.SelectAmount;
import com.telvarix.containers.LDICarrierAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.util.Hashtable;
import java.util.List;

public class BuyLDIStepOneActivity extends Activity implements View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse>{
	
	private TextView txtvw_header_title, txt_snd_nw_step_1, txt_snd_nw_step_2, txt_snd_nw_step_3;
	private Spinner spnr_buy_ldi_carrier;
	private EditText edt_number, edt_re_number;
	private Button btnContinue, btn_back,btn_app_logo;
	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask ;
	/**
	 * Read in onCreate to show or hide the free-load banner, and again when a load-increment
	 * response arrives to choose the next screen.
	 */
	private CustomerDetail customerDetail = new CustomerDetail();
	/**
	 * Carrier passed in through the extras. It is kept here because the spinner has no adapter in
	 * onCreate, so it can only be selected after the carrier list arrives.
	 */
	LDICarrier ldiCarrier;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_ldi_step_one);
		txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_buy_ldi);
		txt_snd_nw_step_1 = (TextView)findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView)findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView)findViewById(R.id.txt_snd_nw_step_3);
		spnr_buy_ldi_carrier = (Spinner)findViewById(R.id.spnr_buy_ldi_carrier);
		Constants.backgroundStepOne(BuyLDIStepOneActivity.this, txt_snd_nw_step_1);
		edt_number = (EditText)findViewById(R.id.edt_number);
		edt_re_number = (EditText)findViewById(R.id.edt_re_number);
		btnContinue = (Button)findViewById(R.id.btn_continue);
		btnContinue.setOnClickListener(this);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_app_logo = (Button)findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ldiCarrier= (LDICarrier) bundle
					.getSerializable("ldiCarrier");
			String phoneNumber = bundle.getString("phoneNumber");
			edt_number.setText(phoneNumber);
			edt_re_number.setText(phoneNumber);
		}
		
		// When offline, no request is sent and the spinner gets no adapter. Its selected position
		// is then -1, so fillData reports that no carrier is selected.
		if (Constants.isNetworkAvailable(BuyLDIStepOneActivity.this)) {
			apiRequest = new APIRequest(Constants.BASE_URL + Constants.GET_LDI_CARRIER, APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(BuyLDIStepOneActivity.this, "getLDICarriers", BuyLDIStepOneActivity.this, getResources().getString(R.string.loading_carriers));
			iSendAsyncTask.execute(apiRequest);
		}
		
		if(customerDetail.getFreeLoad(BuyLDIStepOneActivity.this)> 0){
			((LinearLayout)findViewById(R.id.linear_freeload_message)).setVisibility(View.VISIBLE);
		}else{
			((LinearLayout)findViewById(R.id.linear_freeload_message)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only when a carrier past position 0 is chosen and the two numbers match,
	 * ignoring case. The global-format check runs only when both fields are filled. Otherwise
	 * exactly one alert is shown. For example, number "123" with an empty confirmation gives the
	 * mismatch alert. An empty number gives the "enter phone number" alert whatever the
	 * confirmation holds.
	 */
	public boolean fillData(){
		boolean flag = false;
		Integer curretCarrierPosition  = spnr_buy_ldi_carrier.getSelectedItemPosition();
		if(curretCarrierPosition > 0 && !edt_number.getText().toString().equalsIgnoreCase("") && !edt_re_number.getText().toString().equalsIgnoreCase("")){
			if(edt_number.getText().toString().equalsIgnoreCase(edt_re_number.getText().toString())){
				if(Constants.isGlobalPhoneNumber(edt_number.getText().toString()) && Constants.isGlobalPhoneNumber(edt_re_number.getText().toString())){
					return true;
				}else{
					Constants.showAlertDialog(
							"TopUpApp.example",
							getResources().getString(R.string.invalid_phone_number_msg),
							BuyLDIStepOneActivity.this);
				}
			}else{
				Constants.showAlertDialog(
						"TopUpApp.example",
						getResources().getString(
								R.string.phone_number_not_match),
						BuyLDIStepOneActivity.this);
			}
		}
		else if(curretCarrierPosition  > 0){
			if(edt_number != null && edt_number.length() >0){
				if(edt_number.getText().toString().equalsIgnoreCase(edt_re_number.getText().toString())) {
					return true;
				}else {
					Constants.showAlertDialog("TopUpApp.example", getResources().getString(R.string.phone_number_not_match), BuyLDIStepOneActivity.this);
				}
			}
			else{
				Constants.showAlertDialog("TopUpApp.example", getResources().getString(R.string.please_enter_the_phone_number), BuyLDIStepOneActivity.this);
			}
		}
		else{
			Constants.showAlertDialog("TopUpApp.example", getResources().getString(R.string.please_select_carrier), BuyLDIStepOneActivity.this);
		}
		// Every passing case returns true earlier, so reaching this line means validation failed
		// and false is returned.
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_continue:
			// Hides the keyboard before any alert dialog or screen change that follows.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edt_re_number.getWindowToken(), 0);
			if(fillData()){
				loadIncrements();
			}
			
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(BuyLDIStepOneActivity.this);
			break;
		}
		
	}
	
	/**
	 * Builds the request URL by appending the selected carrier's value straight to the
	 * load-increment path. The "getamount" tag sends the response to the routing branch of
	 * onTaskComplete. When offline, the click does nothing.
	 */
	public void loadIncrements() {
		if (Constants.isNetworkAvailable(BuyLDIStepOneActivity.this)) {
			LDICarrier ldiCarrier1 = (LDICarrier) spnr_buy_ldi_carrier
					.getSelectedItem();
			apiRequest = new APIRequest(Constants.BASE_URL
					+ Constants.GET_LOAD_INCREMENT
					+ ldiCarrier1.getCarrierValue(), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(BuyLDIStepOneActivity.this,
					"getamount", BuyLDIStepOneActivity.this, getResources()
							.getString(R.string.loading_amounts));
			iSendAsyncTask.execute(apiRequest);
		}
	}
	/**
	 * Scans the adapter in order and selects the first carrier whose name matches, ignoring case.
	 * It returns true on a match and false when none matches.
	 */
	public boolean setCurrentCarrier(Spinner spn, LDICarrier ldiCarrier){
		boolean flag =false;
		for(int i=0;i<spn.getCount();i++){
			LDICarrier ldi = (LDICarrier) spn.getAdapter().getItem(i);
			if(ldi.getCarrierName().equalsIgnoreCase(ldiCarrier.getCarrierName())){
				spn.setSelection(i);
				return true;
			}
		}
		
		return flag;
	}
	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		// Responses whose exception type is not "NONE" are dropped here without any message to the
		// user.
		if (method.equalsIgnoreCase("getLDICarriers")) {
			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {
				List<LDICarrier> ldiCarrierList = Parser.getLdiCarrier(
						BuyLDIStepOneActivity.this, result.getData()
								.toString());
				LDICarrierAdapter carrierAdapter = new LDICarrierAdapter(BuyLDIStepOneActivity.this,0, 0,ldiCarrierList);
				spnr_buy_ldi_carrier.setAdapter(carrierAdapter);
				// The carrier from the extras is reselected only once the adapter exists.
				if(ldiCarrier != null){
					setCurrentCarrier(spnr_buy_ldi_carrier, ldiCarrier);
				}
			}
		}else if (method.equalsIgnoreCase("getamount")) {
			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {
				Hashtable hashtable = Parser
						.getCarrierHaveFreeLoad(result.getData().toString());
				// These casts unbox the values, so the parsed table must contain HaveFreeLoad,
				// CarrierMessageType and LoadIncrements.
				boolean haveFreeLoad = (Boolean) hashtable
						.get("HaveFreeLoad");
				int carrierMessageType = (Integer) hashtable
						.get("CarrierMessageType");
				int LoadIncrements  = (Integer)hashtable.get("LoadIncrements");
				// With free loads available, a message type of 2 shows the carrier message as a
				// toast and stays on this screen. Otherwise, zero increments opens
				// AccountSecurityActivity, a carrier with free load skips straight to step three,
				// and any other case opens step two.
				if(customerDetail.getFreeLoad(BuyLDIStepOneActivity.this)> 0){
					if (carrierMessageType == 2) {
						String carrierMessage = (String) hashtable
								.get("CarrierMessage");
						Toast.makeText(BuyLDIStepOneActivity.this,
								carrierMessage, Toast.LENGTH_LONG).show();
					} else {
						if (LoadIncrements == 0) {
							Intent intent = new Intent(
									BuyLDIStepOneActivity.this,
									AccountSecurityActivity.class);
							startActivity(intent);
						} else 
						if (haveFreeLoad) {
							// Load choice "f" with the "FreeRechargeLoad" value stands in for an
							// amount picked in step two, which this path skips.
							SelectAmount selectAmount = new SelectAmount();
							selectAmount.setLoadChoice("f");
							selectAmount.setUsValue("FreeRechargeLoad");
							LDICarrier ldiCarrier1 = (LDICarrier) spnr_buy_ldi_carrier
									.getSelectedItem();
							Intent intent = new Intent(
									BuyLDIStepOneActivity.this,
									BuyLDIStepThreeActivity.class);
							intent.putExtra("phoneNumber", edt_number.getText()
									.toString());
							intent.putExtra("SelectAmount", selectAmount);
							intent.putExtra("ldiCarrier", ldiCarrier1);
							startActivity(intent);
						} else {
							LDICarrier ldiCarrier1 = (LDICarrier) spnr_buy_ldi_carrier.getSelectedItem();
							Intent i = new Intent(BuyLDIStepOneActivity.this, BuyLDIStepTwoActivity.class);
							i.putExtra("ldiCarrier", ldiCarrier1);
							i.putExtra("phoneNumber", edt_number.getText().toString());
							startActivity(i);
						}
					}
				}else{
					// Without free loads, the message type and HaveFreeLoad are ignored, and only
					// the increment count chooses between account security and step two.
					if (LoadIncrements == 0) {
						Intent intent = new Intent(
								BuyLDIStepOneActivity.this,
								AccountSecurityActivity.class);
						startActivity(intent);
					} else {
						LDICarrier ldiCarrier1 = (LDICarrier) spnr_buy_ldi_carrier.getSelectedItem();
						Intent i = new Intent(BuyLDIStepOneActivity.this, BuyLDIStepTwoActivity.class);
						i.putExtra("ldiCarrier", ldiCarrier1);
						i.putExtra("phoneNumber", edt_number.getText().toString());
						startActivity(i);
					}
				}
			}
		}
	}
	
}
