/*
 * Lets the user pick a date range and shows ledger entries for it in a table. Two buttons share
 * one date picker dialog, and the static dateTarget decides whether the picked date goes to the
 * from field or the to field; both start as today's date. The search button runs doTask on a
 * worker thread, which fills strResponse over HTTP or by SMS depending on the stored Index, and
 * then posts updateUI to the main thread. updateUI parses the reply as XML and rebuilds the table
 * from its Account elements, or shows the raw reply in an alert when parsing fails.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CreditReport extends Activity
{ 
	SharedPreferences SharedPrefs;
	Handler handler;
	ProgressDialog progressDialog;
	String strResponse;
	TableLayout table;
	TextView tvTitle, tvDetails;
	EditText etFrom, etTo;
	Button bttnFrom, bttnTo, bttnSearch;
	/**
	 * Single id for the one managed date dialog, which both date buttons open.
	 */
	static final int DATE_DIALOG_ID = 0;
	public int yearSelected, monthSelected, daySelected;
	public int yearSelected2, monthSelected2, daySelected2;
	/**
	 * 0 sends the next picked date to the from field and 1 to the to field; each button listener
	 * sets it just before opening the dialog.
	 */
	static int dateTarget = 0;
	/**
	 * Dates in d/M/yyyy form without zero padding, placed into the report query unencoded.
	 */
	String from = null, to = null;
	/**
	 * Today's date from Calendar, with mMonth zero-based as Calendar returns it; used as the
	 * dialog's starting date.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * One-based months currently shown in the from and to fields.
     */
    private int mActualMonth = 0;
    private int mActualMonth2 = 0;
	
    View.OnClickListener bttnFromListener = new View.OnClickListener()
	 {
		 @SuppressWarnings("deprecation")
		public void onClick(View v)
		 {
			 dateTarget = 0;
			 // showDialog builds the dialog through onCreateDialog only the first time and reuses
			 // it afterwards, so later openings start at the last date picked rather than at
			 // today.
			 showDialog(DATE_DIALOG_ID);
		 }
	 };
	 
	 View.OnClickListener bttnSearchListener = new View.OnClickListener()
	 {
		 public void onClick(View v)
		 {
			 progressDialog = ProgressDialog.show(CreditReport.this, "Please wait", "Working...");

		     // doTask runs off the main thread; the result comes back through handler so updateUI,
		     // which creates views, runs on the main thread after the dialog closes.
		     new Thread(){
		        public void run(){
		      	  doTask();
		          handler.post(new Runnable(){
		           public void run(){
		        	   progressDialog.dismiss();
		        	   updateUI();
		           }
		          });
		         }
		         }.start();
		 }
	 };
	 
	 View.OnClickListener bttnToListener = new View.OnClickListener()
	 {
		 @SuppressWarnings("deprecation")
		public void onClick(View v)
		 {
			 dateTarget = 1;
			 showDialog(DATE_DIALOG_ID);
		 }
	 };
			
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    handler = new Handler();
	    SharedPrefs = this.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
	    setContentView(R.layout.ledger);
	    table = (TableLayout)findViewById(R.id.tlNReport);
	    
		Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        // Calendar months run from 0 and both branches amount to adding one: month 0 gives 1, and
        // month index 2 gives 3.
        if(mMonth == 0)
        {
        	mActualMonth = 1;
        	mActualMonth2 = 1;
        }
        else
        {
        	mActualMonth = mMonth + 1;
        	mActualMonth2 = mMonth + 1;
        }
        mDay = c.get(Calendar.DAY_OF_MONTH);
        tvDetails = (TextView)findViewById(R.id.tvDetails);
	    
	    etFrom = (EditText)findViewById(R.id.etFrom);
	    etTo = (EditText)findViewById(R.id.etTo);
	    
	    // For day 5 and month index 2, both fields and both query values read 5/3/ followed by the
	    // year.
	    etFrom.setText(new StringBuilder().append(mDay).append("/").append(mActualMonth).append("/").append(mYear));
	    etTo.setText(new StringBuilder().append(mDay).append("/").append(mActualMonth).append("/").append(mYear));
	    from = new StringBuilder().append(mDay).append("/").append(mActualMonth).append("/").append(mYear).toString();
	    to = new StringBuilder().append(mDay).append("/").append(mActualMonth).append("/").append(mYear).toString();
	    
	    bttnSearch = (Button)findViewById(R.id.bttnSearch);
		 
	    bttnSearch.setOnClickListener(bttnSearchListener);	    
	    
		bttnFrom = (Button)findViewById(R.id.bttnFrom);
		bttnTo = (Button)findViewById(R.id.bttnTo);		
		
		bttnFrom.setOnClickListener(bttnFromListener);
		bttnTo.setOnClickListener(bttnToListener);
	}
	
	/**
	 * Receives the date from the shared dialog. monthOfYear is zero-based, so it is shifted by one
	 * as in onCreate, and dateTarget decides which field and query value it replaces while the
	 * other keeps its value.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() 
	{
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) 
		{
                	monthSelected = monthOfYear;
        			daySelected = dayOfMonth;
        			
        			if(dateTarget == 0)
        			{        				
        				if(monthSelected == 0)
        				{
        					mActualMonth = 1;
        				}
        				else
        				{
        					mActualMonth = monthSelected + 1;
        				}
        				
        				etFrom.setText(new StringBuilder().append(daySelected).append("/").append(mActualMonth).append("/").append(year));
        				from = new StringBuilder().append(daySelected).append("/").append(mActualMonth).append("/").append(year).toString();
        			}
        			else if(dateTarget == 1)
        			{
        				if(monthSelected == 0)
        				{
        					mActualMonth2 = 1;
        				}
        				else
        				{
        					mActualMonth2 = monthSelected + 1;
        				}
        				
        				etTo.setText(new StringBuilder().append(daySelected).append("/").append(mActualMonth2).append("/").append(year));
        				to = new StringBuilder().append(daySelected).append("/").append(mActualMonth2).append("/").append(year).toString();
        			}
                }
            };
        

        @Override
        protected Dialog onCreateDialog(int id) 
        {
                switch (id) 
                {
                        // mMonth is passed zero-based, which is what DatePickerDialog expects.
                        case DATE_DIALOG_ID:
                             return new DatePickerDialog(this,
                                        mDateSetListener,
                                        mYear, mMonth, mDay);
                }
                // Any other id gets no dialog.
                return null;
        }
        
        private void doTask() 
    	{
    		// Index 1 fetches the report over HTTP with the stored credentials and the from and to
    		// strings. Index 0 sends an SMS to the stored server number with the stored keyword
    		// plus SUM. Any other value leaves strResponse as it was.
    		if(SharedPrefs.getInt("Index", -1) == 1)
    		{
    			System.out.println("http://portal.example/mobile1/acreport2.php?UserName=" + SharedPrefs.getString("Username", null) + "&from=" + from + "&to=" + to);
              strResponse = clsMethods.getResponse("https://portal.example/mobile1/acreport2.php?UserName=" + Uri.encode(SharedPrefs.getString("Username", null)) + "&Password=" + Uri.encode(SharedPrefs.getString("Password", null)) + "&from=" + from + "&to=" + to);
    		}
    		else if(SharedPrefs.getInt("Index", -1) == 0)
    		{
    			strResponse = clsMethods.sendSMS(SharedPrefs.getString("ServerNo", null), SharedPrefs.getString("Keyword", null) + " SUM");
    		}
    	}
    	
    	private void updateUI() 
    	{
    		try
	        {
    			System.out.println(strResponse);
    			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();     
    			DocumentBuilder docBuilder = factory.newDocumentBuilder();
    			// The reply is converted to bytes and parsed as an XML document; a reply that does
    			// not parse throws and reaches the catch block below.
    			Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(strResponse.getBytes())));
    			doc.getDocumentElement ().normalize ();
    			// Each Account element becomes one table row. Clearing the old rows and adding the
    			// header happen only when at least one is present, so with none the previous table
    			// stays and a toast is shown.
    			NodeList listOfRecords = doc.getElementsByTagName("Account");
    			
    			if(listOfRecords.getLength() > 0)
    			{
    				table.removeAllViews();
    				// Header columns run in the order Id, Amount, Against, Date, Balance, and the
    				// data rows below follow it.
    				TableRow tableRow = new TableRow(getApplicationContext());
	           	    tvTitle = new TextView(getApplicationContext());
	           	    tvTitle.setText(Html.fromHtml("<b>Id</b>"));
	     		    tvTitle.setPadding(5, 5, 5, 5);
	     		    tvTitle.setTextColor(Color.BLACK);
	     		    tableRow.addView(tvTitle);
	     		    tvTitle = new TextView(getApplicationContext());	         	    
	     		    tvTitle.setText(Html.fromHtml("<b>Amount</b>"));
	     		    tvTitle.setPadding(5, 5, 5, 5);
	     		    tvTitle.setTextColor(Color.BLACK);
	     		    tableRow.addView(tvTitle);
	     		    tvTitle = new TextView(getApplicationContext());
		     	    tvTitle.setText(Html.fromHtml("<b>Against</b>"));
		     		tvTitle.setPadding(5, 5, 5, 5);
		     		tvTitle.setTextColor(Color.BLACK);
		     		tableRow.addView(tvTitle);
		     		 tvTitle = new TextView(getApplicationContext());
	     			    tvTitle.setText(Html.fromHtml("<b>Date</b>"));
	     			    tvTitle.setPadding(5, 5, 5, 5);
	     			    tvTitle.setTextColor(Color.BLACK);
	     			   tableRow.addView(tvTitle);
		     		    tvTitle = new TextView(getApplicationContext());
		     		    tvTitle.setText(Html.fromHtml("<b>Balance</b>"));
		     		    tvTitle.setPadding(5, 5, 5, 5);
		     		    tvTitle.setTextColor(Color.BLACK);
		     		    tableRow.addView(tvTitle);
		     		    
	     		    table.addView(tableRow);	
    				
    				for (int s = 0; s < listOfRecords.getLength(); s++)
    				{
    					Node recordNode = listOfRecords.item(s);
    					// Id, Balance, Amount and Date must each exist with a text child. If one
    					// is missing the lookup throws, the remaining records are skipped, rows
    					// already added stay, and the catch shows the raw reply.
    					if (recordNode.getNodeType() == Node.ELEMENT_NODE)
    					{ 	           
    						Element recordElement = (Element)recordNode;	        	 
    						NodeList RechargeIdList = recordElement.getElementsByTagName("Id");
    						Element RechargeIdElement = (Element)RechargeIdList.item(0);
    						NodeList textRechargeId = RechargeIdElement.getChildNodes();
    						String RechargeId = textRechargeId.item(0).getNodeValue().trim();        	 
    						NodeList BalanceList = recordElement.getElementsByTagName("Balance");
    						Element BalanceElement = (Element)BalanceList.item(0);
    						NodeList textBalance = BalanceElement.getChildNodes();
    						String Balance = textBalance.item(0).getNodeValue().trim();        	 
    						NodeList AmountList = recordElement.getElementsByTagName("Amount");
    						Element AmountElement = (Element)AmountList.item(0);
    						NodeList textAmount = AmountElement.getChildNodes();
    						String Amount = textAmount.item(0).getNodeValue().trim();     
    						
    						NodeList dateList = recordElement.getElementsByTagName("Date");
    						Element dateElement = (Element)dateList.item(0);
    						NodeList date = dateElement.getChildNodes();
    						String RechargeDate = date.item(0).getNodeValue().trim();
    						
    						
    						NodeList AgainstList = recordElement.getElementsByTagName("Against");
    						Element AgainstElement = (Element)AgainstList.item(0);
    						NodeList textAgainst = AgainstElement.getChildNodes();
    						// Against may be empty: with no child node it stays an empty string,
    						// and unlike the other values it is not trimmed.
    						String Against = "";
    						if(!(textAgainst.item(0) == null))
    	 					{
    	 						Against = textAgainst.item(0).getNodeValue();
		        	 		}
    						
    						TextView tvRechargeId = new TextView(getApplicationContext());
    						tvRechargeId.setText(RechargeId);
    						tvRechargeId.setPadding(5, 0, 5, 0);
    						tvRechargeId.setTextColor(Color.BLACK);
    						TextView tvBalance = new TextView(getApplicationContext());
    						tvBalance.setText(Balance);
    						tvBalance.setPadding(5, 0, 5, 0);
    						tvBalance.setTextColor(Color.BLACK);
    						TextView tvAmount = new TextView(getApplicationContext());
    						tvAmount.setText(Amount);
    						tvAmount.setPadding(5, 0, 5, 0);
    						tvAmount.setTextColor(Color.BLACK);
    						TextView tvRechargeDate = new TextView(getApplicationContext());
    						tvRechargeDate.setText(RechargeDate);
    						tvRechargeDate.setPadding(5, 0, 5, 0);
    						tvRechargeDate.setTextColor(Color.BLACK);
    						TextView tvAgainst = new TextView(getApplicationContext());
    						tvAgainst.setText(Against);
    						tvAgainst.setPadding(5, 0, 5, 0);
    						tvAgainst.setTextColor(Color.BLACK);
    						// Cells are added in the header's column order, not in the order the
    						// values were read.
    						TableRow tableRow1 = new TableRow(getApplicationContext());
    						tableRow1.setPadding(0, 10, 0, 10);
    						tableRow1.addView(tvRechargeId);
    						tableRow1.addView(tvAmount);
    						tableRow1.addView(tvAgainst);
    						tableRow1.addView(tvRechargeDate);
    						tableRow1.addView(tvBalance);
    						table.addView(tableRow1);
    					}
    				}
    			}
    			else
					Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        	// Any failure while parsing or building rows shows the raw server reply in an
	        	// alert instead of the table.
	        	clsMethods.ShowAlert("Response", strResponse, CreditReport.this);
	        }
    	}       
	}
