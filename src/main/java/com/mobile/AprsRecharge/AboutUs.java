/*
 * Fetches an HTML text from the portal with the saved login and shows it as styled text. onCreate
 * shows a progress dialog and starts a worker thread. The worker runs the request, then posts back
 * through the Handler made on the UI thread, which dismisses the dialog and renders the result.
 * strResponse is the only hand-off between the two threads: it is written before the post and read
 * after it.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.TableLayout;
import android.widget.TextView;

public class AboutUs extends Activity {

	Handler handler;
	ProgressDialog progressDialog;
	TextView tvBank;
	TableLayout table;
	String strResponse;
	SharedPreferences SharedPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
		setContentView(R.layout.about);
		
		tvBank = (TextView)findViewById(R.id.tvBank);
		
		progressDialog = ProgressDialog.show(AboutUs.this, "Please wait" , "Working...");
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
	
	// the dialog goes with the screen; the work that ends later finds it already dismissed
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	private void doTask() {
		// Username and Password come from the "MyPrefs" store; Uri.encode percent-escapes them so
		// an & or = in either cannot split the query string.
		strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/" +
				"appdetails.php?UserName=" +
				Uri.encode(SharedPrefs.getString("Username", null)) + "&Password="
				+ Uri.encode(SharedPrefs.getString("Password", null))
				+"&Type=About%20Us");
	}
	
	private void updateUI(){
		try {
			// Html.fromHtml turns the tags into spans; any exception here is printed and the text
			// view keeps what it had.
			Spanned sp = Html.fromHtml(strResponse);
			tvBank.setText(sp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
