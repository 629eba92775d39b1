/*
 * Spinner adapter for credit card types that shows each type's name in the shared row built by
 * SpinnerRowAdapter.
 */
package com.telvarix.containers;

import android.content.Context;

import com.telvarix.bean.CreditCardType;

import java.util.List;

public class CardTypeAdapter extends SpinnerRowAdapter<CreditCardType> {

	public CardTypeAdapter(Context context, int resource, int textViewResourceId, List<CreditCardType> objects) {
		super(context, objects);
	}

	@Override
	protected String getLabel(CreditCardType item) {
		return item.getName();
	}
}
