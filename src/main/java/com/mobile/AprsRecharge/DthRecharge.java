/*
 * Runs a DTH recharge and a DTH info lookup for a subscriber number and a chosen operator. The
 * recharge click first shows a confirmation dialog; accepting it starts a thread that calls
 * dth_recharge, which fetches the reply into responseMobile and sends message 0 to handler. The
 * info click starts a thread that calls dth_info, which sends message 2. The handler runs on the
 * main thread, dismisses the progress dialog and shows responseMobile in an alert; for message 0
 * the alert's OK button also clears the amount and number. A second route, RechargeThread running
 * doTask, posts DismissAndUpdateRunnable to the same handler so that updateUI shows strResponse.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class DthRecharge extends Activity {
	
	EditText etDNumber,etDAmount,etPIN;
	ImageView imgOperator;
	TextView etOperatorName;
	Button bttnDRecharge,bttnInfo;
	String operatorCode,strResponse;
	SharedPreferences SharedPrefs;
	ProgressDialog progressDialog;
	
	String OperatorCode = null;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dthrecharge);
		
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		etDAmount = (EditText) findViewById(R.id.etDAmount);
		etDNumber = (EditText) findViewById(R.id.etDNumber);
		etPIN = (EditText) findViewById(R.id.etPIN);
		imgOperator = (ImageView) findViewById(R.id.imgOperator);
		imgOperator.setOnClickListener(imgOperatorListener);
		bttnDRecharge = (Button) findViewById(R.id.bttnDRecharge);
		bttnDRecharge.setOnClickListener(RechargeListener);
		
		etOperatorName = (TextView) findViewById(R.id.etOperatorName);
		etOperatorName.setOnClickListener(imgOperatorListener);
		
		
		bttnInfo = (Button) findViewById(R.id.bttnInfo);
		bttnInfo.setOnClickListener(InfoListener);
	}
	
	
	/**
	 * Posted to handler, so it runs on the main thread; progressDialog must already be showing
	 * when it is posted, since run dismisses it first.
	 */
	class DismissAndUpdateRunnable implements Runnable {
		public void run() {
			progressDialog.dismiss();
			updateUI();
		}
	}

	/**
	 * Runs doTask on its own thread and then hands the UI work to the main thread through handler.
	 */
	class RechargeThread extends Thread {
		public void run() {
			doTask();
			handler.post(new DismissAndUpdateRunnable());
		}
	}
	
	View.OnClickListener RechargeListener =new View.OnClickListener() {
		public void onClick(View v) {

			if(!etDAmount.getText().toString().equals("") && !etDNumber.getText().toString().equals("") && OperatorCode != null ){
				
					// Only a positive integer amount reaches the confirmation dialog; zero or less
					// gets a field error.
					if(Integer.parseInt(etDAmount.getText().toString()) > 0)
					{
						// The dialog echoes the trimmed number, amount and operator name; only the
						// positive button starts the request, and the negative button just closes
						// the dialog.
						new AlertDialog.Builder(DthRecharge.this)
				         .setTitle("Pls confirm details before continue")
				         .setMessage("No: " + etDNumber.getText().toString().trim() + "\n" + "Amount: " + etDAmount.getText().toString().trim() + "\n" + "Operator: " + etOperatorName.getText().toString().trim())
				         .setIcon(android.R.drawable.ic_dialog_alert)
				         .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				             public void onClick(DialogInterface dialog, int whichButton) {
								// The progress dialog is shown before the thread starts, so the
								// handler's dismiss for message 0 always has a dialog to close.
								progressDialog = ProgressDialog.show(DthRecharge.this,
										"", "Please wait...");
								new Thread(new Runnable() {
									public void run() {

										dth_recharge(
												SharedPrefs.getString("Username", null),
												SharedPrefs.getString("Password", null),
												etDNumber.getText().toString().trim(),
												etDAmount.getText().toString().trim());
									}
								}).start();
				             }
				         })
				         .setNegativeButton(android.R.string.no, null).show();
					}
					else
					{
						etDAmount.setError("Amount must be valid");
					}
			}
		else{
			Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
		}
	}
	};
	
	

View.OnClickListener InfoListener =new View.OnClickListener() {
	public void onClick(View v) {

		// The lookup needs only the number and a chosen operator; the amount is not checked.
		if(!etDNumber.getText().toString().equals("")  && OperatorCode != null ){
			
					progressDialog = ProgressDialog.show(DthRecharge.this,
							"", "Please wait...");
					new Thread(new Runnable() {
						public void run() {
							
							// The operator's displayed name, not OperatorCode, is what dth_info
							// sends as the Operator parameter.
							dth_info(
									etDNumber.getText().toString().trim(),
									etOperatorName.getText().toString().trim()
									);
						}
					}).start();
				
		}
	else{
		Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
	}
}
};

/**
 * Shared between the worker threads that assign it and the handler that displays it; it starts
 * empty, so an alert shows no text if no reply was ever stored.
 */
String responseMobile="";



View.OnClickListener imgOperatorListener =new View.OnClickListener() {
	
	public void onClick(View v) {
		
		Intent iOperator = new Intent(getApplicationContext(), Operators.class);
		iOperator.putExtra("rechargeType", "1");
		startActivityForResult(iOperator, 2000);
	}
};


protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	if (requestCode == 2000)
	{
		System.out.println(resultCode);
		if (resultCode == RESULT_OK) { 
			etOperatorName.setText(data.getStringExtra("OperatorName").toString());
			// Same contract as the other screens: the name is only displayed, and the code is sent
			// with the request.
			OperatorCode = data.getStringExtra("OperatorCode").toString();
		}
	}
}

private void dth_recharge(String username,String password,String number, String amount) {

	try{

		JSONParser jParser = new JSONParser();
		// Uri.encode leaves apostrophes unencoded, so the final replaceAll turns them into %27;
		// spaces can only survive from OperatorCode, which is not encoded, and become %20.
		responseMobile = jParser
		.getJSONFromUrl(("https://topup-portal.example/mobile1/DthRecharge.php?UserName=" + Uri.encode(username) + "&Password=" + Uri.encode(password) + "&circlecode=12&operatorcode=" + OperatorCode + "&number=" + Uri.encode(number) + "&amount=" + Uri.encode(amount) + "&rechargeType=DTH&dob=na").replaceAll(" ", "%20").replaceAll("'","%27"));
		Log.i("System out", "Res :-- " + responseMobile);
		handler.sendEmptyMessage(0);
	}
	catch(Exception e)
	{
		// Success and failure both send message 0, so the progress dialog is always dismissed;
		// after an exception the alert shows whatever responseMobile held before.
		handler.sendEmptyMessage(0);
	}
}

//0->Response
//1->Cancel
//2->Information
//3->Cancel
Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		// Message 0 shows the recharge reply and clears fields on OK, message 2 shows the info
		// reply without clearing, and messages 1 and 3 only dismiss the progress dialog.
		switch (msg.what) {
		case 0:
			progressDialog.dismiss();
			
			AlertDialog alertDialog = new AlertDialog.Builder(DthRecharge.this).create();
			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage(responseMobile);
			alertDialog.setIcon(R.drawable.arrow3);
			// The number and amount are cleared only after the user acknowledges the reply.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					etDAmount.setText("");
					etDNumber.setText("");
				}
			});
			alertDialog.show();
			break;
			
		case 1:
			progressDialog.dismiss();
			break;
			
			
case 2:
			
			progressDialog.dismiss();
			// This reuses the alertDialog variable declared in case 0, because every case of a
			// switch shares one scope.
			alertDialog = new AlertDialog.Builder(DthRecharge.this).create();
			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage(responseMobile);
			alertDialog.setIcon(R.drawable.arrow3);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					
				}
					
			});
			alertDialog.show();
			break;


case 3:
progressDialog.dismiss();
break;			
		default:
			break;
		}

		
	}
};


/**
 * Unlike dth_recharge, this request sends circlecode -1 and the PIN field, and it stores its reply
 * in strResponse rather than responseMobile.
 */
private void doTask() {
	if(SharedPrefs.getInt("Index", -1)==1)
	{
	strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/DthRecharge.php?UserName=" + Uri.encode(SharedPrefs.getString("Username", null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password", null)) + "&circlecode=-1&operatorcode=" + OperatorCode  + "&PIN=" + Uri.encode(etPIN.getText().toString()) + "&number=" + Uri.encode(etDNumber.getText().toString()) + "&amount=" + Uri.encode(etDAmount.getText().toString()) + "&rechargeType=DTH&dob=na");
	}
	else if(SharedPrefs.getInt("Index", -1)==0)
	{
			strResponse=clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null) + " " + etDNumber.getText().toString() + " " + etDAmount.getText().toString() + " " + OperatorCode);
	}
}

/**
 * The PIN is cleared along with the amount and number, but the operator selection is kept.
 */
private void updateUI()
{
	clsMethods.ShowAlert("Response", strResponse, this);
	etDAmount.setText("");
	etDNumber.setText("");
	etPIN.setText("");
}

/**
 * Only closes the dialog and leaves every field as it is.
 */
class CancelListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

/**
 * Closes the dialog and empties the amount, number and PIN fields.
 */
class ClearFieldsListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		etDAmount.setText("");
		etDNumber.setText("");
		
		etPIN.setText("");
		etPIN.setText("");
	}
}


private void dth_info(String number, String opcode) {

	try{

		JSONParser jParser = new JSONParser();
		responseMobile = jParser
		.getJSONFromUrl(("http://api.dth-lookup.example/AprsRecharge/dthinfo.php?Operator=" + URLEncoder.encode(opcode, "UTF-8") + "&number=" + number).replaceAll(" ", "%20").replaceAll("'","%27"));
		Log.i("System out", "Res :-- " + responseMobile);
		handler.sendEmptyMessage(2);
	}
	catch(Exception e)
	{
		handler.sendEmptyMessage(2);
	}
}

}
