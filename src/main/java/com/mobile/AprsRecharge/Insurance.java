/*
 * Collects an Insurance recharge request (number, amount, date of birth and operator) and submits
 * it over HTTP or by SMS, depending on the stored Index. Two pickers feed the form through
 * onActivityResult. The contact picker (request code 1999) fills etNumber with digits only, and
 * the Operators activity (request code 2000) sets etOperatorName and OperatorCode. The recharge
 * button validates the fields and runs doTask on a worker thread. It then posts back through
 * handler to dismiss the progress dialog and show strResponse.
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
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class Insurance extends Activity {

	ImageView imgOperator;
	ImageView imgContacts;
	EditText etNumber;
	EditText etAmount;
	EditText etDOB;
	EditText etOperatorName;
	Button bttnRecharge;
	/**
	 * Null until the operator picker returns; the null check in RechargeListener blocks sending
	 * without an operator.
	 */
	String OperatorCode=null;
	String strResponse;
	Handler handler;
	ProgressDialog progressDialog;
	String operatorCode;
	SharedPreferences SharedPrefs;
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.insurance);
	handler = new Handler();
	SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
	
	etAmount = (EditText) findViewById(R.id.etAmount);
	etDOB = (EditText) findViewById(R.id.etDOB);
	imgContacts = (ImageView) findViewById(R.id.imgContacts);
	imgOperator = (ImageView) findViewById(R.id.imgOperator);
	etNumber = (EditText) findViewById(R.id.etNumber);
	etOperatorName = (EditText) findViewById(R.id.etOperatorName);
	bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
	bttnRecharge.setOnClickListener(RechargeListener);
	imgContacts.setOnClickListener(imgContactsListener);
	imgOperator.setOnClickListener(imgOperatorListener);
	}


	//onActivityResult Contacts and Operators
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// 1999 pairs with imgContactsListener; the returned contact URI is queried for the phone
	// number column only.
	if(requestCode==1999)
	{
	if(resultCode==RESULT_OK)
	{
	String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
	final Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
	cursor.moveToFirst();
	int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	// Every non-digit is removed, so spaces, dashes, parentheses and a leading + are dropped
	// before the length check.
	String no=cursor.getString(column).replaceAll("[^0-9]", "");
	cursor.close();
	// keep only the last 10 digits of the picked number
	if(no.length()>10)
	{
	// For example, "00 1234567890" becomes the 12-digit "001234567890", and substring(2, 12)
	// leaves "1234567890"; numbers of ten digits or fewer are kept whole.
	etNumber.setText(no.substring(no.length()-10,no.length()));
	}
	else
	{
	etNumber.setText(no);
	}
	}
	}
	else if(requestCode==2000)
	{System.out.println(resultCode);
	if(resultCode==RESULT_OK)
	{
	etOperatorName.setText(data.getStringExtra("OperatorName").toString());
	OperatorCode=data.getStringExtra("OperatorCode").toString();
	}
	}
	}

	//onClick Recharge Button
	View.OnClickListener RechargeListener = new View.OnClickListener() { public void onClick(View v) {
	// Only date of birth, amount, number and operator are required; this screen has no PIN or
	// customer fields.
	if(etDOB.getText().toString().equals("") || etAmount.getText().toString().equals("") || etNumber.getText().toString().equals("") || OperatorCode==null)
	{
		Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
	}
	else if(Integer.parseInt(etAmount.getText().toString())<=0)
	{
		etAmount.setError("Amount must be valid");
	}
	else
	{
		progressDialog = ProgressDialog.show(Insurance.this, "Please wait","Working...");
		new Thread() { public void run() {
		doTask();
		handler.post(new Runnable() { public void run()  {
		progressDialog.dismiss();
		updateUI();
		}});
		}}.start();}
	}};
	
	//onClick Contacts
	View.OnClickListener imgContactsListener = new View.OnClickListener() { public void onClick(View v) {
	Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
	// The type limits the picker to phone entries, so the returned URI points at a row that has
	// Phone.NUMBER.
	pickContactIntent.setType(Phone.CONTENT_TYPE);
	startActivityForResult(pickContactIntent,1999);
	}};
	//onClick Operator
	View.OnClickListener imgOperatorListener = new View.OnClickListener() { public void onClick(View v) {
	Intent intent = new Intent(getApplicationContext(),Operators.class);
	intent.putExtra("rechargeType", "6");
	startActivityForResult(intent,2000);
	}};
	private void doTask()
	{
		if(SharedPrefs.getInt("Index", -1)==1)
		{
			// Uses MobRecharge.php, not Gas's Register.php, with circlecode fixed at 12; dob
			// carries the entered date of birth, URL-encoded as typed.
			strResponse=clsMethods.getResponse("https://topup.example/mobile1/MobRecharge.php?UserName="+Uri.encode(SharedPrefs.getString("Username", null))+"&Password="+Uri.encode(SharedPrefs.getString("Password", null))+"&circlecode=12&operatorcode="+OperatorCode+"&number="+Uri.encode(etNumber.getText().toString())+"&amount="+Uri.encode(etAmount.getText().toString())+"&rechargeType=Insurance&dob="+Uri.encode(etDOB.getText().toString()));
			
		}
		else if(SharedPrefs.getInt("Index", -1)==0)
		{
			// The SMS leaves out the date of birth and sends only the keyword, number, amount and
			// operator code, separated by spaces.
			strResponse=clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null)+" "+etNumber.getText().toString()+" "+etAmount.getText().toString()+" "+OperatorCode);
		}
	
	}
	private void updateUI() 
	{
	// The operator choice survives this reset, so the next request reuses the last OperatorCode.
	clsMethods.ShowAlert("Response", strResponse, Insurance.this);
	etAmount.setText("");
	etNumber.setText("");
	etDOB.setText("");
	}
}
