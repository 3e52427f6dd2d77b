/*
 * Runs an electricity bill payment. On creation a worker thread runs doTask2, and a Runnable
 * posted to handler then dismisses the progress dialog and loads an announcement page into the web
 * view using the stored credentials. The pay click requires six inputs, runs doTask on a worker
 * thread to submit either by HTTP or by SMS according to the "Index" preference, and posts
 * updateUI back to the main thread. updateUI shows the reply and clears the customer fields. The
 * operator is chosen in the Operators screen, and onActivityResult stores its reply.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class Electricity extends Activity {

	EditText etDNumber, etDAmount, etCustName, etCustMobile,etOperatorName,etPIN;
	ImageView imgOperator;
	Button bttnDRecharge;
	WebView webview1;
	
	String operatorCode, strResponse;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	Handler handler;
	String OperatorCode = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electricity);
		
		// This handler must be created before the thread below posts to it, so it is set first in
		// onCreate.
		handler = new Handler();

		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

		etDAmount = (EditText) findViewById(R.id.etDAmount);

		etDNumber = (EditText) findViewById(R.id.etDNumber);
		etCustMobile = (EditText) findViewById(R.id.etCustMobile);
		etCustName = (EditText) findViewById(R.id.etCustName);

		imgOperator = (ImageView) findViewById(R.id.imgOperator);
		imgOperator.setOnClickListener(imgOperatorListener);

		bttnDRecharge = (Button) findViewById(R.id.bttnDRecharge);
		bttnDRecharge.setOnClickListener(RechargeListener);
		
		etOperatorName = (EditText) findViewById(R.id.etOperatorName);

		etOperatorName = (EditText) findViewById(R.id.etOperatorName);
		etOperatorName.setOnClickListener(imgOperatorListener);
		
		webview1 = (WebView) findViewById(R.id.webview1);
		etPIN = (EditText) findViewById(R.id.etPIN);
		
		
		
		// JavaScript is enabled before the page is loaded, so the announcement page's scripts can
		// run when it arrives.
		webview1.getSettings().setJavaScriptEnabled(true);
		
		// This dialog is dismissed by the posted Runnable after doTask2 returns, so the screen
		// stays blocked until the announcement load is started.
		progressDialog = ProgressDialog.show(Electricity.this,"Please wait", "Working...");
		new Thread() {
			public void run() {
				doTask2();
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();

						updateUI2();
					}
				});
			};
		}.start();
	}

	private void doTask2() {
		
	}
	
	// Shows the announcement page in the web view
	private void updateUI2(){
		
		try
		{
		// loadUrl is called from the Runnable posted to handler, so the web view is used on the
		// main thread; the username and password are percent-encoded with Uri.encode.
		webview1.loadUrl("https://topup-portal.example/mobile1/appdetails.php?UserName=" + Uri.encode(SharedPrefs.getString("Username", null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password", null)) + "&Type=Announcement");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	View.OnClickListener RechargeListener = new View.OnClickListener() {
		public void onClick(View v) {

			// All six inputs are required here: amount, number, customer mobile, customer name,
			// PIN and a chosen operator.
			if (!etDAmount.getText().toString().equals("")
					&& !etDNumber.getText().toString().equals("")
					&& OperatorCode != null
					&& !etCustMobile.getText().toString().equals("")
					&& !etCustName.getText().toString().equals("") && !etPIN.getText().toString().equals("") ) {

				// A non-positive amount gets a field error instead of starting the request.
				if (Integer.parseInt(etDAmount.getText().toString()) > 0) {
					
					progressDialog = ProgressDialog.show(Electricity.this,"Please wait", "Working...");
					new Thread() {
						public void run() {
							doTask();
							handler.post(new Runnable() {
								public void run() {
									progressDialog.dismiss();

									updateUI();
								}
							});
						};
					}.start();
				} else {
					etDAmount.setError("Amount must be valid");
				}
			}
			else {
				Toast.makeText(getApplicationContext(),
						"Please check all the field(s)", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	View.OnClickListener imgOperatorListener = new View.OnClickListener() {

		public void onClick(View v) {

			Intent iOperator = new Intent(getApplicationContext(),
					Operators.class);
			// "4" is the rechargeType this screen passes to Operators; the DTH screen passes "1"
			// and the data-card screen passes "2".
			iOperator.putExtra("rechargeType", "4");
			startActivityForResult(iOperator, 2000);
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 2000) {
			System.out.println(resultCode);
			if (resultCode == RESULT_OK) {
				etOperatorName.setText(data.getStringExtra("OperatorName")
						.toString());
				OperatorCode = data.getStringExtra("OperatorCode").toString();
			}
		}
	}

	private void doTask() {
		if(SharedPrefs.getInt("Index", -1)==1)
		{
		// This request uses the same endpoint as the data-card screen but adds the PIN, customer
		// name and customer mobile, and sends rechargeType Electricity.
		strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/MobRecharge.php?UserName=" + Uri.encode(SharedPrefs.getString("Username", null)) + "&PIN=" + Uri.encode(etPIN.getText().toString()) + "&Password=" + Uri.encode(SharedPrefs.getString("Password", null)) + "&circlecode=12&operatorcode=" + OperatorCode + "&CustName=" + Uri.encode(etCustName.getText().toString()) + "&CustMobile=" + Uri.encode(etCustMobile.getText().toString()) + "&number=" + Uri.encode(etDNumber.getText().toString()) + "&amount=" + Uri.encode(etDAmount.getText().toString()) + "&rechargeType=Electricity&dob=na");
		}
		else if(SharedPrefs.getInt("Index", -1)==0)
		{
				// The SMS body carries only the keyword, number, amount and operator code; the
				// customer name, customer mobile and PIN are not sent.
				strResponse=clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null) + " " + etDNumber.getText().toString() + " " + etDAmount.getText().toString() + " " + OperatorCode);
		}
	}

	/**
	 * Every input except the operator selection is cleared after the reply is shown.
	 */
	private void updateUI() {
		clsMethods.ShowAlert("Response", strResponse, this);
		etDAmount.setText("");
		etDNumber.setText("");
		etCustName.setText("");
		etCustMobile.setText("");
		etPIN.setText("");
	}
}
