/*
 * Shows a fixed menu of account and information screens as an icon list and opens the screen that
 * matches the tapped entry. onCreate binds the parallel label and icon arrays to a CustomList
 * adapter. The click listener maps the tapped position back to its label and walks an if-else
 * chain of label comparisons to choose which activity to start. The "Log Out" entry instead
 * empties the "MyPrefs" preferences file and shows a dialog through ShowConfirm, whose OK button
 * closes this screen and opens Settings.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MoreMain extends Activity {
	
	ListView list;
	
	SharedPreferences SharedPrefs;
	
	/**
	 * Labels shown in the list, where index i pairs with imageId[i], so both arrays must keep the
	 * same length and order (12 entries each). The click handler matches on these exact strings,
	 * so renaming an entry here needs the same change in the if-else chain.
	 */
	String[] web = { "Credit Balance", "Retailer List", "Ledger Report", "Payment Summary", "Bank Details", "About Us", "My Commission",
			"Profile", "Change Password", "About Us", "Contact Us", "Log Out" };
	Integer[] imageId = { R.drawable.ic_cr_dr, R.drawable.ic_list, R.drawable.ic_hist, R.drawable.ic_account, R.drawable.ic_bank, R.drawable.ic_payrequest, R.drawable.ic_comm,
			R.drawable.ic_profile, R.drawable.ic_key, R.drawable.ic_aboutus, R.drawable.ic_contact, R.drawable.ic_logout };
	
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moremain);
        
    	// Handle on the same "MyPrefs" file that the log-out branch clears.
    	SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        
		CustomList adapter = new CustomList(MoreMain.this, web, imageId);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes web directly, so the row at position 2 gives "Ledger
				// Report" and opens CreditReport. Comparisons are exact and case-sensitive, and
				// the first matching branch wins, so both "About Us" rows (positions 5 and 9) open
				// AboutUs through the earlier branch. A label that matches no branch does nothing.
				String selectedItem = web[position];
				if (selectedItem.equals("Mobile Recharge")){
					startActivity(new Intent(getApplicationContext(), MobileRecharge.class));
				}else if (selectedItem.equals("DTH Recharge")){
					startActivity(new Intent(getApplicationContext(), DthRecharge.class));
				}else if (selectedItem.equals("Data Recharge")){
					startActivity(new Intent(getApplicationContext(), DataCard.class));
				}else if (selectedItem.equals("Postpaid Bills")){
					startActivity(new Intent(getApplicationContext(), Postpaid.class));
				}else if (selectedItem.equals("Electricity")){
					startActivity(new Intent(getApplicationContext(), Electricity.class));
				}else if (selectedItem.equals("Add User")){
					startActivity(new Intent(getApplicationContext(), Gas.class));
				}else if (selectedItem.equals("Insurance")){
					startActivity(new Intent(getApplicationContext(), Insurance.class));
				}else if (selectedItem.equals("Profile")){
					startActivity(new Intent(getApplicationContext(), Profile.class));
				}else if (selectedItem.equals("About Us")){
					startActivity(new Intent(getApplicationContext(), AboutUs.class));
				}else if (selectedItem.equals("Ledger Report")){
					startActivity(new Intent(getApplicationContext(), CreditReport.class));
				}else if (selectedItem.equals("Payment Summary")){
					startActivity(new Intent(getApplicationContext(), Payment.class));
				}else if (selectedItem.equals("Check Status")){
					startActivity(new Intent(getApplicationContext(), CheckDispute.class));
				}else if (selectedItem.equals("Search History")){
					startActivity(new Intent(getApplicationContext(), SearchNumber.class));
				}else if (selectedItem.equals("Retailer List")){
					startActivity(new Intent(getApplicationContext(), RetailerList.class));
				}else if (selectedItem.equals("About Us")){
					startActivity(new Intent(getApplicationContext(), AboutUs.class));
				}else if (selectedItem.equals("Contact Us")){
					startActivity(new Intent(getApplicationContext(), ContactUs.class));
				} else if (selectedItem.equals("My Commission")){
					startActivity(new Intent(getApplicationContext(), CommDetails.class));
				} else if (selectedItem.equals("Change Password")){
					startActivity(new Intent(getApplicationContext(), ChangePIN.class));
				} else if (selectedItem.equals("Credit Balance")){
					startActivity(new Intent(getApplicationContext(), CreditTransfer.class));
				} else if (selectedItem.equals("Bank Details")){
					startActivity(new Intent(getApplicationContext(), BankDetails.class));
				} else if (selectedItem.equals("Log Out")){
					SharedPreferences preferences = getSharedPreferences("MyPrefs",MODE_PRIVATE);				   
					// clear() removes every key in "MyPrefs" and commit() writes synchronously, so
					// the data is gone before the dialog appears.
					preferences.edit().clear().commit();					
					
					ShowConfirm("Message", "Log Out successfully.", MoreMain.this);
				} else if (selectedItem.equals("Help")){
					startActivity(new Intent(getApplicationContext(), HelpMenu.class));
				}
				
				
			}
		});

    }

	/**
	 * Shows an informational dialog with a single "Ok" button. The passed context is used only to
	 * build the dialog, while the button acts on this activity.
	 */
	public void ShowConfirm(String strTitle, String strText, Context context){	  
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

      alertDialogBuilder.setTitle(strTitle);
      alertDialogBuilder.setMessage(strText)
      .setIcon(android.R.drawable.ic_dialog_info)
      .setCancelable(true)        
      .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      	public void onClick(DialogInterface dialog, int id){
      		// finish only marks this activity to close, so the startActivity call after it still
      		// runs and launches Settings.
      		finish();
      		startActivity(new Intent(getApplicationContext(), Settings.class));
      	}
      });  

      AlertDialog alertDialog = alertDialogBuilder.create();

      alertDialog.show();
    }
	

}
