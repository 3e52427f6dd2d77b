/*
 * Base list adapter over a list of row objects that inflates a chosen layout and writes each row's
 * name into its name view. Subclasses pick the layout through the package-private constructor, and
 * they may override getName to read another row type or extend getView to fill more views.
 */
package com.mobile.AprsRecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListBaseAdapter2 extends BaseAdapter {
	private final ArrayList<?> itemDetailsList;
	private final int layout;
	private final LayoutInflater l_Inflater;

	public ItemListBaseAdapter2(Context context, ArrayList<ItemDetails> results) {
		this(context, results, R.layout.item_details_view2);
	}

	ItemListBaseAdapter2(Context context, ArrayList<?> results, int layout) {
		itemDetailsList = results;
		this.layout = layout;
		l_Inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemDetailsList.size();
	}

	public Object getItem(int position) {
		return itemDetailsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Casts each item to ItemDetails, so a subclass that holds another row type has to override
	 * this.
	 */
	String getName(int position) {
		return ((ItemDetails) getItem(position)).getName();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getName(position));
		return convertView;
	}
}
