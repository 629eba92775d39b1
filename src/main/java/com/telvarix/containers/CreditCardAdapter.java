/*
 * Shows the customer's saved cards with a checkbox image marking the primary one. Tapping an
 * unchecked box sends that card's ID and the stored token to the server. When the reply arrives
 * with no error, the card list is parsed again from it and a new adapter is put on the same
 * ListView. So the checkmark is redrawn from the server's answer rather than flipped locally.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.BeanGetCreditCards;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.parser.ParserGetCreditCards;
import com.telvarix.utils.Constants;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.ServiceResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardAdapter extends BaseAdapter implements AsyncTaskCompleteListener<ServiceResponse> 

{

	private Activity				activity;

	private LayoutInflater			inflater;
	
	/**
	 * Kept so onTaskComplete can replace this adapter on the list it belongs to.
	 */
	private ListView 				list_creditcard;

	private StartFreeTrialAsyncTask setPrimaryCCAsyncTask;
	
	/**
	 * Only set in onTaskComplete, where it feeds the replacement adapter.
	 */
	private	ArrayList<BeanGetCreditCards>	arrListGetCreditCards 	= null;
	
	CustomerDetail 					customerDetailBean 		= new CustomerDetail(); 

	private ArrayList<BeanGetCreditCards> data;

	public CreditCardAdapter(Activity activity,ArrayList<BeanGetCreditCards> creditCard,ListView list_creditcard) 
	{
		this.activity = activity;
		this.list_creditcard = list_creditcard;
		this.data = creditCard;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() 
	{
		return data.size();
	}

	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		
		// Inflated with a null parent, so the row's root layout parameters are not taken from the
		// list.
		if (convertView == null)
			vi = inflater.inflate(R.layout.credit_card_row, null);
		
		TextView nameTextView 		= (TextView) vi.findViewById(R.id.nameTextView);
		TextView typeTextView 		= (TextView) vi.findViewById(R.id.typeTextView);
		TextView numberTextView 	= (TextView) vi.findViewById(R.id.numberTextView);
		
		BeanGetCreditCards creditCard = data.get(position);
		
		nameTextView.setText(creditCard.getCardHolderName());
		
		// The display number must contain a space or typeNumber[1] throws. For "Card 1234" the
		// type view shows "Card" and the number view shows "1234"; any text after a second space
		// is not shown.
		String typeNumber[]	= creditCard.getDisplayNumber().split(" ");
		typeTextView.setText(typeNumber[0]);
		numberTextView.setText(typeNumber[1]);

		ImageButton imgBtn = (ImageButton)vi.findViewById(R.id.chk_card);
		
		// defaultIndex counts from 1 while positions count from 0, so defaultIndex 3 checks row 2.
		// This adapter only ever sets the flag to true, so it stays on that bean.
		if(position==(ParserGetCreditCards.defaultIndex-1))
		{
			creditCard.setSelected(true);
		}
		
		if(creditCard.isSelected())
		{
			imgBtn.setImageResource(R.drawable.chack_box_chack);
		}
		else
		{
			imgBtn.setImageResource(R.drawable.chack_box_unchack);
		}
		
		imgBtn.setOnClickListener(new View.OnClickListener() 
		 {
             @Override
             public void onClick(View v) 
             {
	            // The loop only finds the tapped position. Tapping an already checked card sends
	            // nothing.
	            for(int i=0;i<data.size();i++)
	 			 {
	 				if(i==position)
	 				{
		 				 BeanGetCreditCards creditCard = data.get(i);
		 				 if(!creditCard.isSelected())
		 				 {
		 					 setPrimaryCreditCard(creditCard.getId());
		 				 }
	 				}
          		 } 
             }
		 });
		
		// A focusable button inside a row stops the ListView from receiving row clicks, so focus
		// is turned off.
		imgBtn.setFocusable(false);	
		return vi;
	}
	
	public void setPrimaryCreditCard(int ccID) 
	 {
		// With no network the tap does nothing.
		if (Constants.isNetworkAvailable(activity))
		 {
			 JSONObject jsonObjPrimaryCC = new JSONObject();
		
			 try
			 {
				 jsonObjPrimaryCC.put("token",customerDetailBean.getToken(activity));
				 jsonObjPrimaryCC.put("CCID",ccID);
					
					URL url = new URL(Constants.BASE_URL + Constants.SET_PRIMARY_CC);
					
					 setPrimaryCCAsyncTask = new StartFreeTrialAsyncTask(activity,"SetPrimaryCC",this,
							                        activity.getString(R.string.loading), jsonObjPrimaryCC.toString());
					 setPrimaryCCAsyncTask.execute(url);
				 }
				 catch (JSONException e) {
						e.printStackTrace();
				}
				 catch (MalformedURLException e) {
						e.printStackTrace();
				}
		}
	}
	
	@Override
	public void onTaskComplete(ServiceResponse result, String method)
	{
		 // Replies with an exception type other than NONE leave the list as it was.
		 if (method.equalsIgnoreCase("SetPrimaryCC"))
		 {
			 if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE")) 
			 {
				 arrListGetCreditCards = ParserGetCreditCards.parseGetCreditCardsResponse(result,activity);
				 
				 CreditCardAdapter adapter = new CreditCardAdapter(activity, arrListGetCreditCards, list_creditcard);
				 list_creditcard.setAdapter(adapter);
			 }
		 }
	}
}
