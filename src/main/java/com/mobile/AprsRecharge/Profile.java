/*
 * Shows and edits the user's profile. When the screen is created, a worker thread fetches the
 * stored details, and updateUI fills six fields from a '#'-separated reply in a fixed order. The
 * save button requires username, mobile and name. It then sends all six fields to the update
 * endpoint on a worker thread and shows the server's reply in an alert.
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
import android.widget.Toast;

public class Profile extends Activity {
	EditText etUsername,etName,etCompany,etMobile,etEmail,etAddress;
	 Button bttnCreditTransfer;
	 Handler handler;
	 SharedPreferences SharedPrefs;
	 ProgressDialog progressDialog;
	 String strResponse;
	 /**
	  * An instance field that starts false for each new instance of this screen, so the details
	  * load once per creation.
	  */
	 boolean updatestatus = false; 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setContentView(R.layout.profile);
        etAddress = (EditText)findViewById(R.id.etAddress);
        etEmail = (EditText)findViewById(R.id.etEmail);
        etName = (EditText)findViewById(R.id.etName);
        etMobile = (EditText)findViewById(R.id.etMobile);
        bttnCreditTransfer = (Button)findViewById(R.id.bttnCreditTransfer);
        bttnCreditTransfer.setOnClickListener(bttnRDListener);
        etUsername = (EditText)findViewById(R.id.etUsername);
        etCompany = (EditText)findViewById(R.id.etCompany);
        
        // The progress dialog is shown on the main thread and dismissed in the posted runnable
        // once doTask returns.
        if(updatestatus==false){
        progressDialog = ProgressDialog.show(Profile.this, "Please wait", "Working...");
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
        }.start();
        // Set right after the thread starts, before the load finishes.
        updatestatus = true;
        }
    }
    View.OnClickListener bttnRDListener = new View.OnClickListener() {     
        public void onClick(View v) {	 		 
    	  // Email, company and address may be empty; only these three fields are required.
    	  if(etUsername.getText().toString().equals("") || etMobile.getText().toString().equals("")  || etName.getText().toString().equals("")) 
    	  {
    		  Toast.makeText(getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
    	  }
    	  else
    	  {		
    		progressDialog = ProgressDialog.show(Profile.this, "Please wait", "Working...");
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
        }
     };   
    private void doTask2()
    {
    	// Update=1 with all six field values, each URL-encoded, sent alongside the encoded stored
    	// credentials.
    	strResponse = clsMethods.getResponse("https://recharge.example/mobile1/getdetails2.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) + "&" + "Password=" + Uri.encode(SharedPrefs.getString("Password",null)) + 
    			"&Update=1&txtUsername=" + Uri.encode(etUsername.getText().toString()) + "&txtMobile=" + Uri.encode(etMobile.getText().toString()) +
    			"&txtName=" + Uri.encode(etName.getText().toString()) + "&txtEmail=" + Uri.encode(etEmail.getText().toString()) +
    			"&txtCompany=" + Uri.encode(etCompany.getText().toString()) + "&txtAddress=" + Uri.encode(etAddress.getText().toString()));
    }
    private void updateUI2()
    {
    	// The reply is shown as is; the fields are not reloaded after saving.
    	clsMethods.ShowAlert("Response", strResponse, this);
    }
    private void doTask()
    {
    	// Fetches the reply that updateUI splits at '#'.
    	strResponse = clsMethods.getResponse("https://recharge.example/mobile1/getdetails.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) + "&" + "Password=" + Uri.encode(SharedPrefs.getString("Password",null)));
    }
    private void updateUI()
    {
    	try
    	{
    	// The order is username, mobile, name, email, company, address. split drops trailing empty
    	// parts, so "u#m#n#e#c#" yields 5 parts and out[5] throws after the first five fields are
    	// filled.
    	String[] out = strResponse.split("#");
    	etUsername.setText(out[0]);
    	etMobile.setText(out[1]);
    	etName.setText(out[2]);
    	etEmail.setText(out[3]);
    	etCompany.setText(out[4]);
    	etAddress.setText(out[5]);    
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		// Any failure, including a null reply, shows the raw reply text in an alert.
    		clsMethods.ShowAlert("Response", strResponse, this);
    	}
    }
}
