/*
 * Shows the home grid of services for a logged-in user, using the name, credentials and phone
 * number kept in the "MyPrefs" shared preferences. prepareList builds the grid's label and icon
 * lists, and a tap is dispatched by comparing the tapped label against fixed strings. Check
 * Balance runs doTask on a worker thread and then updateUI on the main thread through handler,
 * with strResponse carrying the reply between them. refreshData fetches and parses the same reply
 * inline. Both parsers save balance, name and number back to the preferences, and log-out clears
 * them all before opening Settings.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainMenu extends Activity{
	
	private ArrayList<String> listLabel;
	private ArrayList<Integer> listIcon;
	private GridviewAdapter mAdapter;
    private GridView gridView;
    
    /**
     * Reply of the latest balance request, written by doTask or refreshData and read by updateUI;
     * it passes from the worker thread to the main thread through handler.post.
     */
    String strResponse;
    /**
     * Created in onCreate on the main thread, so runnables that worker threads post to it run on
     * the main thread, where views may be touched.
     */
    Handler handler;
    ProgressDialog progressDialog;
    SharedPreferences SharedPrefs;
    
    TextView tvName;
    ImageButton imgLogout, imgCall;
    WebView webview1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
		
		// Must run before the adapter is built, because listLabel and listIcon stay null until
		// prepareList fills them.
		prepareList();
		
		mAdapter = new GridviewAdapter(MainMenu.this, listLabel, listIcon);
		gridView = (GridView) findViewById(R.id.gridView1);
		
		tvName = (TextView)findViewById(R.id.tvName); 
		tvName.setText(SharedPrefs.getString("Name",null));
		
		imgLogout = (ImageButton)findViewById(R.id.imgLogout); 
		imgCall = (ImageButton)findViewById(R.id.imgCall); 
		
		imgLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clear() removes every MyPrefs key, credentials included, and commit() writes
				// synchronously, so the cleared state is saved before the dialog can open
				// Settings.
				SharedPreferences.Editor settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear();
		    	settings.commit();
		    	ShowConfirm("Message","Log Out successfully.", MainMenu.this);
			}
		});
		
		imgCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is the "Number" value that updateUI or refreshData saved from field 4
				// of a balance reply.
				startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:"+SharedPrefs.getString("Number",null)))); 				
			}
		});
		
		gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
        	@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Dispatch is by visible text, so a branch only fires if its string matches a
				// prepareList label exactly; a label with no matching branch does nothing when
				// tapped.
				String label = mAdapter.getItem(position);
				
				if (label.equals("Mobile Recharge")) {
					startActivity(new Intent(getApplicationContext(), MobileRecharge.class));
				}else if (label.equals("DTH Recharge")) {
					startActivity(new Intent(getApplicationContext(), DthRecharge.class));
				}else if (label.equals("Add Retailer")) {
					startActivity(new Intent(getApplicationContext(), AddRetailer.class));
				}else if (label.equals("Data Recharge")) {
					startActivity(new Intent(getApplicationContext(), DataCard.class));
				}else if (label.equals("Postpaid Bills")) {
					startActivity(new Intent(getApplicationContext(), Postpaid.class));    
				}else if (label.equals("Electricity")) {
					startActivity(new Intent(getApplicationContext(), Electricity.class));    	
				}else if (label.equals("Add User")) {
					// Labels and target screens do not share names: "Add User" opens Gas, and
					// "Messages" opens Payment.
					startActivity(new Intent(getApplicationContext(), Gas.class));    
				}else if (label.equals("Insurance")) {
					startActivity(new Intent(getApplicationContext(), Insurance.class));    
				}else if (label.equals("Messages")) {
					startActivity(new Intent(getApplicationContext(), Payment.class));    
				}else if (label.equals("Recharge Reports")) {
					startActivity(new Intent(getApplicationContext(), DMRlist.class)); 	    	
				}else if (label.equals("Profile")) {
					startActivity(new Intent(getApplicationContext(), Profile.class));	    	
				}else if (label.equals("About Us")) {
					startActivity(new Intent(getApplicationContext(), AboutUs.class));
				}else if (label.equals("Payment History")) {
					startActivity(new Intent(getApplicationContext(), Payment.class));
				}else if (label.equals("Check Status")) {
					startActivity(new Intent(getApplicationContext(), CheckDispute.class));
				}else if (label.equals("Search History")) {
					startActivity(new Intent(getApplicationContext(), SearchNumber.class));
				}else if (label.equals("Retailer List")) {
					startActivity(new Intent(getApplicationContext(), RetailerList.class));
				}else if (label.equals("About Us")) {
					startActivity(new Intent(getApplicationContext(), AboutUs.class));
				}else if (label.equals("News")) {
					startActivity(new Intent(getApplicationContext(), ContactUs.class));
				}else if (label.equals("Check Balance")) {
					// The posted runnable first dismisses this dialog and then lets updateUI parse
					// strResponse and show the result.
					progressDialog = ProgressDialog.show(MainMenu.this, "Please wait", "Working...");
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
					}
					.start();
				}else if (label.equals("My Commission")) {
					startActivity(new Intent(getApplicationContext(), CommDetails.class));
				}else if (label.equals("Retailer Trans")) {
					startActivity(new Intent(getApplicationContext(), CreditTransfer.class));
				}else if (label.equals("Ac Report")) {
					startActivity(new Intent(getApplicationContext(), CreditReport.class));
				}else if (label.equals("Recharge History")) {
					startActivity(new Intent(getApplicationContext(), Reports.class));
				}else if (label.equals("Reset PIN")) {
					startActivity(new Intent(getApplicationContext(), ChangePIN.class));
				}else if (label.equals("Change PIN")) {
					startActivity(new Intent(getApplicationContext(), ChangePIN2.class));
				}else if (label.equals("Credit Balance")) {
					startActivity(new Intent(getApplicationContext(), CreditTransfer.class));
				}else if (label.equals("Pin Reset")) {
					startActivity(new Intent(getApplicationContext(), CreditTransfer2.class));
				}else if (label.equals("Search Recharge")) {
					startActivity(new Intent(getApplicationContext(), SearchNumber.class));
				}else if (label.equals("Bank Details")) {
					startActivity(new Intent(getApplicationContext(), BankDetails.class));
				}else if (label.equals("Settings")) {
					// finish() only marks the activity to close; the lines after it still run, so
					// "skip" is set to "n" and Settings starts before this screen goes away.
					finish();
					SharedPreferences.Editor editor = SharedPrefs.edit();
					editor.putString("skip", "n");
					editor.commit();
					startActivity(new Intent(getApplicationContext(), Settings.class));    
				}else if (label.equals("Refresh")) {
					refreshData();
				}else if (label.equals("Log Out")) {
					SharedPreferences.Editor settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear();
			    	settings.commit();
			    	ShowConfirm("Message","Log Out successfully.", MainMenu.this);
				}else if (label.equals("Help")) {
					startActivity(new Intent(getApplicationContext(), HelpMenu.class));
				}
			}
		});
        
        webview1 = (WebView)findViewById(R.id.webview1);
        webview1.getSettings().setJavaScriptEnabled(true);
        
        // Startup uses the same worker-then-handler order as Check Balance: doTask2 runs on the
        // new thread, then the main thread dismisses the dialog and calls updateUI2.
        progressDialog = ProgressDialog.show(MainMenu.this, "Please wait", "Working...");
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
	
	private void doTask2() {}
	
	private void updateUI2() {
		try {
			// Uri.encode percent-encodes each credential, so a password containing & or # cannot
			// break the query string.
			webview1.loadUrl("https://topup.example/mobile1/appdetails.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password",null)) + "&Type=Announcement");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception, including a reply with fewer than five '#' fields, is caught: strResponse
	 * becomes "Error", nothing is committed and no toast appears.
	 */
	public void refreshData() {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			
			String sURL = "https://topup.example/mobile1/checkbal.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) + "&android=1&Password=" + Uri.encode(SharedPrefs.getString("Password",null));
			
			HttpGet httpGet = new HttpGet(sURL);
			HttpResponse rp = httpClient.execute(httpGet);
			strResponse = EntityUtils.toString(rp.getEntity());
			httpClient.getConnectionManager().shutdown();
			
			SharedPreferences.Editor editor = SharedPrefs.edit();
	    	// Index 1 selects the HTTP route, which doTask checks before it chooses between HTTP
	    	// and SMS.
	    	editor.putInt("Index", 1);
	    	// Example: "S#500#Shop#X#9000000000" gives Balance "500", Name "Shop" and Number
	    	// "9000000000"; fields 0 and 3 are not used.
	    	String[] out = strResponse.split("#");
	    	editor.putString("Balance", out[1]);
	    	editor.putString("Name", out[2]);
	    	editor.putString("Number", out[4]);
	    	tvName.setText(out[2]);
			editor.commit();
			Toast.makeText(getApplicationContext(), "Refresh done", Toast.LENGTH_LONG).show();		
		} catch (Exception e) {
			strResponse = "Error";
		}
	}
	
	/**
	 * Ok closes this activity and opens Settings, while cancelling with back only dismisses the
	 * dialog and stays on this screen.
	 */
	public void ShowConfirm(String strTitle, String strText, Context context)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	 
		    alertDialogBuilder
		        .setTitle(strTitle)
		        .setMessage(strText)
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setCancelable(true)
		        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int id) {
		            	finish();
		        		startActivity(new Intent(getApplicationContext(), Settings.class));   
		            }
		          });
	 
		    AlertDialog alertDialog = alertDialogBuilder.create();
		    alertDialog.show();
	}
	
	/**
	 * Builds two parallel lists in which icon i belongs to label i; both hold 19 entries, so any
	 * new entry must go in at the same index in each list.
	 */
	public void prepareList() {
		listLabel = new ArrayList<String>();
		listLabel.add("Mobile Recharge");
		listLabel.add("DTH Recharge");
		listLabel.add("Postpaid Bills");
		listLabel.add("Electricity");
		listLabel.add("Add User");
		listLabel.add("Credit Balance");
		listLabel.add("Pin Reset");
		listLabel.add("Recharge History");
		listLabel.add("Search Recharge");
		listLabel.add("Retailer List");
		listLabel.add("Ac Report");
		listLabel.add("Check Balance");
		listLabel.add("Retailer Trans");
		listLabel.add("Payment History");
		listLabel.add("About Us");
		listLabel.add("Recharge Reports");
		listLabel.add("Profile");
		listLabel.add("Change PIN");
		listLabel.add("Messages");

		listIcon = new ArrayList<Integer>();
		listIcon.add(R.drawable.mobile);
		listIcon.add(R.drawable.dthrecharge);
		listIcon.add(R.drawable.postpaidbills);
		listIcon.add(R.drawable.lamp);
		listIcon.add(R.drawable.gas);
		listIcon.add(R.drawable.ic_cr_dr);
		listIcon.add(R.drawable.ic_cr_dr);
		listIcon.add(R.drawable.ic_down);
		listIcon.add(R.drawable.ic_down);
		listIcon.add(R.drawable.ic_list);
		listIcon.add(R.drawable.ic_hist);
		listIcon.add(R.drawable.ic_ref);
		listIcon.add(R.drawable.ic_account);
		listIcon.add(R.drawable.ic_payrequest);
		listIcon.add(R.drawable.ic_payrequest);
		listIcon.add(R.drawable.ic_payrequest);
		listIcon.add(R.drawable.ic_profile);
		listIcon.add(R.drawable.ic_key);
		listIcon.add(R.drawable.reports);
	}
	
	/**
	 * The "Index" preference picks the transport: 1 sends the balance request over HTTP, and 0
	 * texts the keyword plus " BAL" (e.g. "K BAL") to ServerNo. Any other value, including the
	 * default -1, leaves strResponse unchanged.
	 */
	private void doTask() {
		if (SharedPrefs.getInt("Index", -1) == 1) {
			strResponse = clsMethods.getResponse("https://topup.example/mobile1/checkbal.php?android=1&UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password",null)));
		}
		else if (SharedPrefs.getInt("Index", -1) == 0) {
			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo",null), SharedPrefs.getString("Keyword", null) + " BAL");
		}
	}
	
	/**
	 * A null reply becomes an empty array, and any reply with fewer than five '#' fields is shown
	 * raw with nothing saved. Otherwise the balance is shown and the same fields as in refreshData
	 * are stored, with Index set to 1.
	 */
	private void updateUI() {
		System.out.println(strResponse);
		String[] out = strResponse == null ? new String[0] : strResponse.split("#");
		if (out.length < 5) {
			clsMethods.ShowAlert("Response", strResponse, MainMenu.this);
			return;
		}
		clsMethods.ShowAlert("Response", "Current Balance: " +out[1], MainMenu.this);
		SharedPreferences.Editor editor = SharedPrefs.edit();
		editor.putInt("Index", 1);
		editor.putString("Balance", out[1]);
		editor.putString("Name", out[2]);
		editor.putString("Number", out[4]);
		
		tvName.setText(out[2]);
		editor.commit();
	}

	public static void main(String[] args) {}
}
