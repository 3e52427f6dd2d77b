package com.mobile.AprsRecharge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<String> listCountry;
	private final ArrayList<Integer> listFlag;

	public GridviewAdapter(Activity activity, ArrayList<String> listCountry, ArrayList<Integer> listFlag) {
		this.activity = activity;
		this.listCountry = listCountry;
		this.listFlag = listFlag;
	}

	public int getCount() {
		return listCountry.size();
	}

	public String getItem(int position) {
		return listCountry.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.gridview_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(listCountry.get(position));
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(listFlag.get(position));
		return convertView;
	}
}
