/*
 * Lists PhoneBookEmail entries, each with a tick image, and keeps the external select-all button
 * image in step with them. A row tap clears the typed-address field, flips that entry through
 * setSelectAll and redraws. Calling setSelectAll with -1 sets every entry at once. After each
 * change isSelectAll is recomputed, and the button image follows it. The list passed to the
 * constructor is the one getMailList returns, so selections show up in the caller's list.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.bean.PhoneBookEmail;

import java.util.ArrayList;

/**
 * The device's e-mail addresses to refer; a tap ticks or unticks one, "select all" ticks them all.
 */
public class ReferFriendAdapter extends BaseAdapter {
	/**
	 * Public, but setSelectAll recomputes it on every call, so an outside write lasts only until
	 * the next tap.
	 */
	public boolean isSelectAll = false;
	private Activity activity;
	private ArrayList<PhoneBookEmail> mailList;
	private ImageButton chk_select_all;
	private EditText edt_email_address_only;

	public ReferFriendAdapter(Activity activity, ArrayList<PhoneBookEmail> mailList, ImageButton chk_select_all,
			EditText edt_email_address_only) {
		this.activity = activity;
		this.mailList = mailList;
		this.chk_select_all = chk_select_all;
		this.edt_email_address_only = edt_email_address_only;
	}

	public ArrayList<PhoneBookEmail> getMailList() {
		return mailList;
	}

	/**
	 * Ticks or unticks the address at position, or every address when position is -1.
	 */
	public void setSelectAll(boolean selected, int position) {
		// Starts true only for a non-empty list, so an empty list never shows the select-all box
		// ticked.
		isSelectAll = !mailList.isEmpty();
		for (int i = 0; i < mailList.size(); i++) {
			// Example with three entries where 0 and 2 are ticked: position 1 with selected true
			// ticks entry 1 and leaves isSelectAll true; position -1 with false clears all three
			// and leaves it false.
			if (position == -1 || i == position)
				mailList.get(i).setSelected(selected);
			// The AND runs in the same pass after each entry's update, so it reflects the new
			// state of every entry.
			isSelectAll &= mailList.get(i).isSelected();
		}
		chk_select_all.setImageResource(isSelectAll ? R.drawable.chack_box_chack : R.drawable.chack_box_unchack);
	}

	public int getCount() {
		return mailList.size();
	}

	public Object getItem(int position) {
		return mailList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = activity.getLayoutInflater().inflate(R.layout.refer_friend_row, parent, false);
		final PhoneBookEmail phoneBookEmail = mailList.get(position);
		((TextView) v.findViewById(R.id.txt_name)).setText(phoneBookEmail.getName());
		((TextView) v.findViewById(R.id.txt_email)).setText(phoneBookEmail.getPhoneEmai());
		((ImageView) v.findViewById(R.id.img_selected)).setImageResource(
				phoneBookEmail.isSelected() ? R.drawable.chack_box_chack : R.drawable.chack_box_unchack);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Choosing from the list empties the single-address field, so the two ways of
				// entering an address are not mixed.
				edt_email_address_only.setText("");
				// position is captured for this bind, and a recycled row gets a fresh listener
				// each time, so a tap acts on the entry the row currently shows.
				setSelectAll(!phoneBookEmail.isSelected(), position);
				notifyDataSetChanged();
			}
		});
		return v;
	}
}
