/*
 * Shows SelectAmount entries as grid cells. Each cell shows the currency and foreign value, the
 * dollar value and the expiry text, with a dark background when selected. A tap selects only the
 * tapped entry and redraws, so exactly one entry is selected after any tap. getSelectAmountBean
 * scans the list for the first selected entry and returns null when none is selected.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.bean.SelectAmount;

import java.util.ArrayList;

/**
 * The grid of load amounts; a tap selects one amount.
 */
public class SelectAmountAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SelectAmount> amounts;

	public SelectAmountAdapter(Activity activity, ArrayList<SelectAmount> amounts) {
		this.activity = activity;
		this.amounts = amounts;
	}

	public int getCount() {
		return amounts.size();
	}

	public Object getItem(int position) {
		return amounts.get(position);
	}

	/**
	 * Same lookup as getItem but typed as SelectAmount, so callers need no cast.
	 */
	public SelectAmount getSelectItem(int position) {
		return amounts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * @return the selected amount, or null when none is selected
	 */
	public SelectAmount getSelectAmountBean() {
		// If several entries were flagged before the first tap, the lowest position wins.
		for (SelectAmount amount : amounts) {
			if (amount.isSelected())
				return amount;
		}
		return null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = activity.getLayoutInflater().inflate(R.layout.select_amount_row, parent, false);
		SelectAmount amount = amounts.get(position);
		TextView txt_amount = (TextView) v.findViewById(R.id.txt_amount);
		txt_amount.setText(amount.getCurrency() + " " + amount.getForignValue() + "\n$" + amount.getUsValue()
				+ "\n" + amount.getExpiresText());
		// Both branches set a background, so a recycled cell never keeps the selected look of the
		// entry it showed before.
		txt_amount.setBackgroundResource(amount.isSelected() ? R.drawable.bg_btn_black : R.drawable.bg_btn);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping position 2 of four clears entries 0, 1 and 3 and sets entry 2, whatever
				// was selected before.
				for (int i = 0; i < amounts.size(); i++) {
					amounts.get(i).setSelected(i == position);
				}
				notifyDataSetChanged();
			}
		});
		return v;
	}
}
