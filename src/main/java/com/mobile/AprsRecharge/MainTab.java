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
		
		tvName.setText(SharedPrefs.getString("Name",null));
		tvBalance.setText(SharedPrefs.getString("Balance",null));
		
        TabHost tabHost = getTabHost();

    // Tab for Home
        TabHost.TabSpec photospec = tabHost.newTabSpec("Home");
    // setting Title and Icon for the Tab
        photospec.setIndicator("Home", getResources().getDrawable(R.drawable.ic_flash_on_white));
        Intent photosIntent = new Intent(this, BalMain.class);
        photospec.setContent(photosIntent);

    // Tab for Recharge
        TabHost.TabSpec songspec = tabHost.newTabSpec("Recharge");
        songspec.setIndicator("Recharge", getResources().getDrawable(R.drawable.ic_home_white));
        Intent songsIntent = new Intent(this, RechargeMain.class);
        songspec.setContent(songsIntent);

    // Tab for More
        TabHost.TabSpec videospec = tabHost.newTabSpec("More");
        videospec.setIndicator("More", getResources().getDrawable(R.drawable.ic_more_horiz_white));
        Intent videosIntent = new Intent(this, MoreMain.class);
        videospec.setContent(videosIntent);

    // Adding all TabSpec to TabHost
        tabHost.addTab(photospec);
        tabHost.addTab(songspec);
        tabHost.addTab(videospec);
    }
}
