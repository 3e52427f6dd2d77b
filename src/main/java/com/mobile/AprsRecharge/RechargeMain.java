/*
 * Shows a list of seven payment services, each with an icon, and opens the matching screen when
 * one is tapped. The labels in web and the drawables in imageId are passed together to CustomList,
 * so the two arrays are paired by index. The click handler reads the tapped label back from web
 * and compares it to fixed strings to choose which activity to start.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class RechargeMain extends Activity {
	ListView list;
	/**
	 * Order matters here: entry i must match imageId[i] and must equal one of the strings tested
	 * in onItemClick, or tapping that row starts nothing.
	 */
	String[] web = { "Mobile Recharge", "DTH Recharge", "Data Card",
			"Postpaid Bills", "Electricity", "Gas", "Insurance" };
	Integer[] imageId = {R.drawable.mobile, R.drawable.dthrecharge,R.drawable.datacard,
			R.drawable.postpaidbills,R.drawable.lamp,R.drawable.gas,R.drawable.inssss};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargemain);
		CustomList adapter = new CustomList(RechargeMain.this, web, imageId);
		list=(ListView)findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes straight into web, so a row maps back to its label only while
				// the adapter shows web in its given order.
				String selected_item = web[position];
				if(selected_item.equals("Mobile Recharge"))
				{
					Intent mrcharge=new Intent(getApplicationContext(),MobileRecharge.class);
					startActivity(mrcharge);
				}
				else if(selected_item.equals("DTH Recharge"))
				{
					Intent dthrech=new Intent(getApplicationContext(),DthRecharge.class);
					startActivity(dthrech);
				}
				else if(selected_item.equals("Data Card"))
				{
					Intent datacard=new Intent(getApplicationContext(),DataCard.class);
					startActivity(datacard);
				}
				else if(selected_item.equals("Postpaid Bills"))
				{
					Intent postpaid=new Intent(getApplicationContext(),Postpaid.class);
					startActivity(postpaid);
				}
				else if(selected_item.equals("Electricity"))
				{
					Intent ele=new Intent(getApplicationContext(),Electricity.class);
					startActivity(ele);
				}
				else if(selected_item.equals("Gas"))
				{
					Intent gas=new Intent(getApplicationContext(),Gas.class);
					startActivity(gas);
				}
				else if(selected_item.equals("Insurance"))
				{
					Intent ins=new Intent(getApplicationContext(),Insurance.class);
					startActivity(ins);
				}
			}
		});
	}
	
}
