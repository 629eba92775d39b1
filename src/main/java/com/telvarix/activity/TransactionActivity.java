/*
 * Shows the signed-in customer's transaction history from the server and lets the user repeat a
 * past transaction from a detail dialog. Every request goes through ISendAsyncTask with a method
 * tag, and onTaskComplete branches on that tag. A resend is therefore a chain of requests: for LDI
 * rows, the carrier list and then load increments; for other rows, the phone-book contact and then
 * load increments. The selected row, its phone and carrier IDs and the open dialog are kept in
 * fields between callbacks, so onItemClick must run before any resend response is handled.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.LDICarrier;
import com.telvarix.bean.SelectAmount;
import com.telvarix.bean.TransactionHisotry;
import com.telvarix.containers.LDICarrierAdapter;
import com.telvarix.containers.TransactionHistoryListAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 *show transaction history
 */
public class TransactionActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse> {

    /**
     * Source of stored customer values (token, phone verification status, monthly charge and
     * limit, free-load count), each read with this activity as context.
     */
    CustomerDetail customerDetailBean = new CustomerDetail();
    private APIRequest apiRequest;
    private ISendAsyncTask asyncTask;
    private TextView txtvw_header_title;
    private ListView lst_transaction_history;
    private Button btn_app_logo;
    /**
     * Rows parsed from the "gethistory" response; they back the list adapter.
     */
    private ArrayList<TransactionHisotry> transactionHisotries;
    /**
     * Row picked in onItemClick and replaced on each tap; the LDI callbacks later read its phone
     * number.
     */
    TransactionHisotry transactionHisotry;
    /**
     * Detail dialog for the current row; later responses dismiss it after starting the next
     * screen, so it must exist before they arrive.
     */
    private Dialog dialog;
    private String requesterName;
    /**
     * Copied from the selected row once the resend checks pass; it becomes the last segment of the
     * phone-book contact URL.
     */
    String foreignMobilePhoneID;
    /**
     * Carrier of the selected row; it is checked against the LDI carrier list and used as the
     * load-increment key for LDI resends.
     */
    String CarrierID;
    /**
     * Contact parsed from the "getPhoneBookCotact" response; null means no contact came back,
     * otherwise its carrier ID drives loadIncrements.
     */
    BeanPhoneBookAllContacts beanPhoneBookAllContacts;
    LDICarrierAdapter carrierAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_history);
        txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
        txtvw_header_title.setText(R.string.str_header_title_trasaction_history);
        btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
        btn_app_logo.setOnClickListener(this);
        lst_transaction_history=(ListView)findViewById(R.id.lst_transaction_history);
        // History loads as soon as the screen is built; the list has no adapter or item click
        // listener until the response arrives.
        getList();
    }
    /**
     * Transaction history list
     */
    public void getList()
    {
        // The customer token is the last path segment: base URL, history path, "/", token.
        String url = Constants.BASE_URL +  Constants.GET_TRANSACTION_HISTORY + "/" + customerDetailBean.getToken(this);
        apiRequest = new APIRequest(url, APIRequest.RequestMethod.GET);
        // "gethistory" is the tag onTaskComplete matches to route this response.
        asyncTask = new ISendAsyncTask(TransactionActivity.this, "gethistory", this, getString(R.string.loading_transactions));
        asyncTask.execute(apiRequest);
    }
    /**
     * Go to the transaction Details for send again
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        // Reads the row through the adapter bound to the clicked list, not through the
        // transactionHisotries field.
        transactionHisotry=(TransactionHisotry)parent.getAdapter().getItem(position);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.transaction_detail);
        Button btn_send_again=(Button)dialog.findViewById(R.id.btn_send_again);
        TextView transaction_detail_id=(TextView)dialog.findViewById(R.id.transaction_detail_id);
        TextView transaction_detail_date=(TextView)dialog.findViewById(R.id.transaction_detail_date);
        TextView transaction_detail_source=(TextView)dialog.findViewById(R.id.transaction_detail_source);
        TextView transaction_detail_sent_to=(TextView)dialog.findViewById(R.id.transaction_detail_sent_to);
        TextView transaction_detail_status=(TextView)dialog.findViewById(R.id.transaction_detail_status);
        TextView transaction_detail_ammount=(TextView)dialog.findViewById(R.id.transaction_detail_ammount);
        TextView transaction_detail_charge=(TextView)dialog.findViewById(R.id.transaction_detail_charge);
        TextView transaction_detail_charge_to=(TextView)dialog.findViewById(R.id.transaction_detail_charge_to);
        // Concatenation turns the id into text; a bare int passed to setText would be treated as a
        // string resource id.
        transaction_detail_id.setText(""+transactionHisotry.getId());
        transaction_detail_date.setText(transactionHisotry.getDate());
        transaction_detail_source.setText(transactionHisotry.getSendChannel());
        // The number shows as "+", area code, "-", number; area code 52 and number 5551234 give
        // "+52-5551234".
        transaction_detail_sent_to.setText("+"+transactionHisotry.getAreaCode()+"-"+transactionHisotry.getForeignMobilePhone());
        transaction_detail_ammount.setText(transactionHisotry.getCurrency()+" "+transactionHisotry.getForeignValueRecevied());
        transaction_detail_charge.setText("$ "+transactionHisotry.getTotalChargeValue());
        transaction_detail_charge_to.setText(transactionHisotry.getcCUsed());
        // Status 1 is pending, 2 sent and 3 failed; any other value leaves the status text as the
        // layout defines it.
        switch (transactionHisotry.getStatus()) {
            case 1:
                transaction_detail_status.setText(getString(R.string.pending));
                break;

            case 2:
                transaction_detail_status.setText(getString(R.string.sent));
                break;
            case 3:
                transaction_detail_status.setText(getString(R.string.failed));
                // A failed transaction replaces the amount, charge and charged-to values set above
                // with N/A.
                transaction_detail_ammount.setText("N/A");
                transaction_detail_charge.setText("N/A");
                transaction_detail_charge_to.setText("N/A");
                break;

            default:
                break;
        }
        // Runs after the status switch, so a row with load choice "f" (any case) shows the
        // free-trial labels even when status 3 set N/A.
        if(transactionHisotry.getLoadChoice().equalsIgnoreCase("f"))
        {
            transaction_detail_charge.setText("$"+ getString(R.string.free_trial));
            transaction_detail_charge_to.setText(getString(R.string.free));
        }

        btn_send_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order: an unverified phone goes to code verification, a monthly
                // charge at or above the limit goes to account security, and only otherwise does
                // the resend start. For example, charge 100 with limit 100 opens account security.
                if(customerDetailBean.getPhoneVerificationStatus(TransactionActivity.this) !=1) {
                    Intent login_intent = new Intent(TransactionActivity.this, CodeVerificationActivity.class);
                    startActivity(login_intent);
                } else if (customerDetailBean.getMonthlyCharge(TransactionActivity.this) >= customerDetailBean.getMonthlyLimit(TransactionActivity.this)) {
                    Intent intent = new Intent(TransactionActivity.this, AccountSecurityActivity.class);
                    startActivity(intent);

                } else {
                    // Stored in fields because the asynchronous responses read them later.
                    foreignMobilePhoneID=transactionHisotry.getForeignMobilePhoneID();
                    CarrierID=transactionHisotry.getCarrierID();
                    // A requester name of "LDI" (any case) takes the LDI carrier chain; any other
                    // name takes the send-now contact chain.
                    if(transactionHisotry.getRequesterName().equalsIgnoreCase("LDI")) {
                        sendLDIAgain();
                    }
                    else {
                        sendnowAgain();
                    }
                }
            }
        });

        // Copies the dialog window's current attributes, then makes it full screen width with
        // height following its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Clearing all background in Dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog stays open while resend requests run; the response handlers dismiss it when
        // they move to another screen.
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The logo button returns to the home screen; no other view ids are handled.
            case R.id.btn_app_logo:
                Constants.callHomeScreen(this);
                break;

        }
    }

    @Override
    public void onTaskComplete(ServiceResponse result, String method) {
        // Tags are compared case-insensitively. An unknown tag, or a response whose exception type
        // is not NONE, changes nothing and shows no message.
        if(method.equalsIgnoreCase("gethistory")){
            if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
                transactionHisotries=Parser.getTransactionHistory(result,this);
                // The item click listener is attached only after the adapter has data.
                TransactionHistoryListAdapter transactionHisotryAdapter=new TransactionHistoryListAdapter(this, 0, 0, transactionHisotries,this);
                lst_transaction_history.setAdapter(transactionHisotryAdapter);
                lst_transaction_history.setOnItemClickListener(this);
            }
        }
        else if(method.equalsIgnoreCase("getLDICarriers")){
            if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
                List<String> ldiCarrierList = Parser.getLdiCarrierValue(this,result.getData().toString());
                // If the row's carrier is still in the current LDI list, its amounts are fetched;
                // otherwise the user starts the LDI purchase from step one.
                if(ldiCarrierList.contains(CarrierID)){
                    loadIncrementsLDI(CarrierID);
                }
                else {
                    Intent buyLdiIntent = new Intent(this, BuyLDIStepOneActivity.class);
                    startActivity(buyLdiIntent);
                    dialog.dismiss();
                }
            }
        }
        else if(method.equalsIgnoreCase("getPhoneBookCotact")){
            if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
                beanPhoneBookAllContacts=Parser.getPhoneBookCotact(result,this);
                // A null contact sends the user to the first send-now step instead of fetching
                // amounts.
                if(beanPhoneBookAllContacts!=null){
                    loadIncrements();
                }
                else {
                    Intent intent=new Intent(this,SendNowStepOneActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        }
        else if(method.equalsIgnoreCase("getamount")){
            if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
                /*Get carrier free load and free load message*/
                Hashtable hashtable = Parser.getCarrierHaveFreeLoad(result.getData().toString());
                // The parser's table holds HaveFreeLoad, CarrierMessageType and LoadIncrements,
                // which the casts unbox; CarrierMessage is read only for message type 2.
                boolean haveFreeLoad = (boolean) hashtable.get("HaveFreeLoad");
                int carrierMessageType = (Integer) hashtable.get("CarrierMessageType");
                int LoadIncrements = (Integer) hashtable.get("LoadIncrements");
                // With free loads left, the checks run in order: message type 2 only shows the
                // carrier message, zero increments opens account security, a carrier free load
                // goes to step three, and anything else goes to step two. Without free loads, only
                // the zero-increment and step-two checks apply. For example, free loads 1, type 0,
                // increments 5 and HaveFreeLoad true opens step three.
                if (customerDetailBean.getFreeLoad(this)>0) {
                    if (carrierMessageType == 2) {
                        String carrierMessage = (String) hashtable.get("CarrierMessage");
                        Toast.makeText(this, carrierMessage, Toast.LENGTH_LONG).show();
                    } else if (LoadIncrements == 0) {
                        Intent intent = new Intent(this, AccountSecurityActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    } else if (haveFreeLoad) {
                        SelectAmount selectAmount = new SelectAmount();
                        // "f" is the same load-choice marker the detail view treats as a free
                        // trial.
                        selectAmount.setLoadChoice("f");
                        selectAmount.setUsValue("FreeRechargeLoad");
                        Intent sendStepThree = new Intent(this, SendNowStepThreeActivity.class);
                        sendStepThree.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
                        sendStepThree.putExtra("SelectAmount", selectAmount);
                        startActivity(sendStepThree);
                        dialog.dismiss();
                    } else if(beanPhoneBookAllContacts!=null) {
                        Intent intent = new Intent(this, SendNowStepTwoActivity.class);
                        intent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                } else if (LoadIncrements == 0) {
                    Intent intent = new Intent(this, AccountSecurityActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else if(beanPhoneBookAllContacts!=null) {
                    Intent intent = new Intent(this, SendNowStepTwoActivity.class);
                    intent.putExtra("beanPhoneBookAllContacts", beanPhoneBookAllContacts);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        }
        else if(method.equalsIgnoreCase("getamountLDI")){
            // Uses the same decision order as "getamount", but the targets are the LDI purchase
            // steps. Each gets a carrier built from CarrierID and the selected row's phone number.
            if(result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")){
                /*Get carrier free load and free load message*/
                Hashtable hashtable = Parser.getCarrierHaveFreeLoad(result.getData().toString());
                boolean haveFreeLoad = (boolean) hashtable.get("HaveFreeLoad");
                int carrierMessageType = (Integer) hashtable.get("CarrierMessageType");
                int LoadIncrements = (Integer) hashtable.get("LoadIncrements");
                if (customerDetailBean.getFreeLoad(this)>0) {
                    if (carrierMessageType == 2) {
                        String carrierMessage = (String) hashtable.get("CarrierMessage");
                        Toast.makeText(this, carrierMessage, Toast.LENGTH_LONG).show();
                    } else if (LoadIncrements == 0) {
                        Intent intent = new Intent(this, AccountSecurityActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    } else{
                        LDICarrier ldiCarrier=new LDICarrier();
                        // Only the carrier value is known from the history row, so the name is
                        // left empty.
                        ldiCarrier.setCarrierName("");
                        ldiCarrier.setCarrierValue(CarrierID);
                        if (haveFreeLoad) {
                            SelectAmount selectAmount = new SelectAmount();
                            selectAmount.setLoadChoice("f");
                            selectAmount.setUsValue("FreeRechargeLoad");
                            Intent intent = new Intent(this, BuyLDIStepThreeActivity.class);
                            intent.putExtra("phoneNumber", transactionHisotry.getForeignMobilePhone());
                            intent.putExtra("SelectAmount", selectAmount);
                            intent.putExtra("ldiCarrier", ldiCarrier);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                        else
                        {
                            Intent intent = new Intent(this, BuyLDIStepTwoActivity.class);
                            intent.putExtra("ldiCarrier", ldiCarrier);
                            intent.putExtra("phoneNumber", transactionHisotry.getForeignMobilePhone());
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                }
                else if (LoadIncrements == 0) {
                    Intent intent = new Intent(this, AccountSecurityActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
                else
                {
                    // Without free loads but with increments available, the LDI flow always
                    // continues at step two.
                    LDICarrier ldiCarrier=new LDICarrier();
                    ldiCarrier.setCarrierName("");
                    ldiCarrier.setCarrierValue(CarrierID);
                    Intent intent = new Intent(this, BuyLDIStepTwoActivity.class);
                    intent.putExtra("ldiCarrier",ldiCarrier);
                    intent.putExtra("phoneNumber", transactionHisotry.getForeignMobilePhone());
                    startActivity(intent);
                    dialog.dismiss();
                }

            }

        }
    }
    /**
     * Get the LoadIncrements Api For The SendNow Amounts If there are free laod show the free load in the screen else show the
     * percentage amounts and the US amount.
     */
    public void loadIncrements()
    {
        // Without a network, nothing is sent, no message is shown and the dialog stays open.
        if (Constants.isNetworkAvailable(this)) {

            // The carrier ID is appended straight onto the increment path, with no separator added
            // here.
            apiRequest = new APIRequest(Constants.BASE_URL + Constants.GET_LOAD_INCREMENT+beanPhoneBookAllContacts.getCarrierID(), APIRequest.RequestMethod.GET);
            asyncTask = new ISendAsyncTask( this, "getamount", this, getString(R.string.loading_amounts));
            asyncTask.execute(apiRequest);
        }
    }
    /**
     * Get the LoadIncrements Api For The LDI Amounts If there are free laod show the free load in the screen else show the
     * percentage amounts and the US amount
     * @param carrierValue
     */
    public void loadIncrementsLDI(String carrierValue)
    {
        if (Constants.isNetworkAvailable(this)) {

            apiRequest = new APIRequest(Constants.BASE_URL + Constants.GET_LOAD_INCREMENT+carrierValue, APIRequest.RequestMethod.GET);
            // The tag "getamountLDI" keeps LDI responses apart from send-now ones, although both
            // call the same increment endpoint.
            asyncTask = new ISendAsyncTask( this, "getamountLDI", this, getResources().getString(R.string.loading_amounts));
            asyncTask.execute(apiRequest);
        }
    }
    /**
     * get Ldi Carrier list from server
     */
     public void sendLDIAgain(){
        if (Constants.isNetworkAvailable(this)) {

            // Fetches the whole LDI carrier list; the match against CarrierID happens in
            // onTaskComplete.
            apiRequest = new APIRequest(Constants.BASE_URL + Constants.GET_LDI_CARRIER , APIRequest.RequestMethod.GET);
            asyncTask = new ISendAsyncTask( this, "getLDICarriers", this, getResources().getString(R.string.loading_carriers));
            asyncTask.execute(apiRequest);
        }
    }
    /**
     * Get the phone book contact of the transaction's foreign mobile phone from server
     */
    public void sendnowAgain(){
        if (Constants.isNetworkAvailable(this)) {
            String url;
            // The path is the contact endpoint, "/", the customer token, "/", then the foreign
            // phone ID of the selected row.
            url = Constants.GET_PHONEBOOK_COTACT  + "/" + customerDetailBean.getToken(TransactionActivity.this) + "/" + foreignMobilePhoneID;
            apiRequest = new APIRequest(url, APIRequest.RequestMethod.GET);
            asyncTask = new ISendAsyncTask(this, "getPhoneBookCotact", this, getString(R.string.loading));
            asyncTask.execute(apiRequest);
        }
    }

}
