package com.telvarix.containers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;

import java.util.ArrayList;

/**
 * The phone book list of the send and schedule screens; the selected contact is ticked.
 */
public class PhoneBookAdapter extends ArrayAdapter<BeanPhoneBookAllContacts> {
	private int resource, textViewResourceId;

	/**
	 * @param selectedContact the contact chosen before (may be null); it starts ticked
	 *            when no contact of the list is selected yet
	 */
	public PhoneBookAdapter(Activity activity, int resource, int textViewResourceId,
			ArrayList<BeanPhoneBookAllContacts> contacts, LinearLayout linear_add_contact,
			BeanPhoneBookAllContacts selectedContact, ImageButton btnAdd) {
		super(activity, resource, textViewResourceId, contacts);
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		if (selectedContact != null && getSelectedContact() == null) {
			for (BeanPhoneBookAllContacts contact : contacts) {
				contact.setSelected(contact.getID().equals(selectedContact.getID()));
			}
		}
	}

	private BeanPhoneBookAllContacts getSelectedContact() {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).isSelected())
				return getItem(i);
		}
		return null;
	}

	/**
	 * While the add contact form is open no contact of the list is selected.
	 */
	public void setAddContactView(boolean isAddContactView) {
		if (isAddContactView) {
			for (int i = 0; i < getCount(); i++) {
				getItem(i).setSelected(false);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = ((Activity) getContext()).getLayoutInflater().inflate(resource, parent, false);
		BeanPhoneBookAllContacts contact = getItem(position);
		((TextView) v.findViewById(textViewResourceId)).setText(contact.getDisplayField());
		((ImageView) v.findViewById(R.id.img_selected)).setImageResource(
				contact.isSelected() ? R.drawable.chack_box_chack : R.drawable.chack_box_unchack);
		return v;
	}
}
