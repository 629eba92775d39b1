/*
 * Shows scheduled loads as an expandable list. Group rows come from groupData, and each child map
 * holds a Schedule under ScheduleStepThreeActivity.SCHEDULE. getChildView writes the schedule's
 * details into the child row and wires its delete button to deleteScheduleLoad. deleteScheduleLoad
 * posts the login token and schedule ID through StartFreeTrialAsyncTask, with this adapter as the
 * listener. onTaskComplete then drops that group from both lists and redraws, but only when the
 * request had no error and Parser.deleteScheduleLoad accepts the answer. The deletedGroup field
 * carries the group index from the tap to the answer, so deletes have to run one at a time.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.activity.ScheduleStepThreeActivity;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.Schedule;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scheduled loads: a group a recipient, its child row shows the schedule and deletes it.
 */
public class ScheduleExpandableListAdapter extends SimpleExpandableListAdapter implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private Activity activity;
	private List<? extends Map<String, ?>> groupData;
	private List<? extends List<? extends Map<String, ?>>> childData;
	/**
	 * Group index of the delete in flight; set just before the task starts and read when its
	 * answer arrives.
	 */
	private int deletedGroup;

	public ScheduleExpandableListAdapter(List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo, Activity activity) {
		// Children always use the schedule_step_three_row_child layout with an empty from array,
		// so the superclass binds no child fields and getChildView sets the text itself.
		super(activity, groupData, groupLayout, groupFrom, groupTo, childData,
				R.layout.schedule_step_three_row_child, new String[0], childTo);
		this.activity = activity;
		this.groupData = groupData;
		this.childData = childData;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		// Unchecked cast: each child map must hold a Schedule under SCHEDULE, or this throws
		// ClassCastException or the next line throws NullPointerException.
		final Schedule schedule = (Schedule) ((Map<String, ?>) getChild(groupPosition, childPosition))
				.get(ScheduleStepThreeActivity.SCHEDULE);
		((TextView) v.findViewById(R.id.txt_schedule)).setText(schedule.getScheduleName() + "\n"
				+ schedule.getRechargeLoadAmmount() + "\n" + schedule.getRepeates() + " " + schedule.getDeliveryDays()
				+ " " + schedule.getDeliveryTime() + "\n" + activity.getString(R.string.next_send) + " "
				+ schedule.getNextSend());
		((Button) v.findViewById(R.id.btn_delete_schedule)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// groupPosition and schedule are captured per bind, so a recycled child row
				// deletes the schedule it is showing now.
				deleteScheduleLoad(groupPosition, schedule.getId());
			}
		});
		return v;
	}

	private void deleteScheduleLoad(int groupPosition, String scheduleID) {
		// Without a network nothing is sent, and this method shows no message.
		if (Constants.isNetworkAvailable(activity)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("token", new CustomerDetail().getToken(activity));
				jsonObject.put("scheduleID", scheduleID);
				// Stored before execute, because onTaskComplete runs later on the main thread and
				// needs to know which group to remove.
				deletedGroup = groupPosition;
				new StartFreeTrialAsyncTask(activity, "DeleteScheduleLoad", this, activity.getString(R.string.loading),
						jsonObject.toString()).execute(new URL(Constants.BASE_URL + Constants.DELETE_SEDULE_LOAD));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		// Compares the enum name, so only NONE passes, and HTTP_ERROR or NETWORK_ERROR leave the
		// list as it is; Parser is consulted only after that check passes.
		if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")
				&& Parser.deleteScheduleLoad(result, activity)) {
			// Group and child lists are parallel by index, so the same index is removed from both;
			// both lists must allow remove, or List.remove throws UnsupportedOperationException.
			groupData.remove(deletedGroup);
			childData.remove(deletedGroup);
			notifyDataSetChanged();
		}
	}
}
