/*
 * Builds one flat list from named sections, each shown as a header row followed by the rows of its
 * own adapter. addSection fills the header adapters and the section maps in the same order.
 * getItem, getItemViewType and getView walk fsections in insertion order, subtracting each
 * section's size (its item count plus one for the header) until the position falls inside a
 * section. getView also records where each header sits in atoz_pos, and the filter replaces
 * fsections and fheaders from its results.
 */
package com.telvarix.containers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

	private static Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	/**
	 * The sections currently shown. Its key order sets the row order, and fheaders must list the
	 * same keys in that order because getView picks header views by section index.
	 */
	private Map<String, Adapter> fsections = new LinkedHashMap<String, Adapter>();
	public ArrayAdapter<String> headers;
	public ArrayAdapter<String> fheaders;
	public final static int TYPE_SECTION_HEADER = 0;
	private Filter filter = null;
	/**
	 * Maps a section name to the flat position of its header row. It is static, so all instances
	 * share it, and each constructor call replaces it.
	 */
	public static HashMap<String, Integer> atoz_pos;

	private Activity mContext;

	public SeparatedListAdapter(Activity context) {
		atoz_pos = new HashMap<String, Integer>();
		mContext = context;
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		fheaders.add(section);
		sections.put(section, adapter);
		fsections.put(section, adapter);
	}

	/**
	 * Sections A (3 items) and B (2 items): position 5 skips A's 4 rows, leaving 1, and so returns
	 * B's item 0.
	 */
	@Override
	public String getItem(int position) {
		for (String section : this.fsections.keySet()) {
			Adapter adapter = fsections.get(section);

			/** Check if position belongs to this section **/
			int size = adapter.getCount() + 1;
			/** if it is equal to zero, return the section header **/
			if (position == 0)
				return section;

			/**
			 * Otherwise ask the adapter for the item
			 * 
			 * But it's position is off by one (to take account of the header)
			 * so we have to correct it
			 **/
			if (position < size)
				return adapter.getItem(position - 1).toString();

			/** And reducethe size and try the next section **/
			position -= size;
		}

		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : fsections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * Type 0 is kept for headers, and each section adds its own adapter's type count.
	 */
	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : fsections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	/**
	 * If A has 1 type and B has 2, A's rows get type 1 and B's rows get types 2 or 3, which stays
	 * below getViewTypeCount's 4.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (String section : this.fsections.keySet()) {
			Adapter adapter = fsections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// A position past the last row gets -1, which isEnabled treats as enabled.
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	/**
	 * Returns the flat position of the header at section index. With A (3 items) then B, index 1
	 * returns 4; an index at or beyond the section count returns 0.
	 */
	public int getHeaderPosition(int index) {
		int position = 0;
		if(index==0){
			return 0;
		}
		int count = 0;
		for (String section : this.fsections.keySet()) {
			if (count == index) {
				return position;
			}
			Adapter adapter = fsections.get(section);
			int size = adapter.getCount() + 1;
			position = position + size;
			count = count + 1;
		}
			return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int j=0;
		for (String section : this.fsections.keySet()) {
			Adapter adapter = fsections.get(section);
			int size = adapter.getCount() + 1;

			/**
			 * Check if position belong to this section
			 * **/
			if (position == 0) {
				// Only the first time a header is drawn records its position; later draws keep
				// that value.
				if(!atoz_pos.containsKey(section)){
					atoz_pos.put(section,getHeaderPosition(j));
				}
				return fheaders.getView(j, convertView, parent);
			}
				

			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			/** Position is off manually. so fix it **/
			position -= size;
			// j counts sections passed, so it matches the header's index in fheaders.
			j++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Filter getFilter() {
		if (filter == null)
			filter = new AreaListFileter();
		return filter;
	} // getFilter

	class AreaListFileter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filtered results arrive as a map from section name to adapter in results.values. The
			// headers are rebuilt from its keys so their indexes line up with getView's section
			// counter.
			fsections.clear();
			fheaders.clear();
			atoz_pos.clear();
			fsections = new LinkedHashMap<String, Adapter>(
					(Map<String, Adapter>) results.values);
			if (fsections == null || fsections.size() <= 0) {
				notifyDataSetInvalidated();
			} else {
				/** Add section headers **/
				ArrayList<String> keys = new ArrayList<String>(fsections.keySet());
				for (String string : keys) {
					fheaders.add(string);
				}
				notifyDataSetChanged();
			}
		}

	} // class AreaListFileter

}
