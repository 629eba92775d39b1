/*
 * Loads phone-book email entries on a background task, sorts them by name and lists them so the
 * user can tick entries or type addresses instead. Submitting builds one comma-separated string,
 * either from the typed text or from the ticked entries. Each address in it is checked, and the
 * request goes to the refer endpoint with the stored token only when every address passes. A
 * successful reply shows a dialog whose OK restarts the screen. The select-all box and the
 * typed-address field clear each other when used.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.AsyncTaskCompleteReferListener;
import com.telvarix.R;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.PhoneBookEmail;
import com.telvarix.containers.ReferFriendAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ReferAFriendTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both task listener interfaces are implemented here so each background task reports back to this
 * screen: the contact load arrives in referOnTaskComplete and the server reply in onTaskComplete.
 */
public class ReferFriendActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AsyncTaskCompleteReferListener<ArrayList<PhoneBookEmail>>,
        AsyncTaskCompleteListener<ServiceResponse> {
    private Button btn_cancel, btn_submit, btn_app_logo;
    private TextView txtvw_header_title;
    private ListView list_phone_book;

    ImageButton imgBtn;
    /**
     * Mirrors the select-all box. The toggle below decides from adapter.isSelectAll, not from this
     * field.
     */
    public boolean isSelectAll = false;
    /**
     * Stays null until the first contact load completes, which is why every use here checks for
     * null first.
     */
    ReferFriendAdapter adapter;
    EditText edt_email_address_only;
    private ImageButton btn_refersh;

    /**
     * Replaced as a whole on each completed load, then sorted in place.
     */
    private ArrayList<PhoneBookEmail> phoneBookEmailList;
    private ReferAFriendTask referAFriendTask;
    private StartFreeTrialAsyncTask referAFriendAsyncTask;

    /* Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refer_friend);
        txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
        txtvw_header_title.setText(R.string.str_header_title_refer_a_friend);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
        btn_app_logo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        list_phone_book = (ListView) findViewById(R.id.list_email);
        list_phone_book.setOnItemClickListener(this);

        edt_email_address_only = (EditText) findViewById(R.id.edt_email_address_only);
        edt_email_address_only.setOnClickListener(this);

        btn_refersh = (ImageButton) findViewById(R.id.btn_refersh);
        btn_refersh.setOnClickListener(this);

        imgBtn = (ImageButton) findViewById(R.id.chk_select_all);
        // Clearing the typed text first makes the next submit use the ticked entries, because
        // referAFriend prefers any typed text. While adapter is still null the else branch always
        // runs: it sets the field and shows the checked icon, but no list changes.
        imgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_email_address_only.setText("");
                if (adapter != null && adapter.isSelectAll) {
                    isSelectAll = false;
                    imgBtn.setImageResource(R.drawable.chack_box_unchack);
                    if (adapter != null) {
                        adapter.setSelectAll(false,-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    isSelectAll = true;
                    imgBtn.setImageResource(R.drawable.chack_box_chack);
                    if (adapter != null) {
                        adapter.setSelectAll(true,-1);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });

        // Loading starts at creation, and the list stays empty until referOnTaskComplete delivers
        // the entries.
        getDataFromDevice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_submit:
                referAFriend();
                break;

            case R.id.btn_app_logo:
                Constants.callHomeScreen(this);
                break;

            // Tapping the address field cancels select-all and shows the unchecked icon.
            case R.id.edt_email_address_only:
                isSelectAll = false;
                imgBtn.setImageResource(R.drawable.chack_box_unchack);
                if (adapter != null) {
                    adapter.setSelectAll(false,-1);
                    adapter.notifyDataSetChanged();
                }
                break;

            // Detaching the adapter empties the list on screen while the reload runs. The adapter
            // field keeps the old adapter until the callback replaces it.
            case R.id.btn_refersh:

                isSelectAll = false;
                imgBtn.setImageResource(R.drawable.chack_box_unchack);
                if (adapter != null) {
                    adapter.setSelectAll(false,-1);
                    adapter.notifyDataSetChanged();
                }
                list_phone_book.setAdapter(null);
                getDataFromDevice();
                break;

            default:
                break;
        }
    }

    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once.
     */
    public void getDataFromDevice() {
        referAFriendTask = new ReferAFriendTask(ReferFriendActivity.this,
                this, this);
        referAFriendTask.execute("");
    }

    /**
     * Taps on list rows are ignored at this level.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

    }

    public void referAFriend() {

        if (edt_email_address_only.getText().toString().equalsIgnoreCase("")) {

            ArrayList<PhoneBookEmail> emailArray = adapter == null ? new ArrayList<PhoneBookEmail>() : adapter.getMailList();
            StringBuffer mailBuffer = new StringBuffer();
            for (int i = 0; i < emailArray.size(); i++) {
                PhoneBookEmail phoneBookEmail = emailArray.get(i);
                if (phoneBookEmail.isSelected()) {
                    mailBuffer.append(phoneBookEmail.getPhoneEmai());
                    mailBuffer.append(",");
                }

            }
            if (mailBuffer.length() > 0) {

                String emailList = mailBuffer.toString().substring(0,
                        mailBuffer.toString().length() - 1);
                validEMail(emailList);
            } else {
                Constants.showAlertDialog("Brand.example",
                        getString(R.string.str_select_email_msg), ReferFriendActivity.this);
            }

        } else {
            validEMail(edt_email_address_only.getText().toString());
        }

    }

    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Without a network nothing happens and no message appears. A JSON or URL exception is printed
     * and the request is dropped. The method name "referAFriend" passed to the task comes back in
     * onTaskComplete, which acts only on that name.
     */
    public void callService(String emailAddress) {
        if (Constants.isNetworkAvailable(ReferFriendActivity.this)) {

            JSONObject jsonObjReferAFriend = new JSONObject();
            try {
                jsonObjReferAFriend.put("token",
                        new CustomerDetail().getToken(this));
                jsonObjReferAFriend.put("emails", emailAddress);

                URL url = new URL(Constants.BASE_URL + Constants.REFER_A_FRIEND);
                referAFriendAsyncTask = new StartFreeTrialAsyncTask(
                        ReferFriendActivity.this, "referAFriend", this,
                        getString(R.string.loading), jsonObjReferAFriend.toString());
                referAFriendAsyncTask.execute(url);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The sort uses String.compareTo, which is case-sensitive, so "Zoe" sorts before "adam". A new
     * adapter is built on every load rather than the old one being updated.
     */
    @Override
    public void referOnTaskComplete(ArrayList<PhoneBookEmail> result,
                                    String methodName) {

        phoneBookEmailList = result;
        // Sorting on the basis of Name
        Collections.sort(phoneBookEmailList, new Comparator<PhoneBookEmail>() {
            public int compare(PhoneBookEmail o1, PhoneBookEmail o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // To set data to ListView
        adapter = new ReferFriendAdapter(ReferFriendActivity.this,
                phoneBookEmailList, imgBtn, edt_email_address_only);
        list_phone_book.setAdapter(adapter);

    }

    /**
     * Acts only when the exception type's text equals "NONE" ignoring case and Parser.referAFriend
     * returns true. Any other outcome shows nothing from this method.
     */
    @Override
    public void onTaskComplete(ServiceResponse result, String methodName) {
        if (methodName.equalsIgnoreCase("referAFriend")) {
            if (result.getResponseExceptionType().toString()
                    .equalsIgnoreCase("NONE")) {

                if (Parser.referAFriend(result, this)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ReferFriendActivity.this);
                    builder.setTitle("Brand.example");
                    builder.setMessage(getString(R.string.str_refer_success_msg));
                    // A non-cancelable dialog forces the OK press. That press starts a new
                    // instance of this screen and finishes this one, so the list and all
                    // selections start fresh.
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    // Reopen the screen so the list starts fresh
                                    Intent referFriendActivity = new Intent(
                                            ReferFriendActivity.this,
                                            ReferFriendActivity.class);
                                    startActivity(referFriendActivity);
                                    finish();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }

            }
        }
    }

    public void validEMail(String str_newEmail) {
        // Email Validation code

        StringBuffer validmailBuffer = new StringBuffer();
        StringBuffer invalidmailBuffer = new StringBuffer();
        String emails[] = str_newEmail.split(",");
        for (int i = 0; i < emails.length; i++) {
            if (Constants.isValidEmail(emails[i])) {
                validmailBuffer.append(emails[i]);
                if (i!=emails.length-1) {
                    validmailBuffer.append(",");
                }
            } else {
                invalidmailBuffer.append(emails[i]);
            }
        }

        // A single invalid address blocks the whole send. Mixed input gets the multiple-address
        // message, and input with no valid address gets the enter-valid-email message.
        if (invalidmailBuffer.length() > 0) {
            if (validmailBuffer.length() > 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ReferFriendActivity.this);
                builder.setTitle("Brand.example");
                builder.setMessage(getString(R.string.multipal_emai_validation_msg));

                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                if (invalidmailBuffer.length() > 1) {
                    Constants.showAlertDialog("Brand.example",
                            getString(R.string.please_enter_valid_email),
                            ReferFriendActivity.this);
                } else {
                    Constants.showAlertDialog("Brand.example",
                            getString(R.string.please_enter_valid_email),
                            ReferFriendActivity.this);
                }
            }

        }

        else {
            // Reached only when every piece passed validation.
            callService(validmailBuffer.toString());
        }

    }

}
