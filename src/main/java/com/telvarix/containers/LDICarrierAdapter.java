/*
 * Spinner adapter for LDI carriers that shows each carrier's name in the shared row built by
 * SpinnerRowAdapter.
 */
package com.telvarix.containers;

import android.content.Context;

import com.telvarix.bean.LDICarrier;

import java.util.List;

public class LDICarrierAdapter extends SpinnerRowAdapter<LDICarrier> {

	public LDICarrierAdapter(Context context, int resource, int textViewResourceId, List<LDICarrier> objects) {
		super(context, objects);
	}

	@Override
	protected String getLabel(LDICarrier item) {
		return item.getCarrierName();
	}
}
