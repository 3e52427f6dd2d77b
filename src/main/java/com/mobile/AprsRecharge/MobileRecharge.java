/*
 * Collects a mobile number, operator, amount and PIN and submits a recharge, with helper screens
 * filling fields through startActivityForResult. Results from contacts (1999), Operators (2000)
 * and Operators2 (2018) come back to onActivityResult, which fills the number, operator or amount.
 * OperatorCode stays null until an operator is chosen, and both buttons refuse to proceed while it
 * is null. The recharge runs doTask on a worker thread, which picks HTTP or SMS from the Index
 * preference, then runs updateUI on the main thread through handler.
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
import android.widget.TextView;
import android.widget.Toast;

public class MobileRecharge extends Activity {
	
	EditText etAmount, etNumber, etPIN;
	TextView etOperatorName;
	Button bttnRecharge, bttnCheck;
	ImageView imgOperator,  imgContacts;
	String OperatorCode = null, operatorCode;
	String strResponse;
    Handler handler;
    ProgressDialog progressDialog;
    SharedPreferences SharedPrefs;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobrecharge);
		
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		etAmount = (EditText)findViewById(R.id.etAmount); 
		imgContacts = (ImageView)findViewById(R.id.imgContacts); 
		imgOperator = (ImageView)findViewById(R.id.imgOperator); 
		etNumber = (EditText)findViewById(R.id.etNumber); 
		etPIN = (EditText)findViewById(R.id.etPIN); 
		etOperatorName = (TextView)findViewById(R.id.etOperatorName); 
		
		bttnRecharge = (Button)findViewById(R.id.bttnRecharge); 
		bttnRecharge.setOnClickListener(RechargeListener);
		imgContacts.setOnClickListener(imgContactsListener);
		imgOperator.setOnClickListener(imgOperatorListener);
		etOperatorName.setOnClickListener(imgOperatorListener);
		bttnCheck = (Button)findViewById(R.id.bttnCheck); 
		bttnCheck.setOnClickListener(CheckListener);
    }
	
	View.OnClickListener RechargeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Checks run in order and each one stops before any request: empty fields or no
			// operator give a toast, then an amount of zero or less, then a number that is not
			// exactly 10 characters.
			if (etAmount.getText().toString().equals("") || etNumber.getText().toString().equals("") || OperatorCode == null) {
				Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();  
			}
			else {
				if (Integer.parseInt(etAmount.getText().toString()) <= 0) {
					etAmount.setError("Amount must be valid");
				}else if (etNumber.getText().toString().length() != 10) {
					etNumber.setError("Mobile number must be 10 digits");
				}else {
					progressDialog = ProgressDialog.show(MobileRecharge.this, "Please wait", "Working...");
					new Thread() {
						public void run() {
							doTask();
							handler.post(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									updateUI();
								}
							});
						}
					}
					.start();
				}
			}	 
		}
	};
	
	View.OnClickListener imgCircleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(getApplicationContext(), Circles.class), 2001);
		}
	};
	
	View.OnClickListener imgContactsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
			pickContactIntent.setType("vnd.android.cursor.dir/phone_v2");
			startActivityForResult(pickContactIntent, 1999);
		}
	};
	
	View.OnClickListener imgOperatorListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), Operators.class);
			intent.putExtra("rechargeType", "0");
			startActivityForResult(intent, 2000);
		}
	};
	
	String no1 = "", operator1 = "";
	View.OnClickListener CheckListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (etNumber.getText().toString().equals("") || OperatorCode == null) {
				Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();  
			}
			else {
				no1 = etNumber.getText().toString();
				operator1 = etOperatorName.getText().toString();
				Intent intent = new Intent(getApplicationContext(), Operators2.class);
				intent.putExtra("no1", no1);
				intent.putExtra("operator1", operator1);
				intent.putExtra("rechargeType", "10");
				startActivityForResult(intent, 2018);
			}
		}
	};
	
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 1999) {
			if (resultCode == Activity.RESULT_OK) {
				String[] projection = { Phone.NUMBER };
				Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
				cursor.moveToFirst();
				// Non-digits are stripped and only the last 10 digits are kept; for example, "+91
				// 98765-43210" becomes "919876543210" and then "9876543210".
				String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replaceAll("[^0-9]", "");
				cursor.close();
				if (number.length() > 10) { 
					etNumber.setText(number.substring(number.length() - 10, number.length()));
				}else etNumber.setText(number);
			}
		}else if (requestCode == 2018) {
			if (resultCode == Activity.RESULT_OK) {
				String strAmount = data.getStringExtra("Amount").trim();
				// Example: "Rs. 199 " is trimmed, loses "Rs." and its spaces, and fills the amount
				// as "199".
				etAmount.setText(strAmount.replace("Rs.", "").replace(" ", ""));
			}
		}else if (requestCode == 2000) {
			System.out.println(resultCode);
			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK both extras are read; the name is only displayed, while the code is
				// kept for doTask.
				etOperatorName.setText(data.getStringExtra("OperatorName").toString());
				OperatorCode = data.getStringExtra("OperatorCode").toString();
			}
		}
	}
	
	private void doTask() {
		if (SharedPrefs.getInt("Index", -1) == 1) {
			// circlecode is fixed at 12, and number, PIN and amount are percent-encoded as typed.
			strResponse = clsMethods.getResponse("https://topup.example/mobile1/MobRecharge.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password",null)) + "&circlecode=" + 12 + "&operatorcode=" + OperatorCode + "&number=" + Uri.encode(etNumber.getText().toString()) + "&PIN=" + Uri.encode(etPIN.getText().toString()) + "&amount=" + Uri.encode(etAmount.getText().toString()) + "&rechargeType=Mobile&dob=na");
		}
		else if (SharedPrefs.getInt("Index", -1) == 0) {
			// The SMS text is the keyword followed by number, amount and operator code, separated
			// by spaces, e.g. "K 9876543210 199 X". An Index other than 0 or 1 sends nothing and
			// leaves strResponse unchanged.
			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo",null), SharedPrefs.getString("Keyword", null) + " " + etNumber.getText().toString() + " " + etAmount.getText().toString() + " " + OperatorCode);
		}
	}
	
	/**
	 * Shows whatever reply came back and clears amount, number and PIN whether or not the recharge
	 * succeeded; the chosen operator is kept.
	 */
	private void updateUI() {
		clsMethods.ShowAlert("Response", strResponse,  MobileRecharge.this);
		etAmount.setText("");
		etNumber.setText("");
		etPIN.setText("");
	}
}
