/*
 * Spinner adapter for saved credit cards that shows each card's display number in the shared row
 * built by SpinnerRowAdapter.
 */
package com.telvarix.containers;

import android.content.Context;

import com.telvarix.bean.BeanGetCreditCards;

import java.util.List;

public class CreditCardListAdapter extends SpinnerRowAdapter<BeanGetCreditCards> {

	public CreditCardListAdapter(Context context, int resource, int textViewResourceId, List<BeanGetCreditCards> objects) {
		super(context, objects);
	}

	@Override
	protected String getLabel(BeanGetCreditCards item) {
		return item.getDisplayNumber();
	}
}
