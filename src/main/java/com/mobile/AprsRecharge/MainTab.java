/*
 * Builds a three-tab home screen, with each tab hosting its own activity, under a header showing
 * the cached name and balance. Nothing here fetches data; the header only shows what the balance
 * parsers last saved to MyPrefs.
 */
package com.mobile.AprsRecharge;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;
import android.widget.TextView;

public class MainTab extends TabActivity {
	
	String strResponse;
    Handler handler;
    ProgressDialog progressDialog;
    SharedPreferences SharedPrefs;
    
    TextView tvName, tvBalance;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maintab);
        handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		tvName = (TextView)findViewById(R.id.tvName); 
		tvBalance = (TextView)findViewById(R.id.tvBalance); 
		
		// Name and Balance are read only once in onCreate, so a balance saved later does not
		// appear until this activity is created again.
		tvName.setText(SharedPrefs.getString("Name",null));
		tvBalance.setText(SharedPrefs.getString("Balance",null));
		
        TabHost tabHost = getTabHost();

    // Tab for Home
        TabHost.TabSpec homeSpec = tabHost.newTabSpec("Home");
    // setting Title and Icon for the Tab
        homeSpec.setIndicator("Home", getResources().getDrawable(R.drawable.ic_flash_on_white));
        // Each tab's content is an Intent, so the tab runs BalMain, RechargeMain or MoreMain as a
        // child activity inside the TabHost.
        Intent homeIntent = new Intent(this, BalMain.class);
        homeSpec.setContent(homeIntent);

    // Tab for Recharge
        TabHost.TabSpec rechargeSpec = tabHost.newTabSpec("Recharge");
        rechargeSpec.setIndicator("Recharge", getResources().getDrawable(R.drawable.ic_home_white));
        Intent rechargeIntent = new Intent(this, RechargeMain.class);
        rechargeSpec.setContent(rechargeIntent);

    // Tab for More
        TabHost.TabSpec moreSpec = tabHost.newTabSpec("More");
        moreSpec.setIndicator("More", getResources().getDrawable(R.drawable.ic_more_horiz_white));
        Intent moreIntent = new Intent(this, MoreMain.class);
        moreSpec.setContent(moreIntent);

    // Adding all TabSpec to TabHost
        tabHost.addTab(homeSpec);
        // Tabs appear in the order they are added: Home first, then Recharge, then More.
        tabHost.addTab(rechargeSpec);
        tabHost.addTab(moreSpec);
    }
}
