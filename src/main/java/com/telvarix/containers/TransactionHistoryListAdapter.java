/*
 * Shows each transaction history entry as a row with its date, the recipient number and a status
 * text. The row is taken from the same list that was passed to the superclass.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.bean.TransactionHisotry;

import java.util.List;

public class TransactionHistoryListAdapter extends ArrayAdapter<TransactionHisotry>{
	
	private Context context;
	private List<TransactionHisotry> items;
	private LayoutInflater layoutInflater;
	private int resource, textViewResourceId;
	private Activity activity;
	
	public TransactionHistoryListAdapter(Context context, int resource, int textViewResourceId,
			List<TransactionHisotry> objects,Activity act) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.activity=act;
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.items = objects;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtDate, txtSend, txtStatus;

		View v = convertView;
		// A view passed back by the list is reused and only its texts are reset; otherwise the row
		// layout is inflated without a parent.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.lst_transaction_history_title_row, null);
		}
		TransactionHisotry transactionHisotry = items.get(position);
		 txtDate = (TextView) v.findViewById(R.id.t_date); 
		 txtDate.setText(transactionHisotry.getDate());
		 
		 txtSend = (TextView) v.findViewById(R.id.t_send); 
		 // An area code of 44 and a number of 7700 show as "+44-7700".
		 txtSend.setText("+"+transactionHisotry.getAreaCode()+"-"+transactionHisotry.getForeignMobilePhone());
		 
		 txtStatus = (TextView) v.findViewById(R.id.t_status); 
		 // Status codes 1, 2 and 3 map to the pending, sent and failed strings. Any other value
		 // leaves whatever text the view already holds, which for a reused row is an earlier row's
		 // status.
		 switch (transactionHisotry.getStatus()) {
			case 1:
				txtStatus.setText(activity.getString(R.string.pending));
				break;
			case 2:
				txtStatus.setText(activity.getString(R.string.sent));
				break;
			case 3:
				txtStatus.setText(activity.getString(R.string.failed));
				break;

			default:
				break;
			}
		 
		
		return v;
	}
	
	
}
