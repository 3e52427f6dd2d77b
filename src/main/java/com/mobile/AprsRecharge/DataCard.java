/*
 * Runs a data-card recharge: the user enters a number and amount, picks an operator, and the
 * request goes out either as an HTTP call or as an SMS, depending on the stored "Index"
 * preference. The contacts and operator icons open pickers with startActivityForResult, and
 * onActivityResult reads their replies into the number field or into OperatorCode. A valid
 * recharge click shows a progress dialog and runs doTask on a worker thread, which stores the
 * reply in strResponse. A Runnable posted to handler then dismisses the dialog and calls updateUI
 * on the main thread. Credentials, the SMS server number and the keyword all come from the
 * "MyPrefs" shared preferences.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class DataCard extends Activity {
	
	EditText etNumber,etAmount,etOperatorName;
	ImageView imgContacts,imgOperator;
	Button bttnRecharge;
	
	ProgressDialog progressDialog;
	/**
	 * Created in onCreate on the main thread, so Runnables posted from the worker thread run where
	 * views may be touched.
	 */
	Handler handler;
	/**
	 * strResponse is written by doTask on the worker thread and read by updateUI only after the
	 * post, so the read always follows the write.
	 */
	String operatorCodes,strResponse;
	SharedPreferences SharedPrefs;
	
	/**
	 * OperatorCode stays null until the operator picker returns RESULT_OK, and the recharge click
	 * refuses to proceed while it is null.
	 */
	String OperatorCode = null;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datacard);
		
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		etAmount = (EditText) findViewById(R.id.etAmount);
		imgContacts = (ImageView) findViewById(R.id.imgContacts);
		imgOperator = (ImageView) findViewById(R.id.imgOperator);
		
		etNumber=(EditText) findViewById(R.id.etNumber);
		etOperatorName=(EditText) findViewById(R.id.etOperatorName);
		bttnRecharge=(Button)findViewById(R.id.bttnRecharge);
		
		bttnRecharge.setOnClickListener(RechargeListener);
		imgContacts.setOnClickListener(imgContactsListener);
		imgOperator.setOnClickListener(imgOperatorListener);
	}
	
View.OnClickListener RechargeListener =new View.OnClickListener() {
	public void onClick(View v) {

		// An empty amount, an empty number or no chosen operator all fall through to the toast
		// below.
		if(!etAmount.getText().toString().equals("") && !etNumber.getText().toString().equals("") && OperatorCode != null ){

				// parseInt accepts only integer text; zero or a negative amount gets a field error
				// and no request is sent.
				if(Integer.parseInt(etAmount.getText().toString()) <= 0)
				{
					etAmount.setError("Amount must be valid");
				}
				else
				{
					// Only the length is checked here, so 9 or 11 characters are rejected and
					// exactly 10 are accepted.
					if(etNumber.getText().toString().length()==10){

							progressDialog = ProgressDialog.show(DataCard.this,"Please wait", "Working...");
							// The network or SMS work runs off the main thread, and the UI update
							// is posted back because views can only change on the main thread.
							new Thread(){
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
						}
					else
					{
						etNumber.setError("Mobile number must be 10 digits");
					}
					
				}
				

			}
		else{
			Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
		}
	}
};

View.OnClickListener imgCircleListener =new View.OnClickListener() {
	
	public void onClick(View v) {
		Intent iCircles = new Intent(getApplicationContext(), Circles.class);
		startActivityForResult(iCircles, 2001);
	}
};

View.OnClickListener imgContactsListener =new View.OnClickListener() {
	
	public void onClick(View v) {
		
		// An intent to launch an activity that picks a contact and asks for the user's 
		// primary phone number
		Intent pickPhone = new Intent(Intent.ACTION_PICK,
		        android.net.Uri.parse("content://contacts"));
		// Setting the phone content type limits the picker to phone entries, so the returned URI
		// points at a row that has a Phone.NUMBER column.
		pickPhone.setType(Phone.CONTENT_TYPE);
		// Start an activity to get the desired data from the Contacts provider
		startActivityForResult(pickPhone, 1999);
		
	}
};

View.OnClickListener imgOperatorListener =new View.OnClickListener() {
	
	public void onClick(View v) {
		
		Intent iOperator = new Intent(getApplicationContext(), Operators.class);
		iOperator.putExtra("rechargeType", "2");
		startActivityForResult(iOperator, 2000);
	}
};


protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	if (requestCode == 1999){
		if (resultCode == RESULT_OK) { 
			 // Get the URI and query the content provider for the phone number
            Uri contactUri = data.getData();
            String[] projection = new String[] { Phone.NUMBER };
            Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
            
            cursor.moveToFirst();
            int column = cursor.getColumnIndex(Phone.NUMBER);
            // Every non-digit is stripped, e.g. "+1 (555) 010-2030" becomes "15550102030".
            String number = cursor.getString(column).replaceAll("[^0-9]", "");
            cursor.close();
			
			// Keep only the last 10 digits of longer numbers
			if(number.length()>10)
			{
				// Continuing the example, the 11-digit "15550102030" keeps its last 10 digits,
				// "5550102030", which passes the length check.
				etNumber.setText(number.substring(number.length()-10,number.length()));
			}
			else
				etNumber.setText(number);
		}
	}
	else if (requestCode == 2000)
	{
		System.out.println(resultCode);
		if (resultCode == RESULT_OK) { 
			// The operator picker returns both extras; the name is only displayed, while the code
			// is what the request sends.
			etOperatorName.setText(data.getStringExtra("OperatorName").toString());
			OperatorCode = data.getStringExtra("OperatorCode").toString();
		}
	}
}

private void doTask() {
	// Index 1 selects HTTP and 0 selects SMS; any other value, including the default -1, leaves
	// strResponse as it was before.
	if(SharedPrefs.getInt("Index", -1)==1)
	{
	// The credentials, number and amount go through Uri.encode, but OperatorCode is inserted
	// exactly as the picker returned it.
	strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/MobRecharge.php?UserName=" + Uri.encode(SharedPrefs.getString("Username", null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password", null)) + "&circlecode=12&operatorcode=" + OperatorCode + "&number=" + Uri.encode(etNumber.getText().toString()) + "&amount=" + Uri.encode(etAmount.getText().toString()) + "&rechargeType=Data%20Card&dob=na&PIN=" + Uri.encode(etAmount.getText().toString()));
	}
	else if(SharedPrefs.getInt("Index", -1)==0)
	{
			// The SMS body is the keyword, number, amount and operator code separated by single
			// spaces, sent to the stored ServerNo.
			strResponse=clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null) + " " + etNumber.getText().toString() + " " + etAmount.getText().toString()+ " " + OperatorCode);
	}
}

private void updateUI()
{
	// The amount and number are cleared but the operator stays selected, so the next recharge can
	// reuse it.
	clsMethods.ShowAlert("Response", strResponse, this);
	etAmount.setText("");
	etNumber.setText("");
}

}
