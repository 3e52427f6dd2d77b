/*
 * List adapter for ItemDetails2 rows on the item_details_view3 layout, which reads each name
 * through ItemDetails2 instead of ItemDetails.
 */
package com.mobile.AprsRecharge;

import android.content.Context;

import java.util.ArrayList;

public class ItemListBaseAdapter3 extends ItemListBaseAdapter2 {

	public ItemListBaseAdapter3(Context context, ArrayList<ItemDetails2> results) {
		super(context, results, R.layout.item_details_view3);
	}

	@Override
	String getName(int position) {
		return ((ItemDetails2) getItem(position)).getName();
	}
}
