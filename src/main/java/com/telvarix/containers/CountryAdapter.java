/*
 * Spinner adapter for registration countries that shows each country's name in the shared row
 * built by SpinnerRowAdapter.
 */
package com.telvarix.containers;

import android.content.Context;

import com.telvarix.bean.RegistrationContry;

import java.util.List;

public class CountryAdapter extends SpinnerRowAdapter<RegistrationContry> {

	public CountryAdapter(Context context, int resource, int textViewResourceId, List<RegistrationContry> objects) {
		super(context, objects);
	}

	@Override
	protected String getLabel(RegistrationContry item) {
		return item.getCountryName();
	}
}
