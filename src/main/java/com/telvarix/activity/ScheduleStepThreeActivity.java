/*
 * Shows the third step of scheduling a top-up and lists the customer's existing schedules.
 * onCreate reads the chosen contact from the intent extras. Unless the screen was opened from the
 * dashboard, it shows a confirmation dialog. If the network is up, it starts a GET for the
 * schedule loads using the stored token. The reply comes back through onTaskComplete, which builds
 * one group row and one child Schedule per record and then installs the expandable list adapter.
 * The notification checkbox posts its new state through a second async task, and its reply reaches
 * the same onTaskComplete, told apart by the method tag.
 */
package com.telvarix.activity;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.Schedule;
import com.telvarix.bean.ScheduleLoadsData;
import com.telvarix.containers.ScheduleExpandableListAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleStepThreeActivity extends ExpandableListActivity implements View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse>
{
	/**
	 * Key under which each child map stores its Schedule; the adapter receives these maps.
	 */
	public static final String SCHEDULE = "schedule";
	static final String[] arrGroupelements = new String[] { "India"};

	private TextView txt_snd_nw_step_1, txt_snd_nw_step_2, txt_snd_nw_step_3, txtvw_header_title;
	private Button btn_new_schedule, btn_back, btn_app_logo;
	private APIRequest apiRequest;
	private ISendAsyncTask iSendAsyncTask;
	/**
	 * Source of the token and of the monthly charge and limit, each read through a getter that
	 * takes a context.
	 */
	CustomerDetail customerDetailBean = new CustomerDetail();
	CheckBox chkbx_notification;
	private LinearLayout linear_step_menu;
	BeanPhoneBookAllContacts beanPhoneBookAllContacts;
	public static final String KEY_GROUP_DATA = "group";
	public static final String KEY_CHILD_DATA = "child";
	private ExpandableListView expdlstvw_schedule;
	/**
	 * Key for a group row's display text, bound to R.id.txt_title when the adapter is built.
	 */
	public static final String NAME = "name";
	/**
	 * Replaced by a new task on every checkbox change.
	 */
	private StartFreeTrialAsyncTask updateScheduleNotificationAsyncTask;
	
	/**
	 * Wires the views, reads the extras and starts the loads request; the list is only filled
	 * later, in onTaskComplete.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_step_three);

		txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_schedule_sending);
		
		txt_snd_nw_step_1 = (TextView) findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView) findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView) findViewById(R.id.txt_snd_nw_step_3);
		Constants.backgroundStepThree(this, txt_snd_nw_step_3);
		// The launching intent must carry extras, since getExtras returns null when there are
		// none.
		Bundle bundle = getIntent().getExtras();
		boolean isFromDashboard = bundle.getBoolean("isFromDashboard", false);
		beanPhoneBookAllContacts = (BeanPhoneBookAllContacts) bundle.getSerializable("beanPhoneBookAllContacts");
		// From the dashboard the step menu is hidden and no dialog appears; otherwise
		// beanPhoneBookAllContacts must be present, because its display field is appended to the
		// dialog message.
		if (isFromDashboard)
		{
			findViewById(R.id.step_menu).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.step_menu).setVisibility(View.VISIBLE);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.schedule_confirmation_message);
			alert.setMessage(getResources().getString(R.string.schedule_alert_message) + beanPhoneBookAllContacts.getDisplayField());
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			alert.setCancelable(false);
			alert.show();
		}
		
		btn_new_schedule = (Button) findViewById(R.id.btn_new_schedule);
		btn_new_schedule.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);
		
		chkbx_notification = (CheckBox)findViewById(R.id.chkbx_notification);
		// Each toggle is sent to the server at once as the string "true" or "false".
		chkbx_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					updateScheduleNotification("true");
				}
				else
				{
					updateScheduleNotification("false");					
				}
			}
		});		
		
		// Call API to get the Data
		if (Constants.isNetworkAvailable(this))
		{
			// The token is appended directly to the GET_SCHEDULE_LOADS path and sent as a GET.
			apiRequest = new APIRequest(Constants.GET_SCHEDULE_LOADS + customerDetailBean.getToken(this), APIRequest.RequestMethod.GET);
			// "ScheduleLoads" is the tag onTaskComplete matches to route this reply.
			iSendAsyncTask = new ISendAsyncTask(this, "ScheduleLoads", this, getString(R.string.loading));
			iSendAsyncTask.execute(apiRequest);
		}
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest whole pixel by adding
	 * 0.5 before truncation; for example, 50 dp at density 1.5 gives 75.5, which becomes 75, and
	 * at density 2.625 it gives 131.75, which becomes 131.
	 */
	public int GetPixelFromDips(float pixels)
	{
	    // Get the screen's density scale
	    final float scale = getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (pixels * scale + 0.5f);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				// CLEAR_TOP drops the activities stacked above an existing dashboard instance.
				Intent toIntent = new Intent(ScheduleStepThreeActivity.this, DashboardActivity.class);
				toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toIntent);
				break;

			case R.id.btn_app_logo:
				Constants.callHomeScreen(this);
				break;

			// When the charge has reached the limit (equality counts), the user goes to
			// AccountSecurityActivity instead of step one.
			case R.id.btn_new_schedule:
				if(customerDetailBean.getMonthlyCharge(this)>=customerDetailBean.getMonthlyLimit(this))
				{
					Intent intent = new Intent(this, AccountSecurityActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(ScheduleStepThreeActivity.this,ScheduleStepOneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			default:
				break;

		}
	}

	/**
	 * Routes replies by tag, ignoring case; a reply is processed only when its exception type
	 * reads "NONE", and any other reply is dropped without feedback.
	 */
	@Override
	public void onTaskComplete(ServiceResponse result, String method)
	{
		if(method.equalsIgnoreCase("ScheduleLoads"))
		{
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE"))
			{
				AndroidLog.e("ScheduleLoads", result.getData().toString());
				ArrayList<ScheduleLoadsData> scheduleLoadsDataArray = Parser.getScheduleLoads(result, this);
				
				// For Listview ExpandePListview
				ArrayList<HashMap<String, String>> headerData = new ArrayList<HashMap<String, String>>();
				ArrayList<ArrayList<HashMap<String, Schedule>>> childData = new ArrayList<ArrayList<HashMap<String, Schedule>>>();
				
				// Each record yields one group with exactly one child; headerData and childData
				// must stay aligned by index, because group i pairs with child list i.
				for (int i = 0; i < scheduleLoadsDataArray.size(); i++)
				{
					ScheduleLoadsData scheduleLoadsData = scheduleLoadsDataArray.get(i);
					HashMap<String, String> group = new HashMap<String, String>();
					// For example, first name "Ana" and number "5215550000" give the text "Ana,
					// +5215550000".
					group.put(NAME, scheduleLoadsData.getRecipientFirstName() + ", +" + scheduleLoadsData.getForeignPhoneNumber());
					headerData.add(group);
					
					ArrayList<HashMap<String, Schedule>> children = new ArrayList<HashMap<String, Schedule>>();
					HashMap<String, Schedule> map = new HashMap<String, Schedule>();
					Schedule schedule = new Schedule();
					schedule.setScheduleName(scheduleLoadsData.getAlias());
					// Currency and amount are joined with a space, such as "MXN 100".
					schedule.setRechargeLoadAmmount(scheduleLoadsData.getCurrency() + " "+ scheduleLoadsData.getLoadChoiceForeignAmount());
					schedule.setId(scheduleLoadsData.getID());
					String repeate = "";
					// Types 1, 2 and 3 map to OneTime, Weekly and Monthly; any other value leaves
					// the repeat text empty.
					if(scheduleLoadsData.getType() == 1)
					{
						repeate = "OneTime";
					}
					else if(scheduleLoadsData.getType() == 2)
					{
						repeate = "Weekly";
					}
					else if (scheduleLoadsData.getType() == 3)
					{
						repeate = "Monthly";
					}
					schedule.setRepeates(repeate);
					
					schedule.setDeliveryDays(scheduleLoadsData.getDeliveryDays());
					schedule.setDeliveryTime(scheduleLoadsData.getDeliveryTime());
					
					schedule.setLastSend(scheduleLoadsData.getLastSent());
					schedule.setNextSend(scheduleLoadsData.getNextSend());
					
					map.put(SCHEDULE, schedule);
					children.add(map);
					childData.add(children);
				}
				
				// android.R.id.list is the list id that ExpandableListActivity uses.
				expdlstvw_schedule = (ExpandableListView)findViewById(android.R.id.list);
				
				// Below API 18 the plain setter is used; from API 18 the relative variant is used,
				// which follows layout direction. Either way the indicator sits in the last 50 dp
				// before the right edge.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
				{
					expdlstvw_schedule.setIndicatorBounds(expdlstvw_schedule.getRight() - GetPixelFromDips(50), expdlstvw_schedule.getWidth());
				}
				else
				{
					expdlstvw_schedule.setIndicatorBoundsRelative(expdlstvw_schedule.getRight() - GetPixelFromDips(50), expdlstvw_schedule.getWidth());
				}
				
				// The group maps bind NAME to txt_title in the group layout; the child layout is 0
				// and the child mappings are empty, so child rows depend on how
				// ScheduleExpandableListAdapter handles the Schedule maps and this context.
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ScheduleExpandableListAdapter mAdapter = new ScheduleExpandableListAdapter(
				        headerData,
				        R.layout.schedule_step_three_row_group,
				        new String[] { NAME },
				        new int[] { R.id.txt_title },
				        childData, 0, null,
				        new int[] {  },this);
				setListAdapter(mAdapter);
				
				// Returning false leaves the click unconsumed; the listener only logs the
				// positions.
				expdlstvw_schedule.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
				{
					@Override
			       public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			                int childPosition, long id)
			        {
					 System.out.println("Group:" + groupPosition + ", Child: "+ childPosition);
					   return false;
			        }
			    });
			}
		}
		else if(method.equalsIgnoreCase("UpdateScheduleNotification"))
		{
			// The notification reply goes to the parser only on success.
			if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE"))
			{
				Parser.updateScheduleNotification(result, this);
			}
		}
	}
	
	/**
	 * Posts {"token", "notify"} as JSON to BASE_URL plus UPDATE_SCHEDULE_NOTIFICATION under the
	 * tag "UpdateScheduleNotification". With no network nothing is sent, and the checkbox keeps
	 * its new state. JSON or URL errors are only printed.
	 */
	public void updateScheduleNotification(String notify)
	{
		if(Constants.isNetworkAvailable(this))
		{	
			JSONObject jsonObjScheduleNotification = new JSONObject();
			try
			{
				jsonObjScheduleNotification.put("token",customerDetailBean.getToken(this));
				jsonObjScheduleNotification.put("notify",notify);
				
				URL url = new URL(Constants.BASE_URL + Constants.UPDATE_SCHEDULE_NOTIFICATION);
				
				updateScheduleNotificationAsyncTask = new StartFreeTrialAsyncTask(this, "UpdateScheduleNotification", this, getString(R.string.loading), jsonObjScheduleNotification.toString());
				updateScheduleNotificationAsyncTask.execute(url);
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			} 
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
