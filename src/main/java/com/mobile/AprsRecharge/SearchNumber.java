/*
 * Looks up the recharge records for a mobile number and shows them as a table. The click listener
 * rejects an empty number, shows a progress dialog and starts a worker thread. That thread's
 * doTask sends the stored Username and Password together with the number, and keeps the reply in
 * strResponse. The handler then posts back to the main thread, which dismisses the dialog and
 * calls updateUI. updateUI parses the reply as XML, adds a bold header row and then one row per
 * Recharge element. An empty result gives a toast, and any exception shows the raw reply in an
 * alert.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SearchNumber extends Activity {
	EditText etSNumber;
	Button bttnSearch;
	SharedPreferences SharedPrefs;
	/**
	 * Raw reply text, written by doTask on the worker thread and read by updateUI on the main
	 * thread only after the handler post, so the two never run at once for one search.
	 */
	String strResponse;
	ProgressDialog progressDialog;
	/**
	 * Built in onCreate on the main thread, so the Runnables posted to it run where views may be
	 * changed.
	 */
	Handler handler;
	TableLayout table;
	WebView browser;
	/**
	 * Reused for each of the twelve header cells, so after the header is built it refers only to
	 * the last one.
	 */
	TextView tvTitle;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    handler=new Handler();
	    
	    // The same "MyPrefs" store that Settings fills with Username and Password after a
	    // successful login; doTask reads those two keys from it.
	    SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
	    
	    setContentView(R.layout.searchno); 

	    etSNumber=(EditText)this.findViewById(R.id.etSNumber);
	    
	    bttnSearch = (Button)findViewById(R.id.bttnSearch);
	    
	    bttnSearch.setOnClickListener(bttnSearchListener); 
	    
	    table = (TableLayout)findViewById(R.id.tlReport);
	  }

	 
	 
	 
		View.OnClickListener bttnSearchListener = new View.OnClickListener() {
			 public void onClick(View v) {	 
				 // Only an exact empty string is rejected; a number made only of spaces passes and
				 // is sent as typed.
				 if(etSNumber.getText().toString().equals("")){
					 etSNumber.setError("Number is required");
				 }else{
					 // Kept in a field so the Runnable posted after the request can dismiss this
					 // same dialog.
					 progressDialog = ProgressDialog.show(SearchNumber.this, "Please wait","Working...");
						
				    	new Thread() {
							public void run() {
								doTask();
								// Posted after doTask returns whether or not the request worked,
								// because doTask catches its own exceptions.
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
		 
		 private void doTask(){
			 try{
				 // Each value goes through Uri.encode so that characters such as spaces or '&' in
				 // the credentials or number stay inside their own query parameter.
				 strResponse = clsMethods.getResponse("https://topup.example/mobile1/MobNoReport.php?UserName="+Uri.encode(SharedPrefs.getString("Username", null))+"&Password="+Uri.encode(SharedPrefs.getString("Password", null))+"&Number="+Uri.encode(etSNumber.getText().toString()));
			 	}catch(Exception ex){
			 		// On failure strResponse keeps its value from the previous search, or null on
			 		// the first one, and updateUI still runs on it.
			 		ex.printStackTrace();
			 }
		 }
		 
		 private void updateUI(){
			 try{
				    System.out.println(strResponse);
				    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				    try{
				    	// refuse DOCTYPE declarations so external entities are never resolved
				    	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				    }catch(ParserConfigurationException pce){
				    	// parser does not support the feature; keep its defaults
				    }
				    DocumentBuilder db = dbf.newDocumentBuilder();
				    // A null strResponse throws here; the outer catch then shows the alert with
				    // that value.
				    InputSource is = new InputSource(new ByteArrayInputStream(strResponse.getBytes()));
				    Document doc = db.parse(is);
				    // Merges adjacent text nodes, so that item(0) of each field element below
				    // holds the field's whole text and not just the first piece.
				    doc.getDocumentElement().normalize();
				    NodeList listOfRecords = doc.getElementsByTagName("Recharge");
				    

				    // With no Recharge elements the table is not cleared and still shows the
				    // previous search's rows.
				    if(listOfRecords.getLength()>0){
					    // Clears earlier results so that repeated searches don't pile rows on top
					    // of each other.
					    table.removeAllViews();
					    // Header of twelve columns. Their order must match the order in which the
					    // data cells are added to tableRow2 further down.
					    TableRow tableRow = new TableRow(getApplicationContext());
					    tvTitle = new TextView(getApplicationContext());
			 			// Html.fromHtml turns the <b> tags into bold text for the column titles.
			 			tvTitle.setText(Html.fromHtml("<b>Id</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Operator</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Number</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Op.Bal</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Amount</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Commamt</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Clo.Bal</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Status</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>User</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Mode</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Date</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			tvTitle = new TextView(getApplicationContext());
			 			tvTitle.setText(Html.fromHtml("<b>Op.Ref.</b>"));
			 			tvTitle.setPadding(5,5,5,5);
			 			tvTitle.setTextColor(Color.BLACK);
			 			tableRow.addView(tvTitle);
			 			table.addView(tableRow);
			 			
			 			
				    for (int s = 0; s < listOfRecords.getLength(); s++) { 
				      Node recordNode = listOfRecords.item(s);
				      // Filters out any non-element nodes before the cast to Element.
				      if (recordNode.getNodeType() == Node.ELEMENT_NODE) {
		
				        Element recordElement = (Element) recordNode;
				        // getElementsByTagName searches all descendants, and item(0) takes the
				        // first match in document order. Each of these eleven fields must exist
				        // and contain text. A missing tag or empty element throws
				        // NullPointerException, and the outer catch turns it into the alert, while
				        // rows already added stay in the table.
				        NodeList RechargeIdList = recordElement.getElementsByTagName("Id");
				        Element RechargeIdElement = (Element) RechargeIdList.item(0);
				        NodeList textRechargeId = RechargeIdElement.getChildNodes();
				        String RechargeId=textRechargeId.item(0).getNodeValue().trim();
				       
	
				        NodeList OperatorList = recordElement.getElementsByTagName("Operator");
				        Element OperatorElement = (Element) OperatorList.item(0);
				        NodeList textOperator = OperatorElement.getChildNodes();
				        // The Operator text is stored as Company and shown under the "Operator"
				        // header.
				        String Company=textOperator.item(0).getNodeValue().trim();

				        
				        NodeList AmountList = recordElement.getElementsByTagName("Amount");
				        Element AmountElement = (Element) AmountList.item(0);
				        NodeList textAmount = AmountElement.getChildNodes();
				        String Amount=textAmount.item(0).getNodeValue().trim();

				        
				        NodeList DateList = recordElement.getElementsByTagName("Date");
				        Element DateElement = (Element) DateList.item(0);
				        NodeList textDate = DateElement.getChildNodes();
				        String RechargeDate=textDate.item(0).getNodeValue().trim();

				        
				        NodeList StatusList = recordElement.getElementsByTagName("Status");
				        Element StatusElement = (Element) StatusList.item(0);
				        NodeList textStatus = StatusElement.getChildNodes();
				        String Status=textStatus.item(0).getNodeValue().trim();
				        
				        NodeList NumberList  = recordElement.getElementsByTagName("Number");
				        Element NumberElement = (Element) NumberList.item(0);
				        NodeList textNumber = NumberElement.getChildNodes();
				        String Number=textNumber.item(0).getNodeValue().trim();
				        
				        NodeList OpeningBalList  = recordElement.getElementsByTagName("OpeningBal");
				        Element OpeningBalElement = (Element) OpeningBalList.item(0);
				        NodeList textOpeningBal = OpeningBalElement.getChildNodes();
				        String OpeningBal=textOpeningBal.item(0).getNodeValue().trim();
				        
				        NodeList CommAmtList  = recordElement.getElementsByTagName("CommAmt");
				        Element CommAmtElement = (Element) CommAmtList.item(0);
				        NodeList textCommAmt = CommAmtElement.getChildNodes();
				        String CommAmt=textCommAmt.item(0).getNodeValue().trim();
				        
				        NodeList ClosingBalList  = recordElement.getElementsByTagName("ClosingBal");
				        Element ClosingBalElement = (Element) ClosingBalList.item(0);
				        NodeList textClosingBal = ClosingBalElement.getChildNodes();
				        String ClosingBal=textClosingBal.item(0).getNodeValue().trim();
				        
				        
				        NodeList UserList  = recordElement.getElementsByTagName("User");
				        Element UserElement = (Element) UserList.item(0);
				        NodeList textUser = UserElement.getChildNodes();
				        String User=textUser.item(0).getNodeValue().trim();
				        
				        NodeList ModeList  = recordElement.getElementsByTagName("Mode");
				        Element ModeElement = (Element) ModeList.item(0);
				        NodeList textMode = ModeElement.getChildNodes();
				        String Mode=textMode.item(0).getNodeValue().trim();
				        
				        // OperatorRef is the only field that may be empty: the element must still
				        // exist, but with no child node the value stays "". Unlike the other
				        // fields, it is not trimmed.
				        NodeList textOperatorRef = recordElement.getElementsByTagName("OperatorRef").item(0).getChildNodes();
				        Node node = textOperatorRef.item(0);
				        String OperatorRef="";
				        if (node != null) {
				            OperatorRef=textOperatorRef.item(0).getNodeValue();
				        }
				        

				        TextView tvRechargeId=new TextView(getApplicationContext());
				        tvRechargeId.setText(RechargeId);
				        // Data cells use 0 vertical padding against 5 for header cells; the
				        // spacing between rows comes from the 10-pixel padding on tableRow2.
				        tvRechargeId.setPadding(5, 0, 5, 0);
				        tvRechargeId.setTextColor(Color.BLACK);
				        
				        TextView tvCompany=new TextView(getApplicationContext());
				        tvCompany.setText(Company);
				        tvCompany.setPadding(5, 0, 5, 0);
				        tvCompany.setTextColor(Color.BLACK);
				        
				        TextView tvOpeningBal=new TextView(getApplicationContext());
				        tvOpeningBal.setText(OpeningBal);
				        tvOpeningBal.setPadding(5, 0, 5, 0);
				        tvOpeningBal.setTextColor(Color.BLACK);
				        
				        TextView tvAmount=new TextView(getApplicationContext());
				        tvAmount.setText(Amount);
				        tvAmount.setPadding(5, 0, 5, 0);
				        tvAmount.setTextColor(Color.BLACK);
				        
				        TextView tvCommAmt=new TextView(getApplicationContext());
				        tvCommAmt.setText(CommAmt);
				        tvCommAmt.setPadding(5, 0, 5, 0);
				        tvCommAmt.setTextColor(Color.BLACK);
				        
				        TextView tvClosingBal=new TextView(getApplicationContext());
				        tvClosingBal.setText(ClosingBal);
				        tvClosingBal.setPadding(5, 0, 5, 0);
				        tvClosingBal.setTextColor(Color.BLACK);
				        
				        
				        TextView tvRechargeDate=new TextView(getApplicationContext());
				        tvRechargeDate.setText(RechargeDate);
				        tvRechargeDate.setPadding(5, 0, 5, 0);
				        tvRechargeDate.setTextColor(Color.BLACK);
				        
				        TextView tvStatus=new TextView(getApplicationContext());
				        tvStatus.setText(Status);
				        tvStatus.setPadding(5, 0, 5, 0);
				        // The match is exact and case-sensitive. For example, "success" or any
				        // other value falls through every branch and keeps the TextView's default
				        // text colour, because setTextColor is never called for it.
				        if(Status.equals("Failure")){
				        	tvStatus.setTextColor(Color.RED);
				        }else if(Status.equals("Success")){
				        	tvStatus.setTextColor(Color.GREEN);
				        }else if(Status.equals("Pending")){
				        	tvStatus.setTextColor(Color.rgb(255, 170, 0));
				        }else if(Status.equals("Reversed")){
				        	tvStatus.setTextColor(Color.rgb(204, 51, 0));
				        }
				        
				        TextView tvUser=new TextView(getApplicationContext());
				        tvUser.setText(User);
				        tvUser.setPadding(5, 0, 5, 0);
				        tvUser.setTextColor(Color.BLACK);
				        
				        TextView tvMode=new TextView(getApplicationContext());
				        tvMode.setText(Mode);
				        tvMode.setPadding(5, 0, 5, 0);
				        tvMode.setTextColor(Color.BLACK);
				        
				        TextView tvOperatorRef=new TextView(getApplicationContext());
				        tvOperatorRef.setText(OperatorRef);
				        tvOperatorRef.setPadding(5, 0, 5, 0);
				        tvOperatorRef.setTextColor(Color.BLACK);
				        
				        TextView tvNumber=new TextView(getApplicationContext());
				        tvNumber.setText(Number);
				        tvNumber.setPadding(5, 0, 5, 0);
				        tvNumber.setTextColor(Color.BLACK);
				       
				        // The add order below defines the columns. For example, Number is parsed
				        // sixth but added third so that it falls under the "Number" header.
				        TableRow tableRow2 = new TableRow(getApplicationContext());
				        tableRow2.setPadding(0, 10, 0, 10);
				        tableRow2.addView(tvRechargeId);
				        tableRow2.addView(tvCompany);
				        tableRow2.addView(tvNumber);
				        tableRow2.addView(tvOpeningBal);
				        tableRow2.addView(tvAmount);
				        tableRow2.addView(tvCommAmt);
				        tableRow2.addView(tvClosingBal);
				        tableRow2.addView(tvStatus);
				        tableRow2.addView(tvUser);
				        tableRow2.addView(tvMode);
				        tableRow2.addView(tvRechargeDate);
				        tableRow2.addView(tvOperatorRef);
				        table.addView(tableRow2);
				        }
				      }
				      
				    }else{
				    	// Also shown for well-formed XML that has no Recharge element anywhere in
				    	// it.
				    	Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
				    }
				   }catch (Exception e) {
					e.printStackTrace();
					// Any exception while parsing or building rows shows strResponse itself, so
					// the user sees whatever text the server returned.
					clsMethods.ShowAlert("Response", strResponse, SearchNumber.this);
				}
		 }		
}
