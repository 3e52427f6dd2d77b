/*
 * Sends a PIN change request to the portal for the logged-in user. The listener requires all three
 * fields to be non-empty and the two new entries to match. It then shows a progress dialog and
 * runs doTask on a worker thread, which builds the URL from the saved login and the typed values.
 * The Handler posts updateUI back to the UI thread to dismiss the dialog, show the reply and clear
 * the fields. The reply is only shown; no preference is written here.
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

public class ChangePIN2 extends Activity {

    Handler handler;
    Button bttnChangePass;
    ProgressDialog progressDialog;
    EditText etOldPass, etNewPass, etCNewPass;
    String strResponse;
    SharedPreferences SharedPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setContentView(R.layout.changepin2);
        etOldPass = (EditText) findViewById(R.id.etOldPass);
        etNewPass = (EditText) findViewById(R.id.etNewPass);
        etCNewPass = (EditText) findViewById(R.id.etCNewPass);
        bttnChangePass = (Button) findViewById(R.id.bttnChangePass);
        bttnChangePass.setOnClickListener(bttnRDListener);
    }

    View.OnClickListener bttnRDListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the empty string is rejected; whitespace-only entries are sent as typed.
            if (!etOldPass.getText().toString().equals("")
                    && !etNewPass.getText().toString().equals("")
                    && !etCNewPass.getText().toString().equals("")) {
                // The new PIN and its confirmation must match character for character, or the
                // toast shows and nothing is sent.
                if (etNewPass.getText().toString().equals(etCNewPass.getText().toString()))
                {
                    progressDialog = ProgressDialog.show(ChangePIN2.this, "Please wait", "Working...");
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
                } else {
                    Toast.makeText(ChangePIN2.this.getApplicationContext(),
                            "New Password not confirmed", Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(ChangePIN2.this.getApplicationContext(),
                        "Please check all the field(s)", Toast.LENGTH_LONG).show();
        }
    };

    private void doTask() {
        // Only Index 1 sends anything. The Index 0 branch is empty, so strResponse keeps its
        // earlier value (null on the first tap), and the alert then shows that.
        if (SharedPrefs.getInt("Index", -1) == 1) {
            // The OldPassword and NewPassword parameters carry the values typed in this form,
            // while Password is the stored login.
            strResponse = clsMethods.getResponse("https://topup-portal.example/mobile1/changepin.php?"
                    + "UserName=" + Uri.encode(SharedPrefs.getString("Username", null))+ "&Password="
                    + Uri.encode(SharedPrefs.getString("Password", null)) + "&OldPassword=" + Uri.encode(etOldPass.getText().toString())
                    + "&NewPassword=" + Uri.encode(etNewPass.getText().toString()));
        } else if (SharedPrefs.getInt("Index", -1) == 0) {
        }
    }

    private void updateUI() {
        // The alert is shown first, then the fields are cleared regardless of the reply.
        clsMethods.ShowAlert("Response", strResponse, ChangePIN2.this);
        etOldPass.setText("");
        etNewPass.setText("");
        etCNewPass.setText("");
    }
}
