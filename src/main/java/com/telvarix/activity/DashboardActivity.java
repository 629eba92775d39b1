/*
 * Main menu after login. It builds a list from a fixed array of string resource ids and maps each
 * row position to an action. Rows that need fresh customer data first call the
 * get-customer-by-token endpoint with a tag. onTaskComplete then checks login status and phone
 * verification before it opens the target screen. The schedule row adds a second credit-card call
 * that decides between adding a card and scheduling. The push row toggles a stored preference,
 * then either registers with GCM and listens for the token broadcast, or unregisters and posts an
 * empty device token. The receiver and pushTokenSend share the device-info endpoint.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanGetCreditCards;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.containers.ListViewAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.parser.ParserGetCreditCards;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.Preferences;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends Activity implements AsyncTaskCompleteListener<ServiceResponse> {
	private TextView txt_current_user;
	private TextView txtvw_header_title;
	private Button btn_app_logo;

	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask;
	CustomerDetail customerDetailBean = new CustomerDetail();
	/**
	 * Array index is the row position the click switch matches on: 0 is send now through 10
	 * logout, so inserting or reordering entries shifts every case in onItemClick.
	 */
	private int[] menuStrings = {R.string.str_header_title_sendnow,
			R.string.str_header_title_buy_ldi, R.string.str_header_title_schedule_sending,
			R.string.str_header_title_refer_a_friend, R.string.str_header_title_trasaction_history,
			R.string.str_header_title_phonebook, R.string.str_header_title_manage_credit_card,
			R.string.str_header_title_change_language,R.string.str_header_title_change_password, R.string.str_header_push_notification, R.string.str_header_title_logout };
	ListView list;
	ListViewAdapter listAdapter;
	/**
	 * Set the first time the notification row registers the receiver, so registration happens at
	 * most once and onDestroy unregisters only when it was registered.
	 */
	private boolean isReceiverRegistered = false;

	public static final String KEY_TITLE = "title";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dasboard);

		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_dashboad);		

		txt_current_user = (TextView) findViewById(R.id.txt_current_user);
		txt_current_user.setText(customerDetailBean.getFirstName(this));

		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setVisibility(View.VISIBLE);


		// Each row is a one-entry map from KEY_TITLE to a string resource id, so the adapter
		// receives ids, not resolved text.
		ArrayList<HashMap<String, Integer>> titleList = new ArrayList<HashMap<String, Integer>>();

		for (int i = 0; i < menuStrings.length; i++) {

			HashMap<String, Integer> titleMap = new HashMap<String, Integer>();
			titleMap.put(KEY_TITLE, menuStrings[i]);


			titleList.add(titleMap);
		}

		list = (ListView) findViewById(R.id.list);

		listAdapter = new ListViewAdapter(this, titleList);

		list.setAdapter(listAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 1, 2, 4 and 5 go through getCustomerByToken with a tag that
				// onTaskComplete uses to choose the destination once the customer data returns.
				switch (position) {
				case 0:

					getCustomerByToken("SendNow");

					break;

				case 1:{

					getCustomerByToken("BuyLDI");

				}

				break;

				case 2:{
					getCustomerByToken("Schedule");
				}

				break;

				case 3:

					Intent referIntent = new Intent(DashboardActivity.this, ReferFriendActivity.class);
					startActivity(referIntent);
					break;

				case 4:{
					getCustomerByToken("Transaction");
				}
				break;

				case 5:
					getCustomerByToken("Phonebook");
					break;

				case 6:
					Intent creditCardIntent = new Intent(DashboardActivity.this, GetCreditCardsActivity.class);
					startActivity(creditCardIntent);
					break;

				case 7:
					Intent changeLanguageIntent = new Intent(DashboardActivity.this, SelectLanguageActivity.class);
					startActivity(changeLanguageIntent);
					break;
				case 8:
					Intent changePasswordIntent = new Intent(DashboardActivity.this, ChangePasswordActivity.class);
					startActivity(changePasswordIntent);
					break;

				case 9:										
					// The stored preference is flipped first and the list refreshed so the row
					// shows the new state; the branch below then acts on that new value.
					if(Preferences.getNotification(DashboardActivity.this)){
						Preferences.setNotification(DashboardActivity.this, false);						
					} else{
						Preferences.setNotification(DashboardActivity.this, true);
					}

					listAdapter.notifyDataSetChanged();

					if(Preferences.getNotification(DashboardActivity.this)){						
						if(!isReceiverRegistered){
							registerReceiver(mHandleMessageReceiver, new IntentFilter(Constants.DISPLAY_MESSAGE_ACTION));
							isReceiverRegistered = true;
						}
						// register is called on every switch to on, while the receiver is added
						// only the first time; the device token arrives later through
						// mHandleMessageReceiver.
						GCMRegistrar.register(DashboardActivity.this, Constants.PUSH_KEY);
					}else{						
						if(GCMRegistrar.isRegistered(DashboardActivity.this)) {
							GCMRegistrar.unregister(DashboardActivity.this);
						}
						// Switching off posts an empty device token to the device-info endpoint in
						// place of a real one.
						pushTokenSend("");
					}									
					break;

				case 10:
					AlertDialog.Builder alert = new AlertDialog.Builder(DashboardActivity.this);

					alert.setTitle(getString(R.string.str_header_title_logout));
					alert.setMessage(R.string.logout_message);

					alert.setPositiveButton(getString(R.string.str_header_title_logout), new DialogInterface.OnClickListener() {
						@Override							
						public void onClick(DialogInterface dialog, int which) {

							Intent logoutIntent = new Intent(DashboardActivity.this, LoginActivity.class);							
							// With CLEAR_TOP, if a LoginActivity is already in the task, the
							// activities above it, including this one, are removed; otherwise a
							// new login screen is pushed on top.
							logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(logoutIntent);
						}
					});

					alert.setNegativeButton(getString(R.string.cancel), null);

					alert.show();
					break;

				default:
					break;
				}			
			}
		});

	}

	@Override
	protected void onDestroy() {
		if(isReceiverRegistered){
			unregisterReceiver(mHandleMessageReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the launcher instead of finishing the dashboard, so this activity
		// stays in its task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * GET to GET_CUSTOMER_BY_TOKEN plus the saved token, tagged with the caller's label for
	 * onTaskComplete; with no network, the tap does nothing.
	 */
	public void getCustomerByToken(String callBackMethod){
		if(Constants.isNetworkAvailable(this)){

			apiRequest   =  new APIRequest(Constants.GET_CUSTOMER_BY_TOKEN+customerDetailBean.getToken(this), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(this, callBackMethod, this, getString(R.string.loading));
			iSendAsyncTask.execute(apiRequest);

		}
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		// A response whose exception type is anything but "NONE" is ignored for every tag, with no
		// message shown.
		if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){

			if(method.equalsIgnoreCase("CreditCards")){
				if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
					ArrayList<BeanGetCreditCards> arrListGetCreditCards = null;

					arrListGetCreditCards = ParserGetCreditCards.parseGetCreditCardsResponse(result, DashboardActivity.this);

					// A null or empty card list sends the user to add a card, marked as coming
					// from the dashboard; one or more cards opens the schedule step directly.
					if((ParserGetCreditCards.parseGetCreditCardsResponse(result, DashboardActivity.this)==null) || (arrListGetCreditCards.size()==0)){

						Intent addCardIntent = new Intent(DashboardActivity.this, AddCreditCardActivity.class);
						addCardIntent.putExtra("Previous", "DashboardActivity");
						startActivity(addCardIntent);
					}else{
						Intent scheduleIntent = new Intent(DashboardActivity.this, ScheduleStepThreeActivity.class);
						scheduleIntent.putExtra("isFromDashboard", true);
						startActivity(scheduleIntent);

					}
				}

			} else if(method.equalsIgnoreCase("pushreg")) {	

				AndroidLog.e("pushreg", result.getResponseExceptionType().toString());

			} else{
				// For customer-data tags, Parser.loginStatus decides whether to go on; a
				// verification status other than 1 opens code verification, whichever row was
				// tapped.
				if(Parser.loginStatus(result, this)){					
					if(customerDetailBean.getPhoneVerificationStatus(this)!=1){					
						Intent login_intent = new Intent(DashboardActivity.this,CodeVerificationActivity.class);
						startActivity(login_intent);
					}else{

						if(method.equalsIgnoreCase("SendNow")){
							// When the stored monthly charge has reached the limit, e.g. charge
							// 500 with limit 500, the security screen opens instead of the send
							// flow; BuyLDI below uses the same test.
							if((customerDetailBean.getMonthlyCharge(this)>=customerDetailBean.getMonthlyLimit(this))){
								Intent intent = new Intent(DashboardActivity.this, AccountSecurityActivity.class);								
								startActivity(intent);
							}else{
								Intent intent = new Intent(DashboardActivity.this, SendNowStepOneActivity.class);								
								startActivity(intent);
							}
						}else if(method.equalsIgnoreCase("BuyLDI")){

							if((customerDetailBean.getMonthlyCharge(this)>=customerDetailBean.getMonthlyLimit(this))){
								Intent intent = new Intent(DashboardActivity.this, AccountSecurityActivity.class);								
								startActivity(intent);
							}else{

								Intent buyLdiIntent = new Intent(DashboardActivity.this, BuyLDIStepOneActivity.class);
								startActivity(buyLdiIntent);

							}
						}else if(method.equalsIgnoreCase("Transaction")){

							Intent transactionIntent = new Intent(DashboardActivity.this, TransactionActivity.class);
							startActivity(transactionIntent);

						}else if(method.equalsIgnoreCase("Schedule")){

							// Schedule needs a second request; its result returns under the
							// "CreditCards" tag handled above.
							callGetCreditCardsService();								

						}else if(method.equalsIgnoreCase("Phonebook")){

							Intent phoneBookAllContactsIntent = new Intent(DashboardActivity.this, PhoneBookAllContacts.class);
							startActivity(phoneBookAllContactsIntent);
						}
					}
				}
			}
		}
	}

	/**
	 * Posts {token, deviceToken, deviceType} to the device-info endpoint under tag "pushreg",
	 * whose successful completion is only logged. If building the JSON or URL fails, the
	 * preference is flipped back and the list refreshed, undoing the toggle made by the row click.
	 */
	public void pushTokenSend(String newDeviceToken) {

		customerDetailBean = new CustomerDetail();             
		AndroidLog.i("DEVICETOKEN", newDeviceToken);
		try {
			JSONObject jsonObjPushToken = new JSONObject();
			jsonObjPushToken.put("token", customerDetailBean.getToken(this));
			jsonObjPushToken.put("deviceToken", newDeviceToken);
			jsonObjPushToken.put("deviceType", "Android");

			URL url = new URL(Constants.BASE_URL+ Constants.UPDATE_CUSTOMER_DEVICE_INFO);
			StartFreeTrialAsyncTask pushTokenAsyncTask = new StartFreeTrialAsyncTask(this, "pushreg",DashboardActivity.this,getResources().getString(R.string.loading), jsonObjPushToken.toString());
			pushTokenAsyncTask.execute(url);

		} catch (JSONException e) {
			if(Preferences.getNotification(this)){
				Preferences.setNotification(DashboardActivity.this, false);						
			} else{
				Preferences.setNotification(DashboardActivity.this, true);
			}										

			listAdapter.notifyDataSetChanged();
			e.printStackTrace();
		} catch (MalformedURLException e) {

			if(Preferences.getNotification(this)){
				Preferences.setNotification(DashboardActivity.this, false);						
			} else{
				Preferences.setNotification(DashboardActivity.this, true);
			}
			e.printStackTrace();

			listAdapter.notifyDataSetChanged();
		}	
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A non-empty token in EXTRA_MESSAGE is forwarded to the server; a missing, null or
			// empty value turns notifications off in preferences and posts an empty token instead.
			if (intent.getExtras().containsKey(Constants.EXTRA_MESSAGE) && intent.getExtras().getString(Constants.EXTRA_MESSAGE)!=null && !intent.getExtras().getString(Constants.EXTRA_MESSAGE).equalsIgnoreCase("")){
				String newdeviceToken = intent.getExtras().getString(Constants.EXTRA_MESSAGE);
				pushTokenSend(newdeviceToken);
			}else{

				Preferences.setNotification(DashboardActivity.this, false);
				listAdapter.notifyDataSetChanged();
				pushTokenSend("");
			}			
		}
	};

	private void callGetCreditCardsService(){
		if(Constants.isNetworkAvailable(this)){
			// Unlike getCustomerByToken, this URL is built from BASE_URL plus the credit-card path
			// and the saved token.
			apiRequest   =  new APIRequest(Constants.BASE_URL + Constants.GET_CREDIT_CARDS + customerDetailBean.getToken(this), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(this, "CreditCards", this, getString(R.string.loading));
			iSendAsyncTask.execute(apiRequest);			
		}
	}
}
