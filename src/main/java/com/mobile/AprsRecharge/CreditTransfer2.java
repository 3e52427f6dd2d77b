/*
 * Lets the user move credit to or take it from another user picked from a server-supplied list.
 * onCreate shows a progress dialog and fetches a comma-separated user list on a worker thread,
 * then posts back to the main thread to fill the spinner. Picking a spinner entry stores its text
 * in selectedItem. The button checks that the amount and its confirmation match and are positive,
 * then sends the transfer on a worker thread and shows the server's reply in an alert. The fields
 * users, selectedItem and strResponse carry data between the worker threads and the main-thread
 * runnables posted through handler.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

public class CreditTransfer2 extends Activity implements AdapterView.OnItemSelectedListener {
    EditText etCTAmount;
    EditText etCTRAmount;
    Button bttnCreditTransfer;
    RadioGroup rgTransType;
    RadioButton rbCredit;
    RadioButton rbDebit;
    ProgressDialog progressDialog;
    Handler handler;
    String strResponse;
    SharedPreferences SharedPrefs;
    Spinner spCreditUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the main thread, so runnables posted to it from the worker
        // threads run where views may be touched.
        handler = new Handler();
        // This preference file supplies the Username, Password and Index values read by both
        // network calls.
        SharedPrefs = getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        setContentView(R.layout.creditransfer2);
        etCTAmount = (EditText) findViewById(R.id.etCTAmount);
        etCTRAmount = (EditText) findViewById(R.id.etCTRAmount);
        bttnCreditTransfer = (Button) findViewById(R.id.bttnCreditTransfer);
        rgTransType = (RadioGroup) findViewById(R.id.rgTransType);
        rbCredit = (RadioButton) findViewById(R.id.rbCredit);
        rbDebit = (RadioButton) findViewById(R.id.rbDebit);
        bttnCreditTransfer.setOnClickListener(bttnRDListener);
        spCreditUser = (Spinner) findViewById(R.id.Edittext_Credit_User);
        spCreditUser.setOnItemSelectedListener(this);
        // The dialog stays up until doTask2 returns and the posted runnable dismisses it.
        progressDialog = ProgressDialog.show(CreditTransfer2.this,
                "Please wait", "Working...");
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
        }

        .start();
    }

    Button.OnClickListener bttnRDListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both fields must be non-empty before anything is parsed or compared.
            if (etCTAmount.getText().toString().equals("")
                    || etCTRAmount.getText().toString().equals(""))
                Toast.makeText(getApplicationContext(),
                        "Please check all the field(s)", Toast.LENGTH_LONG)
                        .show();
            else

            {
                // A parsed value of 0 or below sets an error on the amount field, and nothing is
                // sent.
                if ((Integer.parseInt(etCTAmount.getText().toString())) <= 0)
                    etCTAmount.setError("Pin Cannot be 0000");
                else {
                    // The match is on the strings, not on the numbers, so "100" and "0100" count
                    // as unconfirmed even though both parse to 100.
                    if (etCTAmount.getText().toString()
                            .equals(etCTRAmount.getText().toString())) {
                        // This replaces the progressDialog field, and the runnable posted after
                        // doTask dismisses this new instance.
                        progressDialog = ProgressDialog.show(
                                CreditTransfer2.this, "Please wait",
                                "Working...");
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
                    } else
                        Toast.makeText(getApplicationContext(),
                                "Amount not confirmed", Toast.LENGTH_LONG)
                                .show();
                }
            }
        }
    };

    /**
     * Runs on the main thread after doTask, shows whatever strResponse holds, and then clears both
     * amount fields for the next transfer.
     */
    private void updateUI() {
        clsMethods.ShowAlert("Response", strResponse, this);
        etCTAmount.setText("");
        etCTRAmount.setText("");
    }

    /**
     * Set by doTask2 on the worker thread and read by updateUI2 only after the handler post.
     */
    String[] users = null;

    private void doTask2() {
        {
            // The stored credentials go through Uri.encode so that characters such as '&' or
            // spaces cannot break the query string.
            String urlreceive1 = "https://api.example/mobile1/getusers.php?UserName="
                    + Uri.encode(SharedPrefs.getString("Username", null))
                    + "&Password="
                    + Uri.encode(SharedPrefs.getString("Password", null));
            Log.i("CreditTransfer2", "msg");
            // Each comma-separated piece becomes one spinner entry; for example "A1-x,B2-y" gives
            // two entries, "A1-x" and "B2-y".
            users = clsMethods.getResponse(urlreceive1).split(",");
        }

    }

    private void updateUI2() {
        ArrayAdapter<String> adapter_users = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, users);

        spCreditUser.setAdapter(adapter_users);
    }

    /**
     * Starts empty, and "".split("-")[0] is "", so a send made before any selection carries an
     * empty CreditUser.
     */
    String selectedItem = "";

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        spCreditUser.setSelection(position);
        // Stores the text of the chosen entry, which doTask later cuts at its first hyphen.
        selectedItem = (String) spCreditUser.getSelectedItem();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs on a worker thread. The request is built and strResponse assigned only when the stored
     * Index equals 1.
     */
    private void doTask() {

        int Option = SharedPrefs.getInt("Index", -1);

        if (Option == 1) {
            System.out.println((selectedItem.split("-")[0]));
            strResponse = clsMethods
                    .getResponse("https://api.example/mobile1/CreditTransfer2.php?UserName="
                            + Uri.encode(SharedPrefs.getString("Username", null))
                            + "&Password="
                            + Uri.encode(SharedPrefs.getString("Password", null))
                            + "&TransType=" + (rbCredit.isChecked() ? "C" : "D")
                            + "&Amount="
                            + Uri.encode(etCTAmount.getText().toString())
                            + "&CreditUser="
                            + (selectedItem.split("-"))[0]);
        }
    }

}
