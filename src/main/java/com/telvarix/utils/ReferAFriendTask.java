/*
 * Loads contact e-mail rows from the contacts provider on a background thread while a
 * non-cancelable progress dialog shows. It then hands the list to the listener under the method
 * name "referAFriend". Each e-mail data row becomes one PhoneBookEmail, so a contact with two
 * addresses appears twice. Like any AsyncTask, it is executed once from the main thread.
 */
package com.telvarix.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.telvarix.AsyncTaskCompleteReferListener;
import com.telvarix.R;
import com.telvarix.bean.PhoneBookEmail;

import java.util.ArrayList;

/**
 * Reads the e-mail addresses of the device's contacts.
 */
public class ReferAFriendTask extends AsyncTask<String, Void, ArrayList<PhoneBookEmail>> {
	private Context context;
	private AsyncTaskCompleteReferListener<ArrayList<PhoneBookEmail>> callback;
	private ProgressDialog progressDialog;

	public ReferAFriendTask(Context context, AsyncTaskCompleteReferListener<ArrayList<PhoneBookEmail>> callback,
			Activity activity) {
		this.context = context;
		this.callback = callback;
		// The dialog is built on the activity, while context serves the loading text and the
		// content resolver.
		progressDialog = new ProgressDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(context.getString(R.string.loading_contacts));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected ArrayList<PhoneBookEmail> doInBackground(String... params) {
		ArrayList<PhoneBookEmail> emails = new ArrayList<PhoneBookEmail>();
		// The projection order fixes the columns: 0 is the display name and 1 the address. No
		// selection or sort order is given, so every e-mail row comes back in the provider's
		// default order, and reading them needs the contacts read permission.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA },
				null, null, null);
		// A null cursor gives an empty list, and the listener is still called with it.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PhoneBookEmail phoneBookEmail = new PhoneBookEmail();
				String name = cursor.getString(0);
				String email = cursor.getString(1);
				// A contact without a display name is shown under its address, so the name line is
				// never null unless the address is too.
				phoneBookEmail.setName(name != null ? name : email);
				phoneBookEmail.setPhoneEmai(email);
				emails.add(phoneBookEmail);
			}
			cursor.close();
		}
		return emails;
	}

	@Override
	protected void onPostExecute(ArrayList<PhoneBookEmail> result) {
		// Dismissed before the callback, so the listener can open its own dialogs or screens.
		progressDialog.dismiss();
		callback.referOnTaskComplete(result, "referAFriend");
	}
}
