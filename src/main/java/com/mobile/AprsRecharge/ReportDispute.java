/*
 * Sends a dispute for a recharge id, either as a web request or as an SMS, and shows the reply in
 * an alert. The button listener checks both inputs, shows a progress dialog and runs doTask on a
 * new thread. doTask fills strResponse, then a Runnable posted through handler dismisses the
 * dialog and calls updateUI on the main thread.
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

import java.net.URLEncoder;

public class ReportDispute extends Activity {
	EditText etRechargeId, etMessage;
	Button bttnRDispute;
	Handler handler;
	ProgressDialog progressDialog;
	String strResponse;
	SharedPreferences SharedPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so that the Runnables posted from the worker thread run on the UI
		// thread that owns the dialog and fields.
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.reportdisp);
		etRechargeId = (EditText) findViewById(R.id.etRechargeId);
		etMessage = (EditText) findViewById(R.id.etMessage);
		bttnRDispute = (Button) findViewById(R.id.bttnRDispute);
		bttnRDispute.setOnClickListener(bttnRDListener);
	}

	View.OnClickListener bttnRDListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (etRechargeId.getText().toString().equals("") ||
					etMessage.getText().toString().equals("")) {
				// If either field is empty, the error appears on the recharge id box and nothing
				// is sent.
				etRechargeId.setError("Please check required fields");
			}
			else
			{
				progressDialog=ProgressDialog.show(ReportDispute.this, "Please wait", "Working...");
				new Thread() {
					public void run() {
						doTask();
						handler.post(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								updateUI();
							}
						});

					}
				}.start();
			}
		}
	};

	// "Index" selects the transport: 1 = web request, 0 = SMS
	private void doTask() {
		// Any other Index, including the default -1 when none is stored, leaves strResponse
		// unchanged, so updateUI shows null or the previous reply.
		if (SharedPrefs.getInt("Index", -1) == 1) {
			try {
				strResponse = clsMethods
						.getResponse("https://topup.example/mobile1/"
								+ "Dispute.php?Username="
								+ Uri.encode(SharedPrefs.getString("Username", null))
								+ "&Password="
								+ Uri.encode(SharedPrefs.getString("Password", null))
								+ "&TransType=RD&RechargeId="
								+ URLEncoder.encode(
								etRechargeId.getText().toString(), "UTF-8")
								+ "&Message=" + URLEncoder.encode(
								etMessage.getText().toString(), "UTF-8"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (SharedPrefs.getInt("Index", -1) == 0) {
			// The SMS text is the stored keyword, then " D ", then the recharge id; for example,
			// keyword RC and id 123 give "RC D 123". The message field is not sent.
			strResponse = clsMethods.sendSMS(SharedPrefs.getString(
					"ServerNo", null),
					SharedPrefs.getString("Keyword", null) + " D "
							+ etRechargeId.getText().toString());
		}
	}

	private void updateUI() {
		clsMethods.ShowAlert("Response", strResponse, ReportDispute.this);
		etRechargeId.setText("");
	}

}
