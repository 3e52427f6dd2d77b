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
	String strResponse;
	ProgressDialog progressDialog;
	Handler handler;
	TableLayout table;
	WebView browser;
	TextView tvTitle;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    handler=new Handler();
	    
	    SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
	    
	    setContentView(R.layout.searchno); 

	    etSNumber=(EditText)this.findViewById(R.id.etSNumber);
	    
	    bttnSearch = (Button)findViewById(R.id.bttnSearch);
	    
	    bttnSearch.setOnClickListener(bttnSearchListener); 
	    
	    table = (TableLayout)findViewById(R.id.tlReport);
	  }

	 
	 
	 
		View.OnClickListener bttnSearchListener = new View.OnClickListener() {
			 public void onClick(View v) {	 
				 if(etSNumber.getText().toString().equals("")){
					 etSNumber.setError("Number is required");
				 }else{
					 progressDialog = ProgressDialog.show(SearchNumber.this, "Please wait","Working...");
						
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
			 }
		 };
		 
		 private void doTask(){
			 try{
				 strResponse = clsMethods.getResponse("https://topup.example/mobile1/MobNoReport.php?UserName="+Uri.encode(SharedPrefs.getString("Username", null))+"&Password="+Uri.encode(SharedPrefs.getString("Password", null))+"&Number="+Uri.encode(etSNumber.getText().toString()));
			 	}catch(Exception ex){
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
				    InputSource is = new InputSource(new ByteArrayInputStream(strResponse.getBytes()));
				    Document doc = db.parse(is);
				    doc.getDocumentElement().normalize();
				    NodeList listOfRecords = doc.getElementsByTagName("Recharge");
				    

				    if(listOfRecords.getLength()>0){
					    table.removeAllViews();
					    TableRow tableRow = new TableRow(getApplicationContext());
					    tvTitle = new TextView(getApplicationContext());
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
				      if (recordNode.getNodeType() == Node.ELEMENT_NODE) {
		
				        Element recordElement = (Element) recordNode;
				        NodeList firstNameList = recordElement.getElementsByTagName("Id");
				        Element firstNameElement = (Element) firstNameList.item(0);
				        NodeList textFNList = firstNameElement.getChildNodes();
				        String RechargeId=textFNList.item(0).getNodeValue().trim();
				       
	
				        NodeList firstNameList2 = recordElement.getElementsByTagName("Operator");
				        Element firstNameElement2 = (Element) firstNameList2.item(0);
				        NodeList textFNList2 = firstNameElement2.getChildNodes();
				        String Company=textFNList2.item(0).getNodeValue().trim();

				        
				        NodeList firstNameList3 = recordElement.getElementsByTagName("Amount");
				        Element firstNameElement3 = (Element) firstNameList3.item(0);
				        NodeList textFNList3 = firstNameElement3.getChildNodes();
				        String Amount=textFNList3.item(0).getNodeValue().trim();

				        
				        NodeList firstNameList4 = recordElement.getElementsByTagName("Date");
				        Element firstNameElement4 = (Element) firstNameList4.item(0);
				        NodeList textFNList4 = firstNameElement4.getChildNodes();
				        String RechargeDate=textFNList4.item(0).getNodeValue().trim();

				        
				        NodeList firstNameList5 = recordElement.getElementsByTagName("Status");
				        Element firstNameElement5 = (Element) firstNameList5.item(0);
				        NodeList textFNList5 = firstNameElement5.getChildNodes();
				        String Status=textFNList5.item(0).getNodeValue().trim();
				        
				        NodeList firstNameList6  = recordElement.getElementsByTagName("Number");
				        Element firstNameElement6 = (Element) firstNameList6.item(0);
				        NodeList textFNList6 = firstNameElement6.getChildNodes();
				        String Number=textFNList6.item(0).getNodeValue().trim();
				        
				        NodeList firstNameList7  = recordElement.getElementsByTagName("OpeningBal");
				        Element firstNameElement7 = (Element) firstNameList7.item(0);
				        NodeList textFNList7 = firstNameElement7.getChildNodes();
				        String OpeningBal=textFNList7.item(0).getNodeValue().trim();
				        
				        NodeList firstNameList8  = recordElement.getElementsByTagName("CommAmt");
				        Element firstNameElement8 = (Element) firstNameList8.item(0);
				        NodeList textFNList8 = firstNameElement8.getChildNodes();
				        String CommAmt=textFNList8.item(0).getNodeValue().trim();
				        
				        NodeList firstNameList9  = recordElement.getElementsByTagName("ClosingBal");
				        Element firstNameElement9 = (Element) firstNameList9.item(0);
				        NodeList textFNList9 = firstNameElement9.getChildNodes();
				        String ClosingBal=textFNList9.item(0).getNodeValue().trim();
				        
				        
				        NodeList firstNameList10  = recordElement.getElementsByTagName("User");
				        Element firstNameElement10 = (Element) firstNameList10.item(0);
				        NodeList textFNList10 = firstNameElement10.getChildNodes();
				        String User=textFNList10.item(0).getNodeValue().trim();
				        
				        NodeList firstNameList11  = recordElement.getElementsByTagName("Mode");
				        Element firstNameElement11 = (Element) firstNameList11.item(0);
				        NodeList textFNList11 = firstNameElement11.getChildNodes();
				        String Mode=textFNList11.item(0).getNodeValue().trim();
				        
				        NodeList ts = recordElement.getElementsByTagName("OperatorRef").item(0).getChildNodes();
				        Node node = ts.item(0);
				        String OperatorRef="";
				        if (node != null) {
				            OperatorRef=ts.item(0).getNodeValue();
				        }
				        

				        TextView tvRechargeId=new TextView(getApplicationContext());
				        tvRechargeId.setText(RechargeId);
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
				    	Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
				    }
				   }catch (Exception e) {
					e.printStackTrace();
					clsMethods.ShowAlert("Response", strResponse, SearchNumber.this);
				}
		 }		
}
