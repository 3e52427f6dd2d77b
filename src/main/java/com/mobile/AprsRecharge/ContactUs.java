/*
 * Shows an announcement text from the server as formatted HTML. onCreate starts a worker thread
 * that builds a request with the stored Username and Password and saves the reply in strResponse.
 * It then posts back to the main thread to close the progress dialog and render the reply into
 * tvBank.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.TableLayout;
import android.widget.TextView;

public class ContactUs extends Activity 
{
	TableLayout table;
	ProgressDialog progressDialog;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the worker run where
	 * views may be touched.
	 */
	Handler handler;
	SharedPreferences SharedPrefs;
	String strResponse;
	TextView tvTitle, tvBank;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    handler = new Handler();
	    SharedPrefs = this.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
	    setContentView(R.layout.contact);
	    tvBank = (TextView)findViewById(R.id.tvBank);
	    progressDialog = ProgressDialog.show(this, "Please wait", "Working...");

	      new Thread(){
	       public void run(){
	        	  doTask();
	          handler.post(new Runnable(){
	           public void run(){
	        	   progressDialog.dismiss();
	        	   updateUI();
	           }

	          });
	         }
	        }.start();
	
	}
	
	private void doTask() 
	{
		// Both stored credentials are URI-encoded before going into the query, and
		// Type=Announcement selects the text to fetch.
		strResponse = clsMethods.getResponse("https://portal.example/mobile1/appdetails.php?UserName=" + Uri.encode(SharedPrefs.getString("Username", null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password", null)) + "&Type=Announcement");
	}
	
	private void updateUI() 
	{
		try
		{
			 // Html.fromHtml turns markup in the reply into styled text; any exception here is
			 // only printed, and tvBank keeps its old text.
			 Spanned sp = Html.fromHtml(strResponse);
			 tvBank.setText(sp);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
