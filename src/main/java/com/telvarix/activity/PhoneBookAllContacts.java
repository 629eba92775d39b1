/*
 * Shows the user's phone-book contacts fetched from the server, or a message when there are none.
 * onCreate starts one GET request carrying the session token, and onTaskComplete parses the reply
 * into the list and chooses between the list view and the message view. The buttons open the
 * add-contact form or the home screen.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.containers.AdapterPhoneBookAllContacts;
import com.telvarix.containers.SeparatedListAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.util.ArrayList;

public class PhoneBookAllContacts extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener<ServiceResponse> {

	/** The add contact button. */
	private ImageButton btn_add_contact;

	/** The list of all contacts. */
	private ListView lst_phone_book_all_contacts;

	/** The apiRequest. */
	private APIRequest apiRequest;

	private ISendAsyncTask iSendAsyncTask;
	/**
	 * Parsed contacts are appended here; it starts empty for each new instance of the activity.
	 */
	private ArrayList<BeanPhoneBookAllContacts> arrlistPhoneBookAllContacts = new ArrayList<BeanPhoneBookAllContacts>();

	/** The adapterPhoneBookAllContacts. */
	private AdapterPhoneBookAllContacts adapterPhoneBookAllContacts;

	private Button  btn_app_logo;
	private TextView txtvw_header_title,txt_message;

	/**
	 * This call back method called on Search text changes and pass the text to
	 * Filter method.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			separatedListAdapter.getFilter().filter(s.toString().trim());
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/** The progress dialog. */
	public ProgressDialog progressDialog;
	public static int atozHeight;
	private SeparatedListAdapter separatedListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_book_all_contacts);
		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(getResources().getString(R.string.str_header_title_phonebook));
		txt_message = (TextView) findViewById(R.id.txt_message);
		btn_add_contact = (ImageButton) findViewById(R.id.btn_add_contact);
		btn_add_contact.setVisibility(View.VISIBLE);
		btn_app_logo =  (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);
		
		btn_add_contact.setOnClickListener(this);
		
		

		lst_phone_book_all_contacts = (ListView) findViewById(R.id.lst_phone_book_all_contacts);
		// Replaces the phonebook title set a few lines above.
		txtvw_header_title.setText(getResources().getString(R.string.phone_bk_all_con_header_title));

		// Without a network nothing is requested, so the list and the message keep whatever
		// visibility the layout gives them.
		if (Constants.isNetworkAvailable(this)) {
			CustomerDetail customerDetailBean = new CustomerDetail();
			// The token is appended directly to the GET_ALL_CONTACTS path rather than sent in a
			// body.
			apiRequest = new APIRequest(Constants.GET_ALL_CONTACTS +customerDetailBean.getToken(this), APIRequest.RequestMethod.GET);
			iSendAsyncTask = new ISendAsyncTask(this, "AllContacts", this,getString(R.string.loading_contacts));
			iSendAsyncTask.execute(apiRequest);
		}

		

	}

	public void onClick(View v) {

		// Views are matched by reference, not by id; the add form is started above this list, so
		// its CLEAR_TOP return comes back here.
		if (v == btn_add_contact) {

				Intent addIntent = new Intent(this,
						PhoneBookAddContact.class);
				startActivity(addIntent);}
		else if (v == btn_app_logo) {
			Constants.callHomeScreen(this);
		}

	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {
		// The method name is not checked, so any successful reply is parsed as contacts; the
		// "AllContacts" task is the only one started here.
		if (result.getResponseExceptionType().toString()
				.equalsIgnoreCase("NONE")) {
			arrlistPhoneBookAllContacts.addAll(Parser.getAllContacts(result,
					this));

			adapterPhoneBookAllContacts = new AdapterPhoneBookAllContacts(
					R.layout.row_phone_book_all_contatcs,
					arrlistPhoneBookAllContacts, this);

			// An empty result hides the list and shows txt_message instead; the adapter is built
			// either way but attached only when there are rows.
			if (arrlistPhoneBookAllContacts.size() == 0) {

				lst_phone_book_all_contacts.setVisibility(View.GONE);
				txt_message.setVisibility(View.VISIBLE);

			} else {

				lst_phone_book_all_contacts.setVisibility(View.VISIBLE);
				lst_phone_book_all_contacts
						.setAdapter(adapterPhoneBookAllContacts);
				txt_message.setVisibility(View.GONE);
			}

		}
	}

}
