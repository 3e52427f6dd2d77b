/*
 * Registers a new retailer under the logged-in user. The button listener checks that all three
 * fields are filled, then shows a progress dialog and runs doTask on a new thread. When the
 * request returns, the Handler created in onCreate posts updateUI to the UI thread, which
 * dismisses the dialog, shows the server's reply in an alert and clears the form. strResponse
 * carries the reply between the threads.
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

import java.net.URLEncoder;

public class AddRetailer extends Activity {

    Handler handler;
    Button bttnCreditTransfer;
    ProgressDialog progressDialog;
    EditText etUserId, etName, etUsername;
    String strResponse;
    SharedPreferences SharedPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setContentView(R.layout.addretailer);
        etUserId = (EditText)findViewById(R.id.etUserId);
        etName = (EditText)findViewById(R.id.etName);
        etUsername = (EditText) findViewById(R.id.etUsername);
        bttnCreditTransfer = (Button)findViewById(R.id.bttnCreditTransfer);
        bttnCreditTransfer.setOnClickListener(bttnRDListener); 
    }
    
    View.OnClickListener bttnRDListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the empty string is rejected, so a field holding just spaces passes and is sent
            // as typed.
            if (!etUserId.getText().toString().equals("")
                    && !etUsername.getText().toString().equals("")
                    && !etName.getText().toString().equals("")) {
                progressDialog = ProgressDialog.show(AddRetailer.this, "Please wait" , "Working...");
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
            } else
                Toast.makeText(AddRetailer.this.getApplicationContext(), "Please check all the field(s)", Toast.LENGTH_LONG).show();
        }
    };
        
    private void doTask() {
        try {
            // The etUserId text goes in as Mobile. Name is escaped with URLEncoder, which writes a
            // space as "+" ("Ram Kumar" becomes "Ram+Kumar"), while the other values use
            // Uri.encode, which writes it as "%20".
            strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/register.php?UserName=" 
                    + Uri.encode(SharedPrefs.getString("Username",null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password",null))
                    + "&Usertype=Retailer&Mobile=" + Uri.encode(etUserId.getText().toString()) + "&Name=" 
                    + URLEncoder.encode(etName.getText().toString(),"UTF-8") + "&Username1="
                    + Uri.encode(etUsername.getText().toString()));
        } catch (Exception ex) {
            // If building or sending fails, strResponse keeps its previous value, null on the
            // first attempt, and updateUI still shows it.
            ex.printStackTrace();
        }
    }
    
    private void updateUI() {
        clsMethods.ShowAlert("Response", strResponse, AddRetailer.this);
        // The form is cleared after the alert whatever the reply was, so a failed request has to
        // be retyped.
        etUserId.setText("");
        etUsername.setText("");
        etName.setText("");
    }
}
