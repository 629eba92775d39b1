/*
 * Fetches the signed-in customer's saved credit cards from the server and lists them, or shows a
 * message when none come back. onCreate reads the stored token and starts a GET request. Its reply
 * reaches onTaskComplete under the "GetCreditCards" tag, which fills the list and adds a
 * long-press handler that remembers the chosen card and opens a delete dialog. The dialog's delete
 * button posts the token and card id. A successful "DeleteCreditCard" reply closes the dialog and
 * relaunches this activity to reload the list. deleteCreditCard depends on pushDialog having run
 * first, because the chosen card and the dialog are shared fields.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanGetCreditCards;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.containers.CreditCardAdapter;
import com.telvarix.parser.Parser;
import com.telvarix.parser.ParserGetCreditCards;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.telvarix.utils.ISendAsyncTask;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.APIRequest;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to show all the Credit cards.
 */
public class GetCreditCardsActivity extends Activity implements
		View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse>,
		AdapterView.OnItemClickListener {

	private TextView txtvw_header_title, txt_message;
	private static final String TAG = "GetCreditCardsActivity";

	private String strTokenValue = null;
	private ImageButton btnAdd;
	private Button btn_cancel, btn_delete_card, btn_cancel_card, btn_app_logo;

	private ISendAsyncTask iSendAsyncTask;
	private APIRequest apiRequest;
	private ArrayList<BeanGetCreditCards> arrListGetCreditCards = null;
	/**
	 * Used only to read the stored token, both for the list request and for the delete request.
	 */
	CustomerDetail customerDetailBean = new CustomerDetail();
	/**
	 * Card picked by the last long-press; deleteCreditCard reads its id.
	 */
	BeanGetCreditCards beanGetCreditCards;
	private Dialog dialogDeleteCard;
	private ListView list_creditcard;
	private StartFreeTrialAsyncTask deleteCreditCardTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_cards);

		txtvw_header_title = (TextView) findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_credit_cards_title);
		txt_message = (TextView) findViewById(R.id.txt_message);
		list_creditcard = (ListView) findViewById(R.id.list_creditcard);
		btnAdd = (ImageButton) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
	
		btn_app_logo = (Button) findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);
		
		
		strTokenValue = customerDetailBean.getToken(GetCreditCardsActivity.this);
		// Logs only whether a token exists, never the token itself.
		AndroidLog.d(TAG, "Token Value" + (strTokenValue != null ? " present" : " null"));
		callGetCreditCardsService();

	}

	private void callGetCreditCardsService() {

		// When offline, nothing is sent and the screen keeps its layout defaults.
		if (Constants.isNetworkAvailable(GetCreditCardsActivity.this)) {
			// The token is appended directly to the endpoint path instead of being sent as a
			// request body.
			apiRequest = new APIRequest(Constants.BASE_URL
					+ Constants.GET_CREDIT_CARDS
					+ customerDetailBean.getToken(GetCreditCardsActivity.this),
					APIRequest.RequestMethod.GET);

			// The "GetCreditCards" tag must match the string that onTaskComplete compares, or the
			// reply is ignored.
			iSendAsyncTask = new ISendAsyncTask(GetCreditCardsActivity.this,
					"GetCreditCards", GetCreditCardsActivity.this,
					getString(R.string.loading));
			iSendAsyncTask.execute(apiRequest);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:
			Intent addCardIntent = new Intent(GetCreditCardsActivity.this,AddCreditCardActivity.class);
			addCardIntent.putExtra("Previous", TAG);
			startActivity(addCardIntent);
			break;

		// The cancel and delete ids belong to the dialog buttons wired in pushDialog, so these
		// clicks arrive only after that dialog has been built.
		case R.id.btn_cancel_card:
			dialogDeleteCard.dismiss();
			break;
		case R.id.btn_delete_card:
			deleteCreditCard();
			break;
		case R.id.btn_app_logo:
			Constants.callHomeScreen(GetCreditCardsActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(ServiceResponse result, String method) {

		// Replies are routed by the tag passed to the async task that sent them.
		if (method.equalsIgnoreCase("GetCreditCards")) {
			// The response is handled only when its exception type prints as "NONE"; any other
			// outcome leaves the view as it was.
			if (result.getResponseExceptionType().toString()
					.equalsIgnoreCase("NONE")) {

				arrListGetCreditCards = ParserGetCreditCards
						.parseGetCreditCardsResponse(result,
								GetCreditCardsActivity.this);

				// The list is shown only for a non-null, non-empty result; otherwise the
				// empty-state message is shown instead.
				if (ParserGetCreditCards.parseGetCreditCardsResponse(result,
						GetCreditCardsActivity.this) != null
						&& arrListGetCreditCards.size() != 0) {
					list_creditcard.setVisibility(View.VISIBLE);
					txt_message.setVisibility(View.GONE);
					

					CreditCardAdapter creditCardAdapter = new CreditCardAdapter(
							GetCreditCardsActivity.this, arrListGetCreditCards,
							list_creditcard);
					list_creditcard.setAdapter(creditCardAdapter);
					list_creditcard
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parentView, View view,
										int position, long id) {
									// The position indexes the same list given to the adapter, so
									// the stored bean is the card that was pressed.
									beanGetCreditCards = arrListGetCreditCards
											.get(position);
									pushDialog();
									return false;
								}
							});

				} else {
					list_creditcard.setVisibility(View.GONE);
					txt_message.setVisibility(View.VISIBLE);
				}

			}

		}

		else if (method.equalsIgnoreCase("DeleteCreditCard")) {
			// The reply body is turned into a text string and parsed into a success flag; on
			// false, the dialog stays open.
			boolean isRemove = Parser.deleteCreditCard(result.getData()
					.toString(), GetCreditCardsActivity.this);
			if (isRemove) {
				Toast.makeText(GetCreditCardsActivity.this,
						getString(R.string.credit_card_deleted_successfully),
						Toast.LENGTH_SHORT).show();
				dialogDeleteCard.dismiss();// dismisses the dialog
				// CALL GET CREDIT CARD SERVICE AFTER DELETING CREDIT CARD
				Intent intent = new Intent(
						GetCreditCardsActivity.this,
						GetCreditCardsActivity.class);
				// CLEAR_TOP returns to this activity already on the stack; with the default launch
				// mode it is recreated, so onCreate fetches the updated list.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}

	}

	/**
	 * This method is binds the layout to the dialog
	 */
	public void pushDialog() {
		// A new dialog is built on every long-press, replacing the field that the cancel button
		// and delete success later dismiss.
		dialogDeleteCard = new Dialog(GetCreditCardsActivity.this);
		dialogDeleteCard.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogDeleteCard.setContentView(R.layout.activity_delete_credit_card);

		btn_cancel_card = (Button) dialogDeleteCard
				.findViewById(R.id.btn_cancel_card);
		btn_delete_card = (Button) dialogDeleteCard
				.findViewById(R.id.btn_delete_card);
		// Both buttons route to this activity's onClick, which switches on their ids.
		btn_cancel_card.setOnClickListener(this);
		btn_delete_card.setOnClickListener(this);

		dialogDeleteCard.show();

	}

	/**
	 * This method is used to delete the credit cards.
	 */
	public void deleteCreditCard() {
		if (Constants.isNetworkAvailable(GetCreditCardsActivity.this)) {
			JSONObject jsonObjDeleteCard = new JSONObject();
			URL urlDeleteCards = null;
			try {
				// The body pairs the token with the CCID of the card chosen by long-press.
				jsonObjDeleteCard.put("token", customerDetailBean.getToken(GetCreditCardsActivity.this));
				jsonObjDeleteCard.put("CCID", beanGetCreditCards.getId());

				urlDeleteCards = new URL(Constants.BASE_URL
						+ Constants.DELETE_CREDIT_CARD);
				// The JSON string goes in as the body, tagged "DeleteCreditCard" for dispatch in
				// onTaskComplete.
				deleteCreditCardTask = new StartFreeTrialAsyncTask(
						GetCreditCardsActivity.this, "DeleteCreditCard",
						GetCreditCardsActivity.this,
						getString(R.string.loading), jsonObjDeleteCard.toString());
				deleteCreditCardTask.execute(urlDeleteCards);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
	}
}
