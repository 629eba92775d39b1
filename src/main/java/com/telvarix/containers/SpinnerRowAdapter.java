/*
 * Base class for the app's spinner adapters: an ArrayAdapter fixed to the spinner_row layout and
 * its txt_country_name text view. The closed view and every dropdown row pass through setLabel
 * after ArrayAdapter binds them. setLabel replaces the item's toString text with the label the
 * subclass returns from getLabel.
 */
package com.telvarix.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvarix.R;

import java.util.List;

/**
 * A spinner adapter that shows each item's label in the app's own row, closed and dropped down.
 */
public abstract class SpinnerRowAdapter<T> extends ArrayAdapter<T> {

	public SpinnerRowAdapter(Context context, List<T> objects) {
		// Every subclass shares this text view ID, not only the country adapter, so the row layout
		// must keep it.
		super(context, R.layout.spinner_row, R.id.txt_country_name, objects);
	}

	protected abstract String getLabel(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setLabel(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setLabel(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * Runs after the superclass has bound the row, so the subclass label overwrites the toString
	 * text in the same text view.
	 */
	private View setLabel(View row, int position) {
		((TextView) row.findViewById(R.id.txt_country_name)).setText(getLabel(getItem(position)));
		return row;
	}
}
