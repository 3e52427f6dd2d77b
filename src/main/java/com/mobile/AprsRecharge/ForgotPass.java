/*
 * Sends a mobile number, together with the username and password saved in the MyPrefs preferences,
 * to a forgotpin endpoint and shows the server's reply. The button listener checks the number,
 * shows a progress dialog and runs doTask on a new thread. doTask stores the reply in strResponse.
 * The Handler then posts back to the UI thread to dismiss the dialog and call updateUI.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ForgotPass extends Activity {

	SharedPreferences SharedPrefs;
	EditText etNumber;
	Button bttnChangePass;

	ProgressDialog progressDialog;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the worker thread run
	 * on the UI thread, where views and dialogs may be touched.
	 */
	Handler handler;
	//Data Response
	String strResponse;
	//On Create
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	handler = new Handler();
	SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
	setContentView(R.layout.forgot);
	
	etNumber = (EditText) findViewById(R.id.etNumber);
	bttnChangePass = (Button) findViewById(R.id.bttnChangePass);
	bttnChangePass.setOnClickListener(bttnRDListener);
	}
	//onClick Change Password Button
	View.OnClickListener bttnRDListener = new View.OnClickListener() { public void onClick(View v) {
	// Checks run as an else-if chain, so only one message appears: an empty field fails the first
	// test, and "12345" fails only the length test.
	if(etNumber.getText().toString().equals("") )
	{
		Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
	}
	else if(etNumber.getText().length()!=10)
	{
		Toast.makeText(getApplicationContext(), "Mobile number must be 10 digits", Toast.LENGTH_LONG).show();
	}
	else
	{
		progressDialog = ProgressDialog.show(ForgotPass.this, "Please wait","Working...");
		new Thread() { public void run() {
		doTask();
		handler.post(new Runnable() { public void run()  {
		progressDialog.dismiss();
		updateUI();
		}});
		}}.start();}
	}};
	private void doTask()
	{
		// Each query value is URL-encoded so that characters such as & or spaces in the stored
		// credentials or the number cannot break the query string.
		if(SharedPrefs.getInt("Index", -1)==1)
		{
			strResponse=clsMethods.getResponse("https://www.api-host.example/mobile_api/forgotpin?username="+Uri.encode(SharedPrefs.getString("Username", null))+"&pwd="+Uri.encode(SharedPrefs.getString("Password", null))+"&Mobile="+Uri.encode(etNumber.getText().toString()));
	
		}
		else if(SharedPrefs.getInt("Index", -1)==0)
		{
			
		}
	
	}
	private void updateUI() 
	{
	clsMethods.ShowAlert("Response", strResponse, ForgotPass.this);
	etNumber.setText("");
	}
}
