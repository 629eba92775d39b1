/*
 * Spinner adapter for registration carriers that shows each carrier's name in the shared row built
 * by SpinnerRowAdapter.
 */
package com.telvarix.containers;

import android.content.Context;

import com.telvarix.bean.RegistrationCarrier;

import java.util.List;

public class CarrierAdapter extends SpinnerRowAdapter<RegistrationCarrier> {

	public CarrierAdapter(Context context, int resource, int textViewResourceId, List<RegistrationCarrier> objects) {
		super(context, objects);
	}

	@Override
	protected String getLabel(RegistrationCarrier item) {
		return item.getCarrierName();
	}
}
