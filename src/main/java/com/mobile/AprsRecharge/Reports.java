/*
 * Displays recharge records for the stored login as a twelve-column table. On creation and on
 * every search tap, a background thread calls doTask, which fetches an XML reply with the saved
 * username and password, adding the spinner's status once one has been chosen. The thread then
 * posts to a Handler made on the main thread, which dismisses the progress dialog and calls
 * updateUI. The reply passes between threads only through the strResponse field. updateUI turns
 * each Recharge element into a row, and shows the raw reply in an alert when parsing or reading
 * any record fails.
 */
package com.mobile.AprsRecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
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

public class Reports extends Activity implements AdapterView.OnItemSelectedListener{
	/**
	 * Shown before each fetch and dismissed by the posted Runnable. Each search reassigns the
	 * field, so a Runnable dismisses whichever dialog the field holds when it runs.
	 */
	ProgressDialog progressDialog;
	SharedPreferences SharedPrefs;
	TableLayout table;
	TextView tvTitle;
	/**
	 * Raw reply, written by the worker thread in doTask and read on the main thread in updateUI.
	 * When the fetch throws, it stays null, or keeps the previous reply.
	 */
	String strResponse;
	Button bttnSearch;
	/**
	 * Created in onCreate on the main thread, so Runnables posted to it run there. updateUI needs
	 * that because it builds and adds views.
	 */
	Handler handler;
	Spinner spStatus;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		setContentView(R.layout.reports);

		spStatus = (Spinner)findViewById(R.id.Edittext_Credit_User);
		spStatus.setOnItemSelectedListener(this);
		table = (TableLayout) findViewById(R.id.tlReport);
		bttnSearch = (Button) findViewById(R.id.bttnSearch);
		bttnSearch.setOnClickListener(bttnSearchListener);
		progressDialog = ProgressDialog.show(Reports.this, "Please wait",
				"Working...");

		// The fetch runs off the main thread, and the dismiss-and-render step is posted only after
		// doTask returns, so updateUI reads strResponse once this thread's fetch has finished.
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
	
	/**
	 * Repeats the onCreate fetch with whatever status the spinner last reported. Each tap starts
	 * its own thread, so quick taps run overlapping fetches that share strResponse.
	 */
	View.OnClickListener bttnSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			progressDialog = ProgressDialog.show(Reports.this, "Please wait",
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
	};
	/**
	 * Null until the spinner first reports a selection. From then on doTask takes the
	 * status-filtered request, and nothing here sets it back to null.
	 */
	String selectedItem = null;
	/**
	 * Fills strResponse from clsMethods.getResponse. Any exception is printed and swallowed, which
	 * leaves strResponse as it was, so updateUI then works on null or on the previous reply.
	 */
	private void doTask() {
		try {
			// Without a chosen status the full report is fetched
			if (selectedItem == null)
				strResponse = clsMethods.getResponse(
					"https://topup.example/mobile1/MobReport.php?UserName="
							+ Uri.encode(SharedPrefs.getString("Username", null))
							+ "&Password="
							+ Uri.encode(SharedPrefs.getString("Password", null)));
			else
				strResponse = clsMethods.getResponse(
						"https://topup.example/mobile1/MobReport2.php?UserName="
								+ Uri.encode(SharedPrefs.getString("Username", null))
								+ "&Password="
								+ Uri.encode(SharedPrefs.getString("Password", null))
								+ "&status="
								+ selectedItem);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Re-selecting the reported position and reading the item back stores the chosen label, and
	 * the cast requires the spinner's items to be Strings. Choosing a status does not fetch by
	 * itself; the new value is used on the next search tap.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		spStatus.setSelection(position);
		selectedItem = (String) spStatus.getSelectedItem();
	}

	/**
	 * Leaves selectedItem at its last value, so the previous filter stays in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Parses strResponse as XML and rebuilds the table as a bold header row followed by one row
	 * per Recharge element. It runs on the main thread through the handler. A null reply,
	 * malformed XML, a missing child tag or an empty tag text throws inside the try and ends in
	 * the catch. Rows added before that point stay, because the table is filled in place.
	 */
	private void updateUI() {
		try {
			System.out.println(strResponse);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(
					new ByteArrayInputStream(strResponse.getBytes())));
			// Merges adjacent text nodes, so that item(0) of each field's children holds the
			// field's whole text rather than a fragment.
			doc.getDocumentElement().normalize();
			// Matches Recharge elements at any depth, in document order.
			NodeList listOfRecords = doc.getElementsByTagName("Recharge");
			// With no records, the old table is left as it was and only a toast is shown. Clearing
			// happens only when there is something to draw.
			if (listOfRecords.getLength() > 0) {
				table.removeAllViews();
				// Header cells are added in the same order as the data cells appended to tableRow1
				// below. Changing one list without the other misaligns the columns.
				TableRow tableRow = new TableRow(getApplicationContext());
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Id</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Operator</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Number</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Op.Bal</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Amount</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Commamt</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Clo.Bal</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Status</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>User</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Mode</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Date</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				tvTitle = new TextView(getApplicationContext());
				tvTitle.setText(Html.fromHtml("<b>Op.Ref.</b>"));
				tvTitle.setPadding(5, 5, 5, 5);
				tvTitle.setTextColor(Color.BLACK);
				tableRow.addView(tvTitle);
				table.addView(tableRow);
				
				for (int s = 0; s < listOfRecords.getLength(); s++) {
					Node recordNode = listOfRecords.item(s);
					if (recordNode.getNodeType() == Node.ELEMENT_NODE) {
						Element recordElement = (Element) recordNode;
						// Each field takes the first matching descendant of the record, then that
						// element's first child, trimmed of surrounding whitespace. item(0) is
						// null when the tag or its text is absent; the following call then throws,
						// and the whole update ends in the catch.
						NodeList RechargeIdList = recordElement
								.getElementsByTagName("Id");
						Element RechargeIdElement = (Element) RechargeIdList
								.item(0);
						RechargeIdList = RechargeIdElement.getChildNodes();
						String RechargeId = RechargeIdList.item(0)
								.getNodeValue().trim();
						NodeList OperatorList = recordElement
								.getElementsByTagName("Operator");
						Element OperatorElement = (Element) OperatorList
								.item(0);
						OperatorList = OperatorElement.getChildNodes();
						String Company = OperatorList.item(0)
								.getNodeValue().trim();
						NodeList AmountList = recordElement
								.getElementsByTagName("Amount");
						Element AmountElement = (Element) AmountList.item(0);
						AmountList = AmountElement.getChildNodes();
						String Amount = AmountList.item(0)
								.getNodeValue().trim();
						NodeList DateList = recordElement
								.getElementsByTagName("Date");
						Element DateElement = (Element) DateList.item(0);
						DateList = DateElement.getChildNodes();
						String RechargeDate = DateList.item(0)
								.getNodeValue().trim();
						NodeList StatusList = recordElement
								.getElementsByTagName("Status");
						Element StatusElement = (Element) StatusList.item(0);
						StatusList = StatusElement.getChildNodes();
						String Status = StatusList.item(0)
								.getNodeValue().trim();
						NodeList MobileList = recordElement
								.getElementsByTagName("Number");
						Element MobileElement = (Element) MobileList.item(0);
						MobileList = MobileElement.getChildNodes();
						String Number = MobileList.item(0)
								.getNodeValue().trim();
						NodeList OpeningBalList = recordElement
								.getElementsByTagName("OpeningBal");
						Element OpeningBalElement = (Element) OpeningBalList
								.item(0);
						OpeningBalList = OpeningBalElement.getChildNodes();
						String OpeningBal = OpeningBalList.item(0)
								.getNodeValue().trim();
						NodeList CommAmtList = recordElement
								.getElementsByTagName("CommAmt");
						Element CommAmtElement = (Element) CommAmtList.item(0);
						CommAmtList = CommAmtElement.getChildNodes();
						String CommAmt = CommAmtList.item(0)
								.getNodeValue().trim();
						NodeList ClosingBalList = recordElement
								.getElementsByTagName("ClosingBal");
						Element ClosingBalElement = (Element) ClosingBalList
								.item(0);
						ClosingBalList = ClosingBalElement.getChildNodes();
						String ClosingBal = ClosingBalList.item(0)
								.getNodeValue().trim();
						NodeList UserList = recordElement
								.getElementsByTagName("User");
						Element UserElement = (Element) UserList.item(0);
						UserList = UserElement.getChildNodes();
						String User = UserList.item(0)
								.getNodeValue().trim();
						NodeList ModeList = recordElement
								.getElementsByTagName("Mode");
						Element ModeElement = (Element) ModeList.item(0);
						ModeList = ModeElement.getChildNodes();
						String Mode = ModeList.item(0)
								.getNodeValue().trim();
						NodeList OperatorRefList = recordElement
								.getElementsByTagName("OperatorRef");
						// Unlike the other fields, an empty OperatorRef element gives an empty
						// string instead of an exception, and its text is not trimmed. The element
						// itself must still exist.
						NodeList OperatorRef1 = OperatorRefList.item(0)
								.getChildNodes();
						// The operator reference may be empty
						String OperatorRef = "";
						if (OperatorRef1.item(0) != null)
							OperatorRef = OperatorRef1.item(0)
								.getNodeValue();

						// Data cells get 5 pixels of side padding and none above or below.
						// Vertical spacing comes from the padding set on tableRow1.
						TextView tvRechargeId = new TextView(
								getApplicationContext());
						tvRechargeId.setText(RechargeId);
						tvRechargeId.setPadding(5, 0, 5, 0);
						tvRechargeId.setTextColor(Color.BLACK);
						TextView tvCompany = new TextView(
								getApplicationContext());
						tvCompany.setText(Company);
						tvCompany.setPadding(5, 0, 5, 0);
						tvCompany.setTextColor(Color.BLACK);
						TextView tvOpeningBal = new TextView(
								getApplicationContext());
						tvOpeningBal.setText(OpeningBal);
						tvOpeningBal.setPadding(5, 0, 5, 0);
						tvOpeningBal.setTextColor(Color.BLACK);
						TextView tvAmount = new TextView(getApplicationContext());
						tvAmount.setText(Amount);
						tvAmount.setPadding(5, 0, 5, 0);
						tvAmount.setTextColor(Color.BLACK);
						TextView tvCommAmt = new TextView(getApplicationContext());
						tvCommAmt.setText(CommAmt);
						tvCommAmt.setPadding(5, 0, 5, 0);
						tvCommAmt.setTextColor(Color.BLACK);
						TextView tvClosingBal = new TextView(
								getApplicationContext());
						tvClosingBal.setText(ClosingBal);
						tvClosingBal.setPadding(5, 0, 5, 0);
						tvClosingBal.setTextColor(Color.BLACK);
						TextView tvRechargeDate = new TextView(
								getApplicationContext());
						tvRechargeDate.setText(RechargeDate);
						tvRechargeDate.setPadding(5, 0, 5, 0);
						tvRechargeDate.setTextColor(Color.BLACK);
						TextView tvStatus = new TextView(getApplicationContext());
						tvStatus.setText(Status);
						tvStatus.setPadding(5, 0, 5, 0);
						// The comparison is exact and case-sensitive: Failure is red, Success
						// green, Pending rgb(255,170,0) and Reversed rgb(204,51,0). Any other
						// text, for example success in lower case, never reaches setTextColor and
						// keeps the TextView's default colour.
						if (Status.equals("Failure"))
							tvStatus.setTextColor(Color.RED);
						else if (Status.equals("Success"))
							tvStatus.setTextColor(Color.GREEN);
						else if (Status.equals("Pending"))
							tvStatus.setTextColor(Color.rgb(255, 170, 0));
						else if (Status.equals("Reversed"))
							tvStatus.setTextColor(Color.rgb(204, 51, 0));
						TextView tvUser = new TextView(
								getApplicationContext());
						tvUser.setText(User);
						tvUser.setPadding(5, 0, 5, 0);
						tvUser.setTextColor(Color.BLACK);
						TextView tvMode = new TextView(
								getApplicationContext());
						tvMode.setText(Mode);
						tvMode.setPadding(5, 0, 5, 0);
						tvMode.setTextColor(Color.BLACK);
						TextView tvOperatorRef = new TextView(
								getApplicationContext());
						tvOperatorRef.setText(OperatorRef);
						tvOperatorRef.setPadding(5, 0, 5, 0);
						tvOperatorRef.setTextColor(Color.BLACK);
						TextView tvNumber = new TextView(getApplicationContext());
						tvNumber.setText(Number);
						tvNumber.setPadding(5, 0, 5, 0);
						tvNumber.setTextColor(Color.BLACK);
						TableRow tableRow1 = new TableRow(getApplicationContext());
						tableRow1.setPadding(0, 10, 0, 10);
						// This order, Id through Op.Ref., matches the header row. tvNumber is
						// created last but placed third.
						tableRow1.addView(tvRechargeId);
						tableRow1.addView(tvCompany);
						tableRow1.addView(tvNumber);
						tableRow1.addView(tvOpeningBal);
						tableRow1.addView(tvAmount);
						tableRow1.addView(tvCommAmt);
						tableRow1.addView(tvClosingBal);
						tableRow1.addView(tvStatus);
						tableRow1.addView(tvUser);
						tableRow1.addView(tvMode);
						tableRow1.addView(tvRechargeDate);
						tableRow1.addView(tvOperatorRef);
						table.addView(tableRow1);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "No record(s) found",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

			// Showing the raw reply lets a server message that is not valid report XML still be
			// read. After a failed fetch, it shows null or the previous reply.
			e.printStackTrace();
			clsMethods.ShowAlert("Response", strResponse, Reports.this);
		}
	}
}
