/*
 * Sends a credit or debit of an entered amount to a user chosen from a list supplied by the
 * server. onCreate loads the user list on a worker thread and fills the spinner through updateUI2
 * on the main thread, and picking an entry stores it in selectedItem. The transfer button checks
 * the amount and its confirmation, then runs doTask on a worker thread and shows the server reply
 * through updateUI.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

public class CreditTransfer extends Activity implements AdapterView.OnItemSelectedListener
{ 
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	Handler handler;
	String strResponse;
	EditText etCTAmount, etCTRAmount;
	Button bttnCreditTransfer;
	RadioGroup rgTransType;
	RadioButton rbCredit, rbDebit;
	Spinner spCreditUser;
	/**
	 * Filled by doTask2 from the comma-separated reply; updateUI2 runs only after that, because
	 * the runnable is posted after doTask2 returns.
	 */
	String[] users = null;
	/**
	 * Stays empty until the spinner reports a selection; doTask sends only the part before its
	 * first hyphen.
	 */
	String selectedItem = "";

	View.OnClickListener bttnRDListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Both fields must be filled, the amount must parse as an integer above zero, and the
			// two texts must match exactly as strings, so 100 and 0100 count as different.
			if (etCTAmount.getText().toString().equals("")|| etCTRAmount.getText().toString().equals("")) 
			{
				Toast.makeText(getApplicationContext(),"Please check all the field(s)", Toast.LENGTH_LONG).show();
			} 
			else 
			{
				int amount = Integer.parseInt(etCTAmount.getText().toString());
				if (amount > 0) 
				{
					if (etCTAmount.getText().toString().equals(etCTRAmount.getText().toString()))
					{
						progressDialog = ProgressDialog.show(CreditTransfer.this,"Please wait", "Working...");

						new Thread() 
						{
							public void run() 
							{
								doTask();
								handler.post(new Runnable() 
								{
									public void run() 
									{
										progressDialog.dismiss();
										updateUI();
									}
								});
							}
						}.start();
					} 
					else 
					{
						Toast.makeText(getApplicationContext(),"Amount not confirmed", Toast.LENGTH_LONG).show();
					}
				} 
				else 
				{
					etCTAmount.setError("Amount must be valid");
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		setContentView(R.layout.creditransfer);

		etCTAmount = (EditText) findViewById(R.id.etCTAmount);
		etCTRAmount = (EditText) findViewById(R.id.etCTRAmount);
		bttnCreditTransfer = (Button) findViewById(R.id.bttnCreditTransfer);
		rgTransType = (RadioGroup) findViewById(R.id.rgTransType);
		rbCredit = (RadioButton) findViewById(R.id.rbCredit);
		rbDebit = (RadioButton) findViewById(R.id.rbDebit);

		bttnCreditTransfer.setOnClickListener(bttnRDListener);

		spCreditUser = (Spinner) findViewById(R.id.Edittext_Credit_User);
		spCreditUser.setOnItemSelectedListener(this);

		progressDialog = ProgressDialog.show(CreditTransfer.this,"Please wait", "Working...");

		new Thread() {
			public void run() {
				doTask2();
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						updateUI2();
					}
				});
			}
		}.start();

	}

	private void doTask2() {
		String urlreceive1 = "https://portal.example/mobile1/getusers.php?UserName="
				+ Uri.encode(SharedPrefs.getString("Username", null)) + "&Password="
				+ Uri.encode(SharedPrefs.getString("Password", null));
		Log.i("http://portal.example/mobile1/getusers.php?UserName="
				+ SharedPrefs.getString("Username", null), "msg");
		// The whole reply is split on commas, giving one spinner entry per piece; a reply with no
		// comma gives a single entry.
		users = clsMethods.getResponse(urlreceive1).split(",");
	}

	private void updateUI2() {
		ArrayAdapter<String> adapter_users = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, users);
		spCreditUser.setAdapter(adapter_users);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		spCreditUser.setSelection(position);
		selectedItem = (String) spCreditUser.getSelectedItem();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void doTask() 
	{
		// Only Index 1 sends a request; with any other Index, strResponse keeps its previous
		// value, which updateUI still shows.
		if (SharedPrefs.getInt("Index", -1) == 1) 
		{
			// For an entry such as 12-Name, the part before the first hyphen, 12, is sent as
			// CreditUser; an entry without a hyphen is sent whole.
			String CreditUser = selectedItem.split("-")[0];

			System.out.println(CreditUser);
			// TransType is C when rbCredit is checked and D otherwise, so a group with neither
			// button checked sends a debit.
			strResponse = clsMethods
					.getResponse("https://portal.example/mobile1/CreditTransfer.php?UserName="
							+ Uri.encode(SharedPrefs.getString("Username", null))
							+ "&Password="
							+ Uri.encode(SharedPrefs.getString("Password", null))
							+ "&TransType="
							+ (rbCredit.isChecked() ? "C" : "D") + "&Amount="
							+ Uri.encode(etCTAmount.getText().toString()) + "&CreditUser="
							+ selectedItem.split("-")[0]);
		} 
		else if (SharedPrefs.getInt("Index", -1) == 0) 
		{
		}
	}

	private void updateUI()
	{
		// The reply is shown as it is, and both amount fields are then cleared whatever the reply
		// says.
		clsMethods.ShowAlert("Response", strResponse, CreditTransfer.this);
		etCTAmount.setText("");
		etCTRAmount.setText("");
	}
}
