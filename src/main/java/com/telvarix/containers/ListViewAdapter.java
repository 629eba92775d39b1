/*
 * Builds dashboard rows from a list of maps. In each map, the KEY_TITLE entry is a string resource
 * ID that gives the row text and picks the row's kind. getView reuses a recycled row when there is
 * one and sets the title. It shows the checkbox, ticked from Preferences.getNotification, only on
 * the push notification entry.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.activity.DashboardActivity;
import com.telvarix.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dashboard menu; the push notification entry shows whether notifications are on.
 */
public class ListViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, Integer>> data;

	public ListViewAdapter(Activity activity, ArrayList<HashMap<String, Integer>> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = activity.getLayoutInflater().inflate(R.layout.dashboard_row, parent, false);
		// Auto-unboxing to int, so a map without a KEY_TITLE entry throws NullPointerException
		// here.
		int title = data.get(position).get(DashboardActivity.KEY_TITLE);
		((TextView) vi.findViewById(R.id.txt_title)).setText(title);
		CheckBox chk_push = (CheckBox) vi.findViewById(R.id.chk_push);
		// Rows are recycled, so the else branch has to hide the checkbox; otherwise a row reused
		// from the push entry would keep it on another title.
		if (title == R.string.str_header_push_notification) {
			chk_push.setVisibility(View.VISIBLE);
			// Reads the stored setting, which is true until the customer turns notifications off.
			chk_push.setChecked(Preferences.getNotification(activity));
		} else {
			chk_push.setVisibility(View.GONE);
		}
		return vi;
	}
}
