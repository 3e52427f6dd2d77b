/*
 * Extends the shared list adapter to also set each row's photo: once the base class has filled the
 * name, the item's image number, counted from 1, picks a resource from imgid, so number 1 maps to
 * imgid[0] and number 0 would fall outside the array.
 */
package com.mobile.AprsRecharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ItemListBaseAdapter extends ItemListBaseAdapter2 {
	private final Integer[] imgid;

	public ItemListBaseAdapter(Context context, ArrayList<ItemDetails> results, Integer[] imgid) {
		super(context, results, R.layout.item_details_view);
		this.imgid = imgid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		int imageNumber = ((ItemDetails) getItem(position)).getImageNumber();
		((ImageView) view.findViewById(R.id.photo)).setImageResource(imgid[imageNumber - 1]);
		return view;
	}
}
