/*
 * Shows the cached balance and refreshes it on demand by logging in again. onCreate fills the text
 * view from the "Balance" preference. The button starts a worker thread that calls the
 * authentication URL, splits the reply on '#', and commits balance, name and Index=1 to "MyPrefs".
 * The Handler then runs updateUI on the UI thread, which redisplays the stored balance and reports
 * a failure when strResponse is null.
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
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BalMain extends Activity {

	SharedPreferences SharedPrefs;
	Handler handler;
	String strResponse;
	ProgressDialog progressDialog;
	TextView tvRefresh;
	Button bttnRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.balmain);

		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		handler = new Handler();
		tvRefresh = (TextView) findViewById(R.id.tvBal);
		bttnRefresh = (Button) findViewById(R.id.bttnRefresh);
		// This is null until a balance has been stored.
		tvRefresh.setText(SharedPrefs.getString("Balance", null));
	
		bttnRefresh.setOnClickListener(bttnRDListener);
	}

	public void refreshData() {
	}

	View.OnClickListener bttnRDListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			progressDialog = ProgressDialog.show(BalMain.this, "Please wait",
					"Working...");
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
	};

	private void doTask() {
		try {
			// A new client is made for each tap; once the body is read, its connection manager is
			// shut down.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(
					"https://topup-portal.example/mobile1/Authenticaton.php?UserName="
							+ Uri.encode(SharedPrefs.getString("Username", null))
							+ "&android=1&Password="
							+ Uri.encode(SharedPrefs.getString("Password", null)));
			HttpResponse rp = httpClient.execute(httpget);
			strResponse = EntityUtils.toString(rp.getEntity());
			httpClient.getConnectionManager().shutdown();
			SharedPreferences.Editor editor = SharedPrefs.edit();
			// Index 1 is the value the other screens test to choose a web request over the SMS
			// path.
			editor.putInt("Index", 1);
			// The reply fields are '#'-separated, with element 1 the balance and element 2 the
			// name, so "ok#150.50#Shop" stores "150.50" and "Shop". A reply with fewer than three
			// fields throws ArrayIndexOutOfBoundsException, which is caught below, and nothing is
			// committed.
			String[] out = strResponse.split("#");
			editor.putString("Balance", out[1]);
			editor.putString("Name", out[2]);
			editor.commit();
		} catch (Exception ex) {
			// null is the failure signal that updateUI checks; the stored balance is left as it
			// was.
			strResponse = null;
		}
	}

	private void updateUI() {
		// views may only be touched on the UI thread
		tvRefresh.setText(SharedPrefs.getString("Balance", null));
		// On failure the view still shows the previously stored balance, and only the toast tells
		// the user the refresh did not happen.
		if (strResponse == null)
			Toast.makeText(this, "Hmm, something went wrong, try again.", Toast.LENGTH_LONG).show();
	}
}
