/*
 * Loads bank details when the screen opens and picks the channel by the "Index" preference. A
 * value of 1 sends an HTTP request with the saved login; a value of 0 sends an SMS command to the
 * stored server number. A worker thread does the work, and the Handler posts the dialog dismissal
 * and the display of strResponse back to the UI thread.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class BankDetails extends Activity {
    
    Handler handler;
    ProgressDialog progressDialog;
    TextView tvBank;
    String strResponse;
    SharedPreferences SharedPrefs;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        setContentView(R.layout.bankdetails);
        
        tvBank = (TextView)findViewById(R.id.tvBank);
        
        progressDialog = ProgressDialog.show(BankDetails.this, "Please wait" , "Working...");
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
    
    private void doTask() {
        // Any other Index, including the -1 default when none is stored, sends nothing and leaves
        // strResponse null, so the view is set with no text.
        if (SharedPrefs.getInt("Index",-1) == 1) {
            strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/" +
                    "bankdetails.php?UserName=" +
                    Uri.encode(SharedPrefs.getString("Username", null)) + "&Password="
                    + Uri.encode(SharedPrefs.getString("Password", null)));
        }
        else if (SharedPrefs.getInt("Index",-1) == 0) {
            // The SMS body is the stored keyword followed by " LST", so keyword "K" sends "K LST".
            // Whatever sendSMS returns is shown as the reply.
            strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null),
                    SharedPrefs.getString("Keyword", null) + " LST");
        }
    }
    
    private void updateUI(){
        try {
            tvBank.setText(strResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
