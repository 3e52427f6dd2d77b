/*
 * Lists the retailers under the stored login in a four-column table of name, username, mobile and
 * balance. onCreate fetches the full list through doTask. The search button, when its box is not
 * empty, fetches through doTask2 with the box's text as the Number parameter. Both fetches run on
 * a background thread and post back to a main-thread Handler, which dismisses the progress dialog
 * and calls updateUI to parse Retailer elements from the shared strResponse field. updateUI
 * returns early once the activity is destroyed, and onDestroy dismisses the dialog.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RetailerList extends Activity{
	ProgressDialog progressDialog;
	SharedPreferences SharedPrefs;
	TableLayout table;
	TextView tvTitle;
	String strResponse;
	Button bttnSearch;
	Handler handler;
	EditText etSNumber; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.retailerlist);
		table = (TableLayout) findViewById(R.id.tlReport);
		etSNumber = (EditText) findViewById(R.id.etSNumber);
		bttnSearch = (Button) findViewById(R.id.bttnSearch);
		bttnSearch.setOnClickListener(bttnSearchListener);
		progressDialog = ProgressDialog.show(RetailerList.this, "Please wait",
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
	}
	
	View.OnClickListener bttnSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty box puts an error on the field and starts no request or dialog.
			// Whitespace-only text does not count as empty and is sent.
			if (etSNumber.getText().toString().equals("")) {
				etSNumber.setError("Mobile or Username is required");
			} else {
				progressDialog = ProgressDialog.show(RetailerList.this,
						"Please wait", "Working...");
			new Thread() {
				public void run() {
					doTask2();
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							updateUI();
						}
					});
				}
			}.start();
			}
		}
	};
	// the dialog goes with the screen; the work that ends later finds it already dismissed
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * A thrown exception is printed, and strResponse keeps its earlier value, which is null on the
	 * first load.
	 */
	private void doTask() {
		try {
			strResponse = clsMethods.getResponse(
					"https://topup.example/mobile1/retailerlist.php?UserName="
					+ Uri.encode(SharedPrefs.getString("Username", null))
					+ "&Password="
					+ Uri.encode(SharedPrefs.getString("Password", null)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds the URL-encoded search text to the credentials. The text is read from the EditText on
	 * the worker thread, so it is the box's content at the moment the thread runs.
	 */
	private void doTask2() {
		try {
			strResponse = clsMethods
					.getResponse("https://topup.example/mobile1/retailerlist2.php?UserName="
							+ Uri.encode(SharedPrefs.getString("Username", null))
							+ "&Password="
							+ Uri.encode(SharedPrefs.getString("Password", null))
							+ "&Number=" + Uri.encode(etSNumber.getText().toString()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void updateUI() {
		// The posted Runnable can still run after the screen is gone. Returning here keeps
		// updateUI from building views or showing an alert for a destroyed activity. isDestroyed
		// needs API level 17.
		if (isDestroyed()) return;
		try {
			System.out.println(strResponse);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// A null strResponse after a failed fetch throws here and goes to the catch, which
			// shows the raw reply.
			Document doc = db.parse(new InputSource(new ByteArrayInputStream(
					strResponse.getBytes())));
			// Merges adjacent text nodes, so each field's first child carries its full text.
			doc.getDocumentElement().normalize();
			NodeList listOfRecords = doc.getElementsByTagName("Retailer");
			
			// An empty result keeps the previous table and only shows a toast.
			if (listOfRecords.getLength() > 0) {
				table.removeAllViews();
				// The header order Name, Username, Mobile, Balance must stay in step with the
				// addView order on tableRow1 below.
				TableRow tableRow = new TableRow(getApplicationContext());
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Name</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Username</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Mobile</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Balance</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);

				table.addView(tableRow);
				for (int s = 0; s < listOfRecords.getLength(); s++) {
					Node recordNode = listOfRecords.item(s);
					if (recordNode.getNodeType() == Node.ELEMENT_NODE) {
						Element recordElement = (Element) recordNode;
						
						// Each field reads the first child of the first matching descendant. A
						// missing tag or empty text makes item(0) null, and the next call throws.
						// One incomplete Retailer therefore stops the loop, and rows already added
						// stay in place.
						NodeList NameList = recordElement
								.getElementsByTagName("Name");
						Element NameElement = (Element) NameList
								.item(0);
						NameList = NameElement.getChildNodes();
						String Name = NameList.item(0)
								.getNodeValue().trim();
						
						NodeList UsernameList = recordElement
								.getElementsByTagName("Username");
						Element UsernameElement = (Element) UsernameList
								.item(0);
						UsernameList = UsernameElement.getChildNodes();
						String Username = UsernameList.item(0)
								.getNodeValue().trim();

						NodeList mobileList = recordElement
								.getElementsByTagName("Mobile");
						Element mobileElement = (Element) mobileList
								.item(0);
						mobileList = mobileElement.getChildNodes();
						String Mobile = mobileList.item(0)
								.getNodeValue().trim();

						NodeList balanceList = recordElement
								.getElementsByTagName("Balance");
						Element balanceElement = (Element) balanceList
								.item(0);
						balanceList = balanceElement.getChildNodes();
						String Balance = balanceList.item(0)
								.getNodeValue().trim();

						TextView tvName = new TextView(
								getApplicationContext());
						tvName.setText(Name);
						tvName.setPadding(5, 0, 5, 0);
						tvName.setTextColor(Color.BLACK);
						TextView tvUsername = new TextView(
								getApplicationContext());
						tvUsername.setText(Username);
						tvUsername.setPadding(5, 0, 5, 0);
						tvUsername.setTextColor(Color.BLACK);
						TextView tvMobile = new TextView(getApplicationContext());
						tvMobile.setText(Mobile);
						tvMobile.setPadding(5, 0, 5, 0);
						tvMobile.setTextColor(Color.BLACK);
						TextView tvBalance = new TextView(
								getApplicationContext());
						tvBalance.setText(Balance);
						tvBalance.setPadding(5, 0, 5, 0);
						tvBalance.setTextColor(Color.BLACK);
						// Rows get 10 pixels above and below, while the cells carry only side
						// padding.
						TableRow tableRow1 = new TableRow(getApplicationContext());
						tableRow1.setPadding(0, 10, 0, 10);
						tableRow1.addView(tvName);
						tableRow1.addView(tvUsername);
						tableRow1.addView(tvMobile);
						tableRow1.addView(tvBalance);
						table.addView(tableRow1);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "No record(s) found",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

			e.printStackTrace();
			clsMethods.ShowAlert("Response", strResponse, RetailerList.this);
		}
	}
}
