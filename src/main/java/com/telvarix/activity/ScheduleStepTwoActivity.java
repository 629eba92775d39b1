/*
 * Second step of setting up a scheduled send. It loads the amount choices for the contact's
 * carrier into a grid. The user then picks one amount, one frequency (a single date, days of the
 * week or days of the month) and a send hour, and the schedule is posted as JSON. Frequency state
 * lives in LOAD_ID, daysOfWeek, daysOfMonth and date_selected; each frequency's confirm handler
 * sets its own part and clears the others, so only the last choice counts. Continue runs
 * checkValidation and then the add method for LOAD_ID. Both network replies come back through
 * onTaskComplete, told apart by a tag string, and a save that Parser accepts opens the third step.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.SelectAmount;
import com.telvarix.containers.SelectAmountAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the completion listener for both background requests, so
 * every button and reply is routed through the methods below.
 */
public class ScheduleStepTwoActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener, AsyncTaskCompleteListener<ServiceResponse> {

	private TextView txt_est;
	EditText edit_sedule_name;
	private TextView txt_snd_nw_step_1, txt_snd_nw_step_2, txt_snd_nw_step_3,
			txt_message;
	private Button btn_app_logo;
	private Button btnContinue, btn_back;
	private Button btn_one_time, btn_every_week, btn_every_month;
	private Spinner spnr_time;
	/**
	 * Recomputed from the grid on every checkValidation call; it only caches the last scan.
	 */
	private boolean isSelected = false;
	private TextView txtvw_header_title;

	GridView amountGridView;

	BeanPhoneBookAllContacts beanPhoneBookAllContacts;
	SelectAmountAdapter selectAmtAdapter;
	/**
	 * Lists of Integer in the order the user checked them: wSelectedItems holds 0-based indices
	 * into select_week_arrays, and mSelectedItems holds day numbers 1 to 31.
	 */
	ArrayList mSelectedItems, wSelectedItems;
	APIRequest apiRequest;
	ISendAsyncTask iSendAsyncTask;
	String nickName, sendTime;
	/**
	 * Pipe-joined selections, for example "1|3", rebuilt each time a week or month dialog is
	 * confirmed and emptied when another frequency is chosen.
	 */
	StringBuffer daysOfWeek = new StringBuffer();
	StringBuffer daysOfMonth = new StringBuffer();
	/**
	 * Supplies the token sent with each schedule request.
	 */
	CustomerDetail customerDetailBean = new CustomerDetail();

	/**
	 * Stays null until a date is set or a week or month dialog is confirmed; checkValidation
	 * rejects null, so the unboxing switch in onClick never sees it.
	 */
	Integer LOAD_ID;
	final int LOAD_WEEKLY = 1;
	final int LOAD_MONTHLY = 2;
	final int LOAD_ONE_TIME = 3;
	private StartFreeTrialAsyncTask addScheduleLoadAsyncTask;

	/**
	 * Overwritten before each schedule request with that request's date or pipe-joined day list.
	 */
	public String transactionID = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_step_two);

		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title
				.setText(R.string.str_header_title_schedule_sending);

		txt_est = (TextView) findViewById(R.id.txt_est);
		edit_sedule_name = (EditText) findViewById(R.id.edit_sedule_name);
		txt_snd_nw_step_1 = (TextView) findViewById(R.id.txt_snd_nw_step_1);
		txt_snd_nw_step_2 = (TextView) findViewById(R.id.txt_snd_nw_step_2);
		txt_snd_nw_step_3 = (TextView) findViewById(R.id.txt_snd_nw_step_3);
		txt_message = (TextView) findViewById(R.id.txt_message);
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		Constants.backgroundStepTwo(this, txt_snd_nw_step_2);
		btnContinue = (Button) findViewById(R.id.btn_continue);
		btn_back = (Button) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(this);
		btnContinue.setOnClickListener(this);

		btn_one_time = (Button) findViewById(R.id.btn_one_time);
		btn_every_week = (Button) findViewById(R.id.btn_every_week);
		btn_every_month = (Button) findViewById(R.id.btn_every_month);
		spnr_time = (Spinner) findViewById(R.id.spnr_time);

		btn_one_time.setOnClickListener(this);
		btn_every_week.setOnClickListener(this);
		btn_every_month.setOnClickListener(this);

		// The starting intent must carry the contact bean under "beanPhoneBookAllContacts" and the
		// nickname under "nickName".
		Bundle bundle = getIntent().getExtras();
		beanPhoneBookAllContacts = (BeanPhoneBookAllContacts) bundle
				.getSerializable("beanPhoneBookAllContacts");
		nickName = bundle.getString("nickName");

		amountGridView = (GridView) findViewById(R.id.grd_ammout);
		btn_app_logo.setOnClickListener(this);

		// Case-insensitive, so "ph" and "Ph" also set the label.
		if (beanPhoneBookAllContacts.getCountryCode().equalsIgnoreCase(
				"PH"))
			txt_est.setText("(PH)");

		// With no network, no request is made and the grid gets no adapter, so checkValidation
		// later reports that no amount is selected.
		if (Constants.isNetworkAvailable(this)) {
			apiRequest = new APIRequest(Constants.BASE_URL
					+ Constants.GET_LOAD_INCREMENT
					+ beanPhoneBookAllContacts.getCarrierID(),
					APIRequest.RequestMethod.GET);
			// The "getamount" tag is the string onTaskComplete compares to route this reply.
			iSendAsyncTask = new ISendAsyncTask(this, "getamount", this,
					getString(R.string.loading_amounts));
			iSendAsyncTask.execute(apiRequest);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue:
			if (checkValidation()) {
				// LOAD_ID is non-null here because checkValidation returns false when it is null.
				switch (LOAD_ID) {
				case LOAD_WEEKLY:
					addScheduleLoadWeekly();
					break;
				case LOAD_MONTHLY:
					addScheduleLoadMonthly();
					break;
				case LOAD_ONE_TIME:
					addScheduleLoadOneTime();
					break;

				default:
					break;
				}

			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(ScheduleStepTwoActivity.this);
			break;
		case R.id.btn_one_time:
			// showDialog builds each dialog once through onCreateDialog and reuses it on later
			// clicks, so state set up inside onCreateDialog is computed only the first time.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_every_week:
			showDialog(WEEK_DIALOG_ID);
			break;
		case R.id.btn_every_month:
			showDialog(MONTH_DIALOG_ID);
			break;

		default:
			break;
		}
	}

	int mYear, mMonth, mDay, minYear, minMonth, minDay;
	private int hour, minute;
	static final int DATE_DIALOG_ID = 0;
	static final int WEEK_DIALOG_ID = 1;
	static final int MONTH_DIALOG_ID = 2;
	static final int HOUR_DIALOG_ID = 3;
	String date_selected;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			Calendar c = Calendar.getInstance();

			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			
			// earliest allowed date is two days from today
			Date date = new Date(mYear, mMonth, mDay+2);
			// The deprecated Date(int,int,int) constructor adds 1900 to the year and getYear
			// subtracts it again, so minYear comes back as a calendar year. An overflowing day
			// rolls forward: on Dec 31 2024 the call is Date(2024, 11, 33), which reads back as
			// minYear 2025, minMonth 0, minDay 2.
			minYear = date.getYear();
			minMonth = date.getMonth();
			minDay = date.getDate();
			
			// The picker opens on the earliest allowed date rather than today.
			dialog = new DatePickerDialog(ScheduleStepTwoActivity.this, mDateSetListener,
					minYear, minMonth, minDay);

			break;
		case WEEK_DIALOG_ID:
			dialog = openWeekDialog(ScheduleStepTwoActivity.this,
					btn_every_week, btn_one_time, btn_every_month);
			break;
		case MONTH_DIALOG_ID:
			dialog = openMonthDialog(ScheduleStepTwoActivity.this,
					btn_every_month, btn_one_time, btn_every_week);
			break;
		case HOUR_DIALOG_ID:
			// Starts at the stored hour and minute, in 12-hour mode because is24HourView is false.
			dialog = new TimePickerDialog(ScheduleStepTwoActivity.this,
					timePickerListener, hour, minute, false);
			break;
		}
		return dialog;
	}

	/**
	 * Choosing a date makes the schedule one-time: the one-time button is highlighted, both day
	 * lists are emptied and LOAD_ID becomes LOAD_ONE_TIME.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			btn_one_time.setBackgroundResource(R.drawable.bg_btn_black);
			btn_every_week.setBackgroundResource(R.drawable.bg_btn);
			btn_every_month.setBackgroundResource(R.drawable.bg_btn);

			daysOfWeek.delete(0, daysOfWeek.length());
			daysOfMonth.delete(0, daysOfMonth.length());

			LOAD_ID = LOAD_ONE_TIME;

			// True when the picked date is before the minimum, compared by year, then month, then
			// day. With a minimum of 2025/2/5 (0-based month, so March 5), picking March 4 or any
			// February date triggers the clamp.
			if((year < minYear)||((year == minYear)&&(monthOfYear < minMonth)||((year == minYear)&&(dayOfMonth < minDay)&&(monthOfYear == minMonth))))
			{
				// Clamped text is month/day/year with a trailing space, for example "3/5/2025 ",
				// and the picker and button are moved to the minimum.
				date_selected = (minMonth+1)+ "/" + minDay + "/" + minYear+" ";
				Toast.makeText(ScheduleStepTwoActivity.this,getString(R.string.the_earliest_date_you_can_schedule_load_for_is) + " " + date_selected,Toast.LENGTH_LONG).show();
				view.updateDate(minYear, minMonth, minDay);
				updateDisplay(minYear, minMonth, minDay);
			}
			else
			{
				// An accepted date is stored without padding, for example April 9 2025 gives
				// "4/9/2025".
				date_selected = (monthOfYear + 1) + "/" + dayOfMonth + "/"
						+ year;
				view.updateDate(year, monthOfYear, dayOfMonth);
				updateDisplay(year, monthOfYear, dayOfMonth);
			}

		}
	};

	/*
	 * updates the date shown on the one-time button
	 */
	private void updateDisplay(int year, int month, int day) {
		// For year 2025, month 2, day 5 the button reads "3-5-2025 ".
		btn_one_time.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(month + 1).append("-").append(day).append("-")
				.append(year).append(" "));
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			// Keeps the chosen time so the time picker built in onCreateDialog starts from it.
			hour = selectedHour;
			minute = selectedMinute;

			view.setCurrentHour(hour);
			view.setCurrentMinute(minute);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		
		}
		// Returning false never consumes the touch, so normal handling continues.
		return false;
	}

	/**
	 * Left-pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private static String pad(int c) {
		return (c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c));
	}

	private boolean checkValidation() {

		// The adapter is null when amounts were never loaded, and the loop guard then skips the
		// scan and leaves isSelected false.
		SelectAmountAdapter amountAdapter = (SelectAmountAdapter) amountGridView
				.getAdapter();
		isSelected = false;
		for (int i = 0; amountAdapter != null && i < amountAdapter.getCount(); i++) {
			SelectAmount bean = amountAdapter.getSelectItem(i);
			if (bean.isSelected()) {
				isSelected = true;
				break;
			}
		}

		// Only when an amount and a frequency are both present does the check move on to that
		// frequency's details.
		if (isSelected && null != LOAD_ID) {
			switch (LOAD_ID) {
			case LOAD_WEEKLY:
				if (daysOfWeek.length() == 0) {
					Constants
							.showAlertDialog(
									"Appsite.example",
									getString(R.string.please_select_the_day_of_the_week),
									ScheduleStepTwoActivity.this);
					return false;
				}
				break;
			case LOAD_MONTHLY:
				if (daysOfMonth.length() == 0) {
					Constants
							.showAlertDialog(
									"Appsite.example",
									getString(R.string.please_select_the_day__the_month),
									ScheduleStepTwoActivity.this);
					return false;
				}
				break;
			case LOAD_ONE_TIME:
				// LOAD_ONE_TIME is set only in onDateSet, which always assigns date_selected, so
				// date_selected is non-null in this branch.
				if (date_selected.equalsIgnoreCase("")
						|| date_selected == null) {
					Constants
							.showAlertDialog(
									"Appsite.example",
									getString(R.string.please_select_how_often_we_should_send),
									ScheduleStepTwoActivity.this);
					return false;
				}
				break;

			// Any LOAD_ID other than the three known values fails validation with no message.
			default:
				return false;
			}
		} else if (!isSelected) {
			// A missing amount is reported first, whether or not a frequency was chosen.
			Constants.showAlertDialog("Appsite.example",
					getString(R.string.please_select_an_amount_to_send), ScheduleStepTwoActivity.this);
			return false;
		} else if (null == LOAD_ID) {
			Constants
					.showAlertDialog(
							"Appsite.example",
							getString(R.string.please_select_how_often_we_should_send),
							ScheduleStepTwoActivity.this);
			return false;
		}
		return true;
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		// Dispatches on the tag given to the task that produced this result.
		if (method.equalsIgnoreCase("getamount")) {
			// Replies are used only when their exception type prints as "NONE"; any other reply is
			// ignored here.
			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {
				ArrayList<SelectAmount> amountList = Parser.getAllAmount(
						result.getData().toString(),
						ScheduleStepTwoActivity.this, null, null);
				selectAmtAdapter = new SelectAmountAdapter(
						ScheduleStepTwoActivity.this, amountList);
				amountGridView.setAdapter(selectAmtAdapter);

				// An empty amount list hides the grid and shows txt_message instead.
				if (amountList.size() == 0) {
					amountGridView.setVisibility(View.GONE);
					txt_message.setVisibility(View.VISIBLE);

				}
			}
		} else if (method.equalsIgnoreCase("AddScheduleLoad")) {
			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {
				// Parser decides whether the save worked; on false this screen stays open.
				if (Parser.addScheduleLoad(result, ScheduleStepTwoActivity.this)) {
					Intent intent = new Intent(ScheduleStepTwoActivity.this,
							ScheduleStepThreeActivity.class);
					intent.putExtra("isFromDashboard", false);
					intent.putExtra("beanPhoneBookAllContacts",
							beanPhoneBookAllContacts);
					// CLEAR_TOP closes activities above an existing step-three instance rather
					// than stacking a new one on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
			}
		}
	}

	/**
	 * Posts a one-time schedule. selectAmtAdapter is set by then, because checkValidation requires
	 * a selected item in the grid's adapter.
	 */
	public void addScheduleLoadOneTime() {
		if (Constants.isNetworkAvailable(this)) {

			JSONObject jsonObjScheduleLoad = new JSONObject();
			try {
				transactionID = date_selected;
				jsonObjScheduleLoad.put("token",
						customerDetailBean.getToken(ScheduleStepTwoActivity.this));
				// Sent as a number here, while the weekly and monthly requests send the raw ID.
				jsonObjScheduleLoad.put("phoneBookID",
						Long.parseLong(beanPhoneBookAllContacts.getID()));
				jsonObjScheduleLoad.put("loadIncrement", selectAmtAdapter
						.getSelectAmountBean().getLoadChoice());
				jsonObjScheduleLoad.put("nickName", nickName);
				jsonObjScheduleLoad.put("scheduleName", edit_sedule_name.getText());
				jsonObjScheduleLoad.put("sendDate", date_selected);
				// sendTime is the hour in 24-hour form from getSelectedTime.
				jsonObjScheduleLoad.put("sendTime", getSelectedTime());

				URL url = new URL(Constants.BASE_URL
						+ Constants.ADD_SCHEDULE_LOAD_ONETIME);
				// The "AddScheduleLoad" tag routes the reply to the save branch of onTaskComplete.
				addScheduleLoadAsyncTask = new StartFreeTrialAsyncTask(
						ScheduleStepTwoActivity.this, "AddScheduleLoad",
						ScheduleStepTwoActivity.this, getString(R.string.loading),
						jsonObjScheduleLoad.toString());

				addScheduleLoadAsyncTask.execute(url);
			} catch (JSONException e) {
				// On a JSON or URL failure the error is only printed and no request is sent.
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same payload as the one-time request, but with daysOfWeek, for example "0|4", in place of
	 * sendDate.
	 */
	public void addScheduleLoadWeekly() {
		if (Constants.isNetworkAvailable(this)) {

			JSONObject jsonObjScheduleLoad = new JSONObject();
			try {
				transactionID = daysOfWeek.toString();
				jsonObjScheduleLoad.put("token",
						customerDetailBean.getToken(ScheduleStepTwoActivity.this));
				jsonObjScheduleLoad.put("phoneBookID",
						beanPhoneBookAllContacts.getID());
				jsonObjScheduleLoad.put("loadIncrement", selectAmtAdapter
						.getSelectAmountBean().getLoadChoice());
				jsonObjScheduleLoad.put("nickName", nickName);
				jsonObjScheduleLoad.put("scheduleName", edit_sedule_name.getText());
				// Day indices follow the order the user checked them, not weekday order.
				jsonObjScheduleLoad.put("daysOfWeek", daysOfWeek.toString());
				jsonObjScheduleLoad.put("sendTime", getSelectedTime());
				URL url = new URL(Constants.BASE_URL
						+ Constants.ADD_SCHEDULE_LOAD_WEEKLY);
				addScheduleLoadAsyncTask = new StartFreeTrialAsyncTask(
						ScheduleStepTwoActivity.this, "AddScheduleLoad",
						ScheduleStepTwoActivity.this, getString(R.string.loading),
						jsonObjScheduleLoad.toString());

				addScheduleLoadAsyncTask.execute(url);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same payload again, carrying daysOfMonth, for example "15|1", and posted to the monthly
	 * endpoint.
	 */
	public void addScheduleLoadMonthly() {
		if (Constants.isNetworkAvailable(this)) {

			JSONObject jsonObjScheduleLoad = new JSONObject();
			try {
				transactionID = daysOfMonth.toString();
				jsonObjScheduleLoad.put("token",
						customerDetailBean.getToken(ScheduleStepTwoActivity.this));
				jsonObjScheduleLoad.put("phoneBookID",
						beanPhoneBookAllContacts.getID());
				jsonObjScheduleLoad.put("loadIncrement", selectAmtAdapter
						.getSelectAmountBean().getLoadChoice());
				jsonObjScheduleLoad.put("nickName", nickName);
				jsonObjScheduleLoad.put("scheduleName", edit_sedule_name.getText());
				jsonObjScheduleLoad.put("daysOfMonth", daysOfMonth.toString());
				jsonObjScheduleLoad.put("sendTime", getSelectedTime());
				URL url = new URL(Constants.BASE_URL
						+ Constants.ADD_SCHEDULE_LOAD_MONTHLY);
				addScheduleLoadAsyncTask = new StartFreeTrialAsyncTask(
						ScheduleStepTwoActivity.this, "AddScheduleLoad",
						ScheduleStepTwoActivity.this, getString(R.string.loading),
						jsonObjScheduleLoad.toString());

				addScheduleLoadAsyncTask.execute(url);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts the spinner's 12-hour label into a two-digit 24-hour hour and drops the minutes:
	 * "10:00 PM" gives "22" and "12:30 AM" gives "00".
	 */
	public String getSelectedTime() {
		String time = "";
		try {
			time = spnr_time.getSelectedItem().toString();
			// time: "10:00 PM"
			Locale locale_en = new Locale("en");
			// An English locale makes the AM/PM marker parse whatever the device language is.
			DateFormat sdf = new SimpleDateFormat("hh:mm a", locale_en);
			Date date = sdf.parse(time);

			DateFormat sdf2 = new SimpleDateFormat("HH");
			time = sdf2.format(date);

		} catch (ParseException e) {
			// On a parse failure the raw spinner text is returned unchanged.
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Builds the weekday multi-select. Confirming turns the checked indices into daysOfWeek and
	 * switches the screen to weekly mode.
	 */
	public Dialog openWeekDialog(Context context, Button btn_every_week,
			Button btn_one_time, final Button btn_every_month) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		CharSequence[] items = context.getResources().getTextArray(
				R.array.select_week_arrays);
		// Created once per built dialog; because showDialog reuses the dialog, the list and its
		// check marks persist between openings.
		wSelectedItems = new ArrayList(); // Where we track the selected items
		builder.setTitle(context.getResources().getString(R.string.every_week))
				.setMultiChoiceItems(items, null,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								if (isChecked) {
									// If the user checked the item, add it to
									// the selected items
									if (wSelectedItems.size() > 0) {
										// Indices are appended in the order they are checked, so
										// checking index 2 and then index 0 stores [2, 0].
										wSelectedItems.add(which);
									} else {
										wSelectedItems.add(which);
									}
								} else if (wSelectedItems.contains(which)) {
									// Else, if the item is already in the array,
									// remove it
									if (wSelectedItems.size() > 0) {
										// Integer.valueOf makes remove() match by value; passing
										// the int which would remove by position instead.
										wSelectedItems.remove(Integer
												.valueOf(which));
									} else {
										wSelectedItems.remove(Integer
												.valueOf(which));
									}
								}
							}
						})
				// Set the action buttons
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Store the checked days as a "|"-separated list
								LOAD_ID = LOAD_WEEKLY;

								// Joins the list with "|": [2, 0] becomes "2|0", and an empty list
								// gives "" so weekly validation fails.
								daysOfWeek
										.delete(0, daysOfWeek.length());
								for (int i = 0; i < wSelectedItems.size(); i++) {
									if (i != 0)
										daysOfWeek.append("|");
									daysOfWeek.append(wSelectedItems.get(i)
											.toString());
								}
								// Only the chosen frequency button gets the dark background.
								btn_one_time
										.setBackgroundResource(R.drawable.bg_btn);
								btn_every_week
										.setBackgroundResource(R.drawable.bg_btn_black);
								btn_every_month
										.setBackgroundResource(R.drawable.bg_btn);
								daysOfMonth
										.delete(0, daysOfMonth.length());
								// Clearing the date and the month days keeps the one-time and
								// monthly options from being sent along with weekly.
								date_selected = "";
								btn_one_time
										.setText(getString(R.string.one_time));

							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							// Cancel leaves daysOfWeek and LOAD_ID as they were, though toggles
							// made in this session stay in wSelectedItems.
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		AlertDialog alert = builder.create();

		return alert;
	}

	/**
	 * Month-day counterpart of openWeekDialog. It stores day numbers rather than indices and
	 * switches to monthly mode on confirm.
	 */
	public Dialog openMonthDialog(Context context,
			final Button btn_every_month, Button btn_one_time,
			Button btn_every_week) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Fixed labels for days 1 to 31 in order, so position which maps to day which + 1.
		CharSequence[] items = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
				"20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
				"30", "31" };
		mSelectedItems = new ArrayList(); // Where we track the selected items
		builder.setTitle(
				context.getResources().getString(R.string.every_month))
				.setMultiChoiceItems(items, null,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								if (isChecked) {
									// If the user checked the item, add it to
									// the selected items
									if (mSelectedItems.size() > 0) {
										// Stores the day number, so checking position 14 records
										// day 15.
										mSelectedItems.add(which + 1);
									} else {
										mSelectedItems.add(which + 1);
									}
								} else if (mSelectedItems.contains(which + 1)) {
									// Else, if the item is already in the array,
									// remove it
									if (mSelectedItems.size() > 0) {
										// Removes by value, matching the day number stored when it
										// was checked.
										mSelectedItems.remove(Integer
												.valueOf(which + 1));
									} else {
										mSelectedItems.remove(Integer
												.valueOf(which + 1));
									}
								}
							}
						})
				// Set the action buttons
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Store the checked days as a "|"-separated list
								LOAD_ID = LOAD_MONTHLY;

								// Days are joined in checking order, for example [15, 1] becomes
								// "15|1".
								daysOfMonth
										.delete(0, daysOfMonth.length());
								for (int i = 0; i < mSelectedItems.size(); i++) {
									if (i != 0)
										daysOfMonth.append("|");

									daysOfMonth.append(mSelectedItems.get(i)
											.toString());
								}
								btn_one_time
										.setBackgroundResource(R.drawable.bg_btn);
								btn_every_week
										.setBackgroundResource(R.drawable.bg_btn);
								btn_every_month
										.setBackgroundResource(R.drawable.bg_btn_black);

								daysOfWeek
										.delete(0, daysOfWeek.length());
								// Clearing the date and week days leaves monthly as the only
								// active frequency.
								date_selected = "";
								btn_one_time
										.setText(getString(R.string.one_time));
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							// Cancel keeps the previous daysOfMonth and LOAD_ID.
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		AlertDialog alert = builder.create();

		return alert;
	}

}
