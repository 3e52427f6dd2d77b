package com.mobile.AprsRecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemListBaseAdapter extends BaseAdapter {
	private final ArrayList<ItemDetails> itemDetailsList;
	private final Integer[] imgid;
	private final LayoutInflater l_Inflater;

	public ItemListBaseAdapter(Context context, ArrayList<ItemDetails> results, Integer[] imgid) {
		itemDetailsList = results;
		this.imgid = imgid;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.item_details_view, parent, false);
		}
		ItemDetails item = itemDetailsList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((ImageView) convertView.findViewById(R.id.photo)).setImageResource(imgid[item.getImageNumber() - 1]);
		return convertView;
	}
}
