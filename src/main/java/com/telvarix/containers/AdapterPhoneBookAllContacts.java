/*
 * Lists phone book contacts and starts the send flow from each row. The send button first checks
 * stored customer state. It then remembers the tapped contact in a field and requests that
 * carrier's load increments. When the reply arrives, onTaskComplete picks the next screen from the
 * free-load count, the carrier message type, the increment count and HaveFreeLoad. Tapping the row
 * itself opens the contact for editing instead. The contact field is shared between the click and
 * the later callback, so the callback acts on whichever contact was last sent.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.activity.AccountSecurityActivity;
import com.telvarix.activity.CodeVerificationActivity;
import com.telvarix.activity.PhoneBookEditContact;
import com.telvarix.activity.SendNowStepThreeActivity;
import com.telvarix.activity.SendNowStepTwoActivity;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.SelectAmount;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.util.ArrayList;
import java.util.Hashtable;

public class AdapterPhoneBookAllContacts extends ArrayAdapter<BeanPhoneBookAllContacts> implements AsyncTaskCompleteListener<ServiceResponse>

 {
			 /**
			  * Filled once in the constructor with a copy of the given entries; getItem reads from
			  * the list handed to super instead.
			  */
			 private ArrayList<BeanPhoneBookAllContacts> arrlstPhoneBookAllContacts = new ArrayList<BeanPhoneBookAllContacts>();
			 private int resource;
			 private LayoutInflater inflater;
			 private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			 /**
			  * Set by the send button just before loadIncrements, then read by loadIncrements and
			  * onTaskComplete. A second tap before the reply arrives replaces it.
			  */
			 BeanPhoneBookAllContacts beanPhoneBookAllContacts;
			 /**
			  * A fresh instance; its getters read stored Preferences values, so it needs no setup
			  * here.
			  */
			 CustomerDetail customerDetailBean = new CustomerDetail();
			 private Activity activity;
			 private ISendAsyncTask iSendAsyncTask;
			 private APIRequest apiRequest;
							
			public AdapterPhoneBookAllContacts(int resource, ArrayList<BeanPhoneBookAllContacts> Items, Activity activity)
			{
				super(activity, resource,Items);
				this.resource = resource;
				this.activity = activity;
				arrlstPhoneBookAllContacts.addAll(Items);
				inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			@Override
			public View getView(final int position,View convertView,ViewGroup parent)
			{
				// Reuses a recycled row when given one. The listeners below are set again on every
				// bind, so they hold the current position, not the one the row was first built
				// for.
				if(convertView == null)
				{
					convertView = inflater.inflate(resource, parent, false);
				}
		        
				TextView txtvw_first_name,txtvw_last_name,txtvw_phone_number;
				Button btn_send;
				txtvw_first_name = (TextView)convertView.findViewById(R.id.txtvw_first_name);
				txtvw_last_name = (TextView)convertView.findViewById(R.id.txtvw_last_name);
				txtvw_phone_number = (TextView)convertView.findViewById(R.id.txtvw_phone_number);				
				btn_send = (Button)convertView.findViewById(R.id.btn_send);

				txtvw_first_name.setText(getItem(position).getFirstName());
				txtvw_last_name.setText(getItem(position).getLastName());
				txtvw_phone_number.setText(getItem(position).getMobilePhone());
				btn_send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Order matters: an unverified phone goes to code verification before the
						// limit is checked. Example: status 1, charge 50 and limit 50 gives 50 >=
						// 50, so the account security screen opens and no request is sent.
						if (customerDetailBean.getPhoneVerificationStatus(activity) != 1) {						
							Intent login_intent = new Intent(activity,CodeVerificationActivity.class);
							activity.startActivity(login_intent);
						} else if (customerDetailBean.getMonthlyCharge(activity) >= customerDetailBean.getMonthlyLimit(activity)) {						
							Intent intent = new Intent(activity,AccountSecurityActivity.class);
							activity.startActivity(intent);
						} else {
							beanPhoneBookAllContacts = getItem(position);
							loadIncrements();
						}
					}
				});
				
				
				convertView.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{	
						 Intent editIntent = new Intent(activity,PhoneBookEditContact.class);
						 // This local hides the shared field, so opening the editor leaves the
						 // contact used by the send flow untouched.
						 BeanPhoneBookAllContacts beanPhoneBookAllContacts = getItem(position);
						 editIntent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
						 activity.startActivity(editIntent);
					}
				});
		        return convertView;
			}
			
			/**
			 * Does nothing when there is no network, so the tap then has no visible result. The
			 * carrier ID is appended directly to the URL path.
			 */
			public void loadIncrements() 
			{
				if (Constants.isNetworkAvailable(activity)) 
				{
					apiRequest = new APIRequest(Constants.BASE_URL + Constants.GET_LOAD_INCREMENT
							+ beanPhoneBookAllContacts.getCarrierID(),
							APIRequest.RequestMethod.GET);
					// The "getamount" tag is what onTaskComplete matches to route the reply.
					iSendAsyncTask = new ISendAsyncTask(activity, "getamount",this, activity.getString(R.string.loading_amounts));
					iSendAsyncTask.execute(apiRequest);
				}
			}
			
			@Override
			public void onTaskComplete(ServiceResponse result, String method) 
			{
				if (method.equalsIgnoreCase("getamount"))
				{
					// A reply whose exception type is anything other than NONE is dropped without
					// feedback.
					if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) 
					{
						Hashtable hashtable = Parser.getCarrierHaveFreeLoad(result.getData().toString());
						// These casts unbox the values, so each of the three keys must be in the
						// table or a NullPointerException follows.
						boolean haveFreeLoad = (Boolean) hashtable.get("HaveFreeLoad");
						int carrierMessageType = (Integer) hashtable.get("CarrierMessageType");
						int LoadIncrements = (Integer) hashtable.get("LoadIncrements");

						// With free loads left, the checks run in this order. A carrier message of
						// type 2 is only shown as a toast. Zero increments opens account security.
						// A carrier free load skips amount selection. Otherwise amount selection
						// opens.
						if (customerDetailBean.getFreeLoad(activity) > 0)
						{
							if (carrierMessageType == 2)
							{
								String carrierMessage = (String) hashtable.get("CarrierMessage");
								Toast.makeText(activity,carrierMessage,Toast.LENGTH_LONG).show();
							}
							else if (LoadIncrements == 0)
							{
								 Intent intent = new Intent(activity,AccountSecurityActivity.class);
								 activity.startActivity(intent);
							}
							else if (haveFreeLoad)
							{	
								 // Marks the free-load choice with loadChoice "f", so step three
								 // receives it as the chosen amount along with the contact.
								 SelectAmount selectAmount = new SelectAmount();
								 selectAmount.setLoadChoice("f");
								 selectAmount.setUsValue("FreeRechargeLoad");
								 Intent sendStepThree = new Intent(activity,SendNowStepThreeActivity.class);
								 sendStepThree.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
								 sendStepThree.putExtra("SelectAmount", selectAmount);
	    						 activity.startActivity(sendStepThree);
							}
							else if (beanPhoneBookAllContacts != null)
							{
								 Intent intent = new Intent(activity,SendNowStepTwoActivity.class);
								 intent.putExtra("beanPhoneBookAllContacts",beanPhoneBookAllContacts);
								 activity.startActivity(intent);
							}
						}
						else if (LoadIncrements == 0)
						{
							 Intent intent = new Intent(activity,AccountSecurityActivity.class);
							 activity.startActivity(intent);
						}						    						  
						else if (beanPhoneBookAllContacts != null)
						{
							 Intent intent = new Intent(activity,SendNowStepTwoActivity.class);
							 intent.putExtra("beanPhoneBookAllContacts",beanPhoneBookAllContacts);
							 activity.startActivity(intent);
						}
					}
				}
			}
}
