/*
 * Lets the user turn PIN protection on or off and set a PIN of four characters, saved in "MyPrefs"
 * under "Status" and "PIN", and then opens MainMenu. Skip opens MainMenu without writing anything.
 * Settings reads these keys: at launch, Index 1 with Status "On" routes to Askpin, and a login
 * with no stored PIN routes here.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class Security extends Activity {
	RadioButton rbOn;
	RadioButton rbOff;
	EditText etPIN;
	EditText etCPIN;
	Button bttnSaveSettings;
	Button bttnSkip;
	ProgressDialog progressDialog;
	SharedPreferences SharedPrefs;
	RadioGroup rgSettings;
	 
	@Override
    	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.security); 
        
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        
        rbOn = (RadioButton)this.findViewById(R.id.rbOn);
        rbOff = (RadioButton)this.findViewById(R.id.rbOff);
        etPIN = (EditText)this.findViewById(R.id.etPIN);
        etCPIN = (EditText)this.findViewById(R.id.etCPIN);
        bttnSaveSettings = (Button)this.findViewById(R.id.bttnSaveSettings);
        bttnSkip = (Button)this.findViewById(R.id.bttnSkip);
        rgSettings = (RadioGroup)this.findViewById(R.id.rgSettings);
        
        bttnSaveSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
				    // Both halves need the same two filled fields, so this reduces to one radio
				    // button checked and both PIN fields non-empty. If neither radio button is
				    // checked, the "fill all" toast is shown.
				    if (((rbOff.isChecked() && !etPIN.getText().toString().equals("") && !etCPIN.getText().toString().equals("")) || (rbOn.isChecked() && !etPIN.getText().toString().equals("") && !etCPIN.getText().toString().equals("")))) {
				    	SharedPreferences.Editor editor = SharedPrefs.edit();
				    	// Mismatch is checked before length, so "12" against "13" reports "PIN not
				    	// confirmed" rather than the length message.
				    	if(!etPIN.getText().toString().equals(etCPIN.getText().toString())){
				    		Toast.makeText(Security.this, "PIN not confirmed", Toast.LENGTH_LONG).show();
				    	}else
				    	if(etPIN.getText().toString().length()==4 && etCPIN.getText().toString().length()==4){
					    	if(rbOn.isChecked() ){
					    		editor.putString("Status","On");
					    	}else{
					    		editor.putString("Status","Off");
					    	}
					    	
					    	editor.putString("PIN",etPIN.getText().toString());
					    	// commit writes synchronously, so the Status and PIN values are stored
					    	// before the next activity starts reading them.
					    	editor.commit();
					    	finish();
					    	// Uses the application context, so the toast still shows after
					    	// finish() closes this activity.
					    	Toast.makeText(getApplicationContext(), "Security settings saved successfully", Toast.LENGTH_SHORT).show();
					    	startActivity(new Intent(getApplicationContext(), MainMenu.class));
				    	}else{
				    		Toast.makeText(Security.this, "PIN no must be 4 digits only", Toast.LENGTH_LONG).show();
				    	}
				    } else {
				    	Toast.makeText(Security.this, "Please fill all the field(s)", Toast.LENGTH_LONG).show();
			        } 
				}
        });
        
        bttnSkip.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	// Leaves "Status" and "PIN" unchanged, so the next login in Settings still
				    	// sees no PIN and routes back here.
				    	finish();
				    	startActivity(new Intent(getApplicationContext(), MainMenu.class));			    	
				    } 
				});
        
    }
     
 }
