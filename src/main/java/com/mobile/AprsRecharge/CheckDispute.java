/*
 * Looks up a dispute for a recharge ID. The button rejects an empty ID with an inline error;
 * otherwise it shows a progress dialog and starts a worker thread. doTask sends the lookup over
 * the web when Index is 1 or by SMS when Index is 0. The Handler then posts updateUI, which clears
 * the field and shows the reply in an alert.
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
import android.widget.TextView;

public class CheckDispute extends Activity {

	Handler handler;
	ProgressDialog progressDialog;
	EditText etCRechargeId;
	Button bttnCDispute;
	String strResponse;
	TextView tvResponse;
	SharedPreferences SharedPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
		setContentView(R.layout.checkdisp);
		etCRechargeId = (EditText)findViewById(R.id.etCRechargeId);
		bttnCDispute = (Button)findViewById(R.id.bttnCDispute);
		tvResponse = (TextView)findViewById(R.id.tvResponse);
		
		bttnCDispute.setOnClickListener(bttnRDListener);
	}
	
	View.OnClickListener bttnRDListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (etCRechargeId.getText().toString().equals("")) {
				// setError marks the field in place, and no request is started.
				etCRechargeId.setError("Recharge Id required");
			} else {
				progressDialog = ProgressDialog.show(CheckDispute.this, "Please wait" , "Working...");
				Thread t = new Thread() {
					@Override
					public void run() {
						doTask();
						handler.post(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								updateUI();
							}
						});
					}
				};
				t.start();
			}
		}
	};
	
	private void doTask() {
		if (SharedPrefs.getInt("Index",-1) == 1) {
			// The recharge ID is read from the field on the worker thread. The field is only
			// cleared later in updateUI, so the value is still present here.
			strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/" +
					"Dispute.php?Username=" +
					Uri.encode(SharedPrefs.getString("Username", null)) + "&Password="
					+ Uri.encode(SharedPrefs.getString("Password", null)) + "&TransType=CD&RechargeId="
					+ Uri.encode(etCRechargeId.getText().toString()));
		}
		else if (SharedPrefs.getInt("Index",-1) == 0) {
			// The SMS body is the keyword, " S ", then the ID, so keyword "K" with ID "123" sends
			// "K S 123". With any other Index, strResponse is left unchanged.
			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null),
					SharedPrefs.getString("Keyword", null) + " S "
					+ etCRechargeId.getText().toString());
		}
	}
	
	private void updateUI() {
	    // The field is cleared before the alert opens, ready for the next ID.
	    etCRechargeId.setText("");
		clsMethods.ShowAlert("Response", strResponse, CheckDispute.this);
	}
}
