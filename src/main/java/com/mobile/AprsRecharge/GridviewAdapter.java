/*
 * Grid adapter that reads its count and labels from listLabel and the icon for the same position
 * from listIcon. It keeps the lists it was given rather than copies, so listIcon must hold at
 * least as many entries as listLabel.
 */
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
	private final ArrayList<String> listLabel;
	private final ArrayList<Integer> listIcon;

	public GridviewAdapter(Activity activity, ArrayList<String> listLabel, ArrayList<Integer> listIcon) {
		this.activity = activity;
		this.listLabel = listLabel;
		this.listIcon = listIcon;
	}

	public int getCount() {
		return listLabel.size();
	}

	public String getItem(int position) {
		return listLabel.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions whenever the lists change.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates gridview_row only when no view is handed in; a reused row gets both its text
		// and its image set again, so nothing from its earlier position remains.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.gridview_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(listLabel.get(position));
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(listIcon.get(position));
		return convertView;
	}
}
