/*
 * Login screen, and the app's router at launch. onCreate first checks "MyPrefs": a stored Index
 * sends the user to Askpin or MainMenu, and so does a stored Username with skip set to "y". The
 * login button sends the username, password and PIN in a GET request on a worker thread, and keeps
 * the reply text in strResponse, or "Error" on an exception. A handler post then runs updateUI on
 * the main thread. On success updateUI stores the credentials and fields from the '#'-separated
 * reply, then opens MainTab or Security depending on whether a PIN is saved.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Settings extends Activity {
	Button bttnSaveSettings;
	EditText etUsername;
	EditText etPassword;
	EditText etKeyword;
	EditText etServerNo;
	EditText etPIN;
	TextView tvForgot;
	TextView tvForgot2;
	ProgressDialog progressDialog;
	SharedPreferences SharedPrefs;
	Handler handler;
	/**
	 * Holds the reply body or the marker "Error". It is set on the worker thread and read by
	 * updateUI after the handler post.
	 */
	String strResponse;
	 
	@Override
    	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.settings); 
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // contains("Status") guards the null default of getString, so equals is only reached when
        // a Status value exists.
        if(SharedPrefs.contains("Index") && SharedPrefs.getInt("Index",-1)==1 && SharedPrefs.contains("Status") && SharedPrefs.getString("Status",null).equals("On")){
    		// finish() does not end onCreate, so the rest of this method still runs and wires up
    		// the views below.
    		finish();
    		startActivity(new Intent(getApplicationContext(), Askpin.class));
    	}else{
	        // Any stored Index that didn't lead to Askpin, for example Index 1 with Status "Off",
	        // opens MainMenu.
	        if (SharedPrefs.contains("Index")) {
	    		finish();
	    		startActivity(new Intent(getApplicationContext(), MainMenu.class));
	    	}
        }
        // A separate check from the one above: a stored Username together with skip equal to "y"
        // also goes straight to MainMenu.
        if(SharedPrefs.contains("Username") && SharedPrefs.getString("skip","").equals("y")){
        	finish();
    		startActivity(new Intent(getApplicationContext(), MainMenu.class));
        }
        tvForgot=(TextView)findViewById(R.id.powered);
	    SpannableString text2=new SpannableString("FORGOT PASSWORD?");
	    tvForgot.setTypeface(null, Typeface.BOLD);
	    // The underline covers the whole string, from 0 to its length.
	    text2.setSpan(new UnderlineSpan(), 0, text2.length(), 0);
	    tvForgot.setMovementMethod(LinkMovementMethod.getInstance());
	    tvForgot.setText(text2, TextView.BufferType.SPANNABLE);
        
        tvForgot2=(TextView)findViewById(R.id.powered2);
	    SpannableString text22=new SpannableString("Not a member? Sign up now.");
	    tvForgot2.setTypeface(null, Typeface.BOLD);
	    text22.setSpan(new UnderlineSpan(), 0, text22.length(), 0);
	    tvForgot2.setMovementMethod(LinkMovementMethod.getInstance());
	    tvForgot2.setText(text22, TextView.BufferType.SPANNABLE);
				   
	    handler=new Handler();
        etUsername = (EditText)this.findViewById(R.id.etUsername);
        etPassword = (EditText)this.findViewById(R.id.etPassword);
        etPIN = (EditText)this.findViewById(R.id.etPIN);
        
        bttnSaveSettings = (Button)this.findViewById(R.id.bttnSaveSettings);
        bttnSaveSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
				    // save the settings
				    if (!etUsername.getText().toString().equals("") && !etPassword.getText().toString().equals("")){
				    	
				    		progressDialog = ProgressDialog.show(Settings.this, "Please wait",
									"Working...");
				    		new Thread() {
								public void run() {
									try{
										HttpClient client = new DefaultHttpClient();
										// Each field is Uri-encoded so that spaces or '&' in the
										// credentials don't break up the query string.
										HttpGet del = new HttpGet("https://topup.example/mobile1/Authenticaton.php?UserName="+Uri.encode(etUsername.getText().toString())+"&android=1&Password="+Uri.encode(etPassword.getText().toString())+"&PIN="+Uri.encode(etPIN.getText().toString()));
										HttpResponse rp = client.execute(del);
										strResponse = EntityUtils.toString(rp.getEntity());
										// Connections are released only after EntityUtils has read
										// the whole body.
										client.getConnectionManager().shutdown();
									}catch(Exception ex){
										Log.i(strResponse, "");
										// "Error" is the marker that the third branch of updateUI
										// looks for.
										strResponse="Error";
									}
									Log.i("info", strResponse);
									handler.post(new Runnable() {
										public void run() {
											// updateUI runs before the dismiss; on success it has
											// already called finish() and started the next
											// activity.
											updateUI();								
											progressDialog.dismiss();
										}
									});
								}
							}.start();
				    } else {
				    	Toast.makeText(Settings.this, "Please fill all the field(s)", Toast.LENGTH_LONG).show();
			        } 
				}
        });
        
    }
    private void updateUI(){
		// Substring tests, checked in order, so a reply that contains both "true" and "false"
		// counts as a success.
		if (strResponse.indexOf("true") != -1) {
	    	SharedPreferences.Editor editor = SharedPrefs.edit();   	
	    	editor.putInt("Index", 1);
	    	editor.putString("Username",etUsername.getText().toString());
	    	editor.putString("Password",etPassword.getText().toString());
	    	// The reply needs at least five '#'-separated fields; out[3] is not stored. For
	    	// example, "true#B#N#X#M" stores Balance "B", Name "N" and Number "M".
	    	String out[] = strResponse.split("#");
	    	editor.putString("Balance", out[1]);
	    	editor.putString("Name", out[2]);
	    	editor.putString("Number", out[4]);
	    	// Committed before the next activity starts, so that activity reads the new Username,
	    	// Password and Index.
	    	editor.commit();
	    	finish();
	    	Toast.makeText(this, "Settings saved successfully", Toast.LENGTH_SHORT).show(); 
	    	// A PIN saved earlier by Security leads to MainTab; without one the user goes to
	    	// Security to set one.
	    	if (SharedPrefs.contains("PIN")) {
	    		startActivity(new Intent(getApplicationContext(), MainTab.class));
	    	}else{
	    		startActivity(new Intent(getApplicationContext(), Security.class));
	    	}
	    } else if (strResponse.indexOf("false") != -1) {
	    	Toast.makeText(this, "Username or PIN is incorrect", Toast.LENGTH_LONG).show();
	    }else if(strResponse.indexOf("Error") != -1){
	    	Toast.makeText(this, "Hmm, something went wrong, try again.", Toast.LENGTH_LONG).show();
	    }
	}   
}
