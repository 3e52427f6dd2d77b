/*
 * Screen for starting a postpaid recharge. onCreate wires the views, then a worker thread posts
 * back to the main thread, which loads an announcement page into a JavaScript-enabled WebView
 * using the stored credentials. The contact picker and the operator list return through
 * onActivityResult, which fills the number field and sets OperatorCode. The Recharge button checks
 * the input, then doTask sends the request over HTTP or by SMS, depending on the stored Index
 * value. Finally updateUI shows the reply and clears the input fields.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Postpaid extends Activity {
	ImageView imgContacts,imgOperator;
	EditText etAmount,etNumber,etPIN;
	 WebView webview1;
	TextView etOperatorName;
	 /**
	  * Created on the main thread so that the worker threads can post their UI work back to it.
	  */
	 Handler handler;
	 SharedPreferences SharedPrefs;
	 ProgressDialog progressDialog;
	 String strResponse,operatorCode;
	 Button bttnRecharge;
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.postpaid);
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
	        
	        webview1 = (WebView)findViewById(R.id.webview1);
	        webview1.getSettings().setJavaScriptEnabled(true);
	        // Dismissed in the posted runnable, so it stays up until the worker thread has
	        // finished.
	        progressDialog = ProgressDialog.show(this, "Please wait", "Working...");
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
	    private void doTask2()
	    {
	    }
	    private void updateUI2()
	    {
	    	try
	    	{
	    		// Runs on the main thread through the handler, as WebView calls need; the
	    		// credentials are URL-encoded into the query.
	    		webview1.loadUrl("https://recharge.example/mobile1/appdetails.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) + "&" +
	                    "Password=" + Uri.encode(SharedPrefs.getString("Password",null)) + "&" + "Type=Announcement");
	    	}
	    	catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    }
	    View.OnClickListener RechargeListener = new View.OnClickListener() {     
	          public void onClick(View v) {
	        // OperatorCode stays null until an operator has been chosen on the operator screen.
	        if(etAmount.getText().toString().equals("") || etNumber.getText().toString().equals("")  || OperatorCode==null) 
        	{
        		Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
        	}		
        	else 
        	{
	 	 		// An amount of zero or below marks the field with an error and sends nothing.
	 	 		if(Integer.parseInt(etAmount.getText().toString())<=0)
	 	 		{
		    	 	etAmount.setError("Amount must be valid");
		    	}
	    	 	else 
	    	 	{
	    	 		// Only the length is checked here: the number must be exactly 10 characters.
	    	 		if(etNumber.getText().toString().length()==10)
		    	 	{
	    	 			progressDialog = ProgressDialog.show(Postpaid.this, "Please wait", "Working...");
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
	        	 	else
	    	    	 	{
	    	    	 		// The error shows on the field itself, and no request is started.
	    	    	 		etNumber.setError("Mobile number must be 10 digits");
	    	    	 	}
	        		}
            	}
	          }
	       };
	       View.OnClickListener imgCircleListener = new View.OnClickListener() {     
	          public void onClick(View v) {
	        	  startActivityForResult(new Intent(getApplicationContext(),Circles.class), 2001);
	          }
	       };
	       View.OnClickListener imgContactsListener = new View.OnClickListener() {     
	          public void onClick(View v) {
	    	   	        	  
	    	  // Setting the Phone content type limits the picker to phone entries, so the returned
	    	  // URI points at a single phone row.
	    	  Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
	          pickContactIntent.setType(Phone.CONTENT_TYPE);
	          startActivityForResult(pickContactIntent, 1999);
	          }
	       };
	       /**
	        * Set only from the operator screen's result, and separate from the lowercase
	        * operatorCode field.
	        */
	       String OperatorCode = null;
	       View.OnClickListener imgOperatorListener= new View.OnClickListener() {     
	          public void onClick(View v) {
	        	 Intent intent = new Intent(getApplicationContext(),Operators.class);
	        	 intent.putExtra("rechargeType", "3");
	        	 startActivityForResult(intent, 2000);
	          }
	       };
	       protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
	    	   // Request codes match the ones passed to startActivityForResult: 1999 for the
	    	   // contact picker and 2000 for the operator list.
	    	   if (requestCode == 1999)
	    	   {
		    		  if (resultCode == RESULT_OK)  
		    		  {
		    			  String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
		    		        
		    		        // The projection asks only for the number column of the picked phone
		    		        // row.
		    		        Cursor cursor = getContentResolver().query(data.getData(),projection, null, null, null);
		    		        cursor.moveToFirst();
		    		        int column = cursor.getColumnIndex(Phone.NUMBER);
		    		        
		    		        // Strips every non-digit, then keeps the last 10 digits; for example,
		    		        // "+1 (555) 123-4567" becomes 15551234567, which is 11 digits, so
		    		        // 5551234567 is kept.
		    		        String number = cursor.getString(column).replaceAll("[^0-9]", "");
		    		        cursor.close();
		    		        if(number.length()>10){
		    		        	etNumber.setText(number.substring(number.length()-10, number.length()));
		    		        }else{
		    		        	etNumber.setText(number);
		    		        }
		    		     }
	    	   }else if (requestCode == 2000)
	    	   {
	    		   System.out.println(resultCode);
		    		  // A cancelled operator pick leaves the earlier name and code in place.
		    		  if (resultCode == RESULT_OK)  {
		    			  etOperatorName.setText(data.getStringExtra("OperatorName").toString());
		    			  OperatorCode = data.getStringExtra("OperatorCode").toString();
		    		}
	    	   }
	    }
	    private void doTask()
	    {
	        // Index 1 sends the request over HTTP and 0 sends it by SMS; any other value sends
	        // nothing, and strResponse keeps its old value.
	        if(SharedPrefs.getInt("Index",-1) == 1)
	        {
	        	 // Log copy of the request, with the password and PIN replaced by asterisks.
	        	 System.out.println("http://recharge.example/mobile1/MobRecharge.php?UserName=" + SharedPrefs.getString("Username",null) +
	                     "&Password=****" +  "&circlecode=12" +
	                     "&operatorcode=" + OperatorCode + "&PIN=****" +
	                     "&number="+ etNumber.getText().toString() +"&amount="+ etAmount.getText().toString() + "&rechargeType=Postpaid&dob=na"); 
	        	 // The credentials, PIN, number and amount are URL-encoded; OperatorCode is
	        	 // appended as returned by the operator screen.
	        	 strResponse = clsMethods.getResponse("https://recharge.example/mobile1/MobRecharge.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) +
	                     "&Password=" + Uri.encode(SharedPrefs.getString("Password",null)) +  "&circlecode=12" +
	                     "&operatorcode=" + OperatorCode + "&PIN=" + Uri.encode(etPIN.getText().toString()) +
	                     "&number="+ Uri.encode(etNumber.getText().toString()) +"&amount="+ Uri.encode(etAmount.getText().toString()) + "&rechargeType=Postpaid&dob=na");
	        }
	        else if(SharedPrefs.getInt("Index",-1) == 0)
	        {
	            // SMS body is the stored keyword, number, amount and operator code, separated by
	            // single spaces.
	            String Message = SharedPrefs.getString("Keyword",null) + " " + etNumber.getText().toString() + " " + etAmount.getText().toString() + " " + OperatorCode;
	            strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo",null),Message);
	        }	    	
	    }	  
	    private void updateUI()
	    {	
	    	// The fields are cleared after every reply, whatever the server answered.
	    	clsMethods.ShowAlert("Response", strResponse, this);
	    	etAmount.setText("");
	        etNumber.setText("");
	        etPIN.setText("");
	    }
}
