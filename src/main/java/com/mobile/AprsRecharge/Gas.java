/*
 * Collects a Gas recharge request (number, customer name and mobile, PIN, amount and operator) and
 * submits it either over HTTP or by SMS. The Operators activity, started with request code 2000,
 * returns the operator; onActivityResult then fills etOperatorName and OperatorCode. The recharge
 * button validates the inputs and runs doTask on a worker thread. The reply lands in strResponse,
 * and updateUI shows it on the UI thread through handler and clears the fields.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class Gas extends Activity {

	ImageView imgOperator;
	EditText etDNumber;
	EditText etCustName;
	EditText etCustMobile;
	EditText etPIN;
	EditText etDAmount;
	EditText etOperatorName;
	Button bttnDRecharge;
	/**
	 * Stays null until Operators returns a result; the recharge button refuses to submit while it
	 * is null.
	 */
	String OperatorCode=null;
	String strResponse;
	Handler handler;
	ProgressDialog progressDialog;
	String operatorCode;
	SharedPreferences SharedPrefs;
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.gas);
	handler = new Handler();
	SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
	
	etDAmount = (EditText) findViewById(R.id.etDAmount);
	etDNumber = (EditText) findViewById(R.id.etDNumber);
	etCustMobile = (EditText) findViewById(R.id.etCustMobile);
	etCustName = (EditText) findViewById(R.id.etCustName);
	imgOperator = (ImageView) findViewById(R.id.imgOperator);
	imgOperator.setOnClickListener(imgOperatorListener);
	bttnDRecharge = (Button) findViewById(R.id.bttnDRecharge);
	bttnDRecharge.setOnClickListener(RechargeListener);
	etPIN = (EditText) findViewById(R.id.etPIN);
	etOperatorName = (EditText) findViewById(R.id.etOperatorName);
	etOperatorName = (EditText) findViewById(R.id.etOperatorName);
	// Tapping the operator name field opens the same picker as the operator image.
	etOperatorName.setOnClickListener(imgOperatorListener);
	}


	//onActivityResult Operators
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// 2000 pairs with imgOperatorListener; other codes and any result other than RESULT_OK are
	// ignored, so the previous operator stays selected.
	if(requestCode==2000)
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
	// Every field and the operator must be set before the amount is parsed, so an empty amount
	// never reaches parseInt.
	if(etDAmount.getText().toString().equals("") || etDNumber.getText().toString().equals("") || OperatorCode==null || etCustMobile.getText().toString().equals("") || etCustName.getText().toString().equals("") || etPIN.getText().toString().equals(""))
	{
		Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
	}
	else if(Integer.parseInt(etDAmount.getText().toString())<=0)
	{
		// Amounts such as 0 or -50 are flagged on the field itself and nothing is sent.
		etDAmount.setError("Amount must be valid");
	}
	else
	{
		progressDialog = ProgressDialog.show(Gas.this, "Please wait","Working...");
		new Thread() { public void run() {
		doTask();
		// The post is made only after doTask returns, so updateUI always reads the strResponse
		// that this run just set.
		handler.post(new Runnable() { public void run()  {
		progressDialog.dismiss();
		updateUI();
		}});
		}}.start();}
	}};
	
	//onClick Operator
	View.OnClickListener imgOperatorListener = new View.OnClickListener() { public void onClick(View v) {
	Intent intent = new Intent(getApplicationContext(),Operators.class);
	// The rechargeType extra is read by Operators; Insurance sends "6" under the same key.
	intent.putExtra("rechargeType", "5");
	startActivityForResult(intent,2000);
	}};
	private void doTask()
	{
		// Only logs the request URL, with the password replaced by asterisks; nothing is sent
		// here.
		System.out.println("http://topup.example/mobile1/Register.php?UserName="+SharedPrefs.getString("Username", null)+"&Password=****"+"&circlecode=-1&operatorcode="+OperatorCode+"&number="+etDNumber.getText().toString()+"&CustName="+etCustName.getText().toString()+"&CustMobile="+etCustMobile.getText().toString()+"&amount="+etDAmount.getText().toString()+"&rechargeType=Gas"+"&dob=na");
		// Index 1 sends the HTTP request and Index 0 sends an SMS. With any other value, including
		// the -1 default when Index is unset, neither branch runs and strResponse keeps its
		// earlier value.
		if(SharedPrefs.getInt("Index", -1)==1)
		{
			strResponse=clsMethods.getResponse("https://topup.example/mobile1/Register.php?UserName="+Uri.encode(SharedPrefs.getString("Username", null))+"&Password="+Uri.encode(SharedPrefs.getString("Password", null))+"&circlecode=-1&operatorcode="+OperatorCode+"&number="+Uri.encode(etDNumber.getText().toString())+"&CustName="+Uri.encode(etCustName.getText().toString())+"&CustMobile="+Uri.encode(etCustMobile.getText().toString())+"&PIN="+Uri.encode(etPIN.getText().toString())+"&amount="+Uri.encode(etDAmount.getText().toString())+"&rechargeType=Gas"+"&dob=na");
	
		}
		else if(SharedPrefs.getInt("Index", -1)==0)
		{
			// The body is the keyword followed by the number, amount and operator code, each
			// separated by one space; with keyword RC, number 1234, amount 100 and code G1 it is
			// "RC 1234 100 G1". Name, customer mobile and PIN are not included.
			strResponse=clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null)+" "+etDNumber.getText().toString()+" "+etDAmount.getText().toString()+" "+OperatorCode);
		}
	
	}
	private void updateUI() 
	{
	// The operator selection is not cleared, so the next request reuses the same OperatorCode.
	clsMethods.ShowAlert("Response", strResponse, Gas.this);
	etDAmount.setText("");
	etDNumber.setText("");
	etCustName.setText("");
	etCustMobile.setText("");
	etPIN.setText("");
	}
}
