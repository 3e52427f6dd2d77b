/*
 * A gate screen that compares the typed PIN with the "PIN" value in "MyPrefs". On a match it
 * closes itself and opens MainMenu; a mismatch shows a toast and the screen stays.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

public class Askpin extends Activity {
	
	String strPIN = null;
	ProgressDialog progressDialog;
	RadioGroup rgSettings;
	SharedPreferences SharedPrefs;
	EditText etPIN;
	Button bttnSaveSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askpin);
		SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
		etPIN = (EditText)findViewById(R.id.etPIN);
		// This is read once at creation. If no PIN is stored it is null, and String.equals never
		// matches null, so the button can never pass.
		strPIN = SharedPrefs.getString("PIN",null);
		bttnSaveSettings = (Button)findViewById(R.id.bttnSaveSettings);
		bttnSaveSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (etPIN.getText().toString().equals(strPIN)) {
					// finish drops this screen, so Back from MainMenu does not return to the PIN
					// prompt.
					finish();
					startActivity(new Intent(getApplicationContext(), MainMenu.class));
				} else {
					Toast.makeText(Askpin.this, "Security PIN is wrong, please try again.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
