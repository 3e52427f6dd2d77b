/*
 * Shows the user's payment report for a chosen date range. onCreate puts today's date into both
 * date fields and into the from and to strings that are sent to the server, with the month counted
 * from 1. Both date buttons set the static dateTarget and open the same date picker, and onDateSet
 * writes the chosen date to whichever side dateTarget names. Search shows a progress dialog and
 * runs doTask on a worker thread to fill strResponse. It then posts updateUI to the main thread,
 * which splits the response into a total and an XML body and rebuilds the table from its Payment
 * elements.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

public class Payment extends Activity {
     /**
      * Created in onCreate on the main thread, so runnables posted to it from the worker thread
      * run on the main thread, where views may be changed.
      */
     Handler handler;
    SharedPreferences SharedPrefs;
     ProgressDialog progressDialog;
     /**
      * Written by doTask on the worker thread and read by updateUI after the post; it stays null,
      * or keeps the last search's text, when the request throws.
      */
     String strResponse;
     Button bttnSearch,bttnFrom,bttnTo;
     EditText etFrom,etTo;  
     WebView browser;
     /**
      * The only id onCreateDialog handles, so both date buttons share one picker.
      */
     static final int DATE_DIALOG_ID = 0;
     TableLayout table;
     TextView tvTitle,totalpay;
     /**
      * Static, so it is shared by every instance of this screen: 0 sends the picked date to From,
      * 1 sends it to To.
      */
     static int dateTarget = 0;
	 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setContentView(R.layout.payment);
        
        // Calendar.MONTH counts from 0, so mActualMonth holds the month as shown to the user; for
        // example, MONTH 2 becomes 3.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mActualMonth = mMonth;
        // The zero branch gives the same 1 that 0 + 1 would, and both branches also seed
        // mActualMonth2 for the To side.
        if(mActualMonth==0){
     	   mActualMonth = 1;
     	   mActualMonth2 = 1;
        }else{
     	   mActualMonth = mActualMonth + 1;
     	   mActualMonth2 = mActualMonth;
        }
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        etFrom = (EditText)findViewById(R.id.etFrom);
        totalpay = (TextView)findViewById(R.id.totalpay);
        etTo = (EditText)findViewById(R.id.etTo);
        // The text is day/month/year with no zero padding; for example, day 5 with MONTH 2 shows
        // as 5/3/ followed by the year.
        etFrom.setText(new StringBuilder().append(mDay).append("/").append(mActualMonth).append("/").append(mYear)); 
        etTo.setText(new StringBuilder().append(mDay).append("/").append(mActualMonth).append("/").append(mYear)); 
        
        String str = new StringBuilder().append(mDay).append("/").append(mActualMonth).append("/").append(mYear).toString();
        // from and to start equal, so a search made without picking dates asks for a single day.
        to = str;
        from = str;
       
        
        
        bttnSearch = (Button)findViewById(R.id.bttnSearch);
        bttnSearch.setOnClickListener(bttnSearchListener);
        bttnFrom = (Button)findViewById(R.id.bttnFrom);
        bttnTo = (Button)findViewById(R.id.bttnTo);
        bttnFrom.setOnClickListener(bttnFromListener);
        bttnTo.setOnClickListener(bttnToListener);
         table = (TableLayout) findViewById(R.id.tlReport);
    }
    
    View.OnClickListener bttnFromListener = new View.OnClickListener() {     
        public void onClick(View v) {
        	// The target must be set before showDialog, because onDateSet reads it to choose the
        	// field.
        	dateTarget = 0;
                  showDialog(DATE_DIALOG_ID);
        }
   };
   
   View.OnClickListener bttnSearchListener = new View.OnClickListener() {     
        public void onClick(View v) {
        	 // Shown on the main thread here and dismissed only inside the posted runnable, after
        	 // doTask has finished.
        	 progressDialog = ProgressDialog.show(Payment.this, "Please wait", "Working...");
             new Thread() {
                 public void run() {
                	// The network call runs off the main thread; handler.post brings control back
                	// to the main thread for dismiss and updateUI.
                	doTask();
                     handler.post(new Runnable() {
                         @Override
                         public void run() {
                             progressDialog.dismiss();
                             updateUI();
                         }
                     });
                 }
             }.start();
        }
   };
   
   View.OnClickListener bttnToListener = new View.OnClickListener() {     
        public void onClick(View v) {
        	dateTarget = 1;
		   showDialog(DATE_DIALOG_ID);
       }
   };
   
  
	
   private int mYear;
	 private int mMonth;
	 private int mDay;
	  public int yearSelected;
	  public int monthSelected;
	  public int daySelected;
	  String from = null;
	  /**
	   * Display month for the From side; it is also reused by onDateSet whenever From is picked.
	   */
	  private int mActualMonth=0;
	  
	  public int yearSelected2;
	  public int monthSelected2;
	  public int daySelected2;
	   /**
	    * Display month for the To side, set in onCreate and in onDateSet when To is picked.
	    */
	   private int mActualMonth2=0;
	  String to=null;

	   
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        case DATE_DIALOG_ID:
	            return new DatePickerDialog(this,
	                        mDateSetListener,
	                        mYear, mMonth, mDay);
	        }
	        // Any other id gets no dialog.
	        return null;
	    }

	   
	   // the callback received when the user "sets" the date in the dialog
	    private DatePickerDialog.OnDateSetListener mDateSetListener =
	       new DatePickerDialog.OnDateSetListener() {

	           // The yearSelected parameter hides the field of the same name, so the year from the
	           // picker is appended directly; monthOfYear counts from 0 like Calendar.MONTH.
	           public void onDateSet(DatePicker view, int yearSelected, 
	                                 int monthOfYear, int dayOfMonth) {
	        	   monthSelected = monthOfYear;
	        	   daySelected = dayOfMonth;
	           
	        	if(dateTarget==0){   
	        		
	        	// Same 0-based to 1-based change as in onCreate; for example, monthOfYear 11
	        	// becomes 12.
	        	if(monthSelected==0)
	        	{
	        		mActualMonth = 1;
	        	}else
	        	{
	        		mActualMonth = monthSelected + 1;
	        	}
	        	
	        	   etFrom.setText(new StringBuilder().append(daySelected)
	                       .append("/").append(mActualMonth).append("/").append(yearSelected));
	        	   // This string, not the EditText text, is what doTask sends as the from value.
	        	   from  = (new StringBuilder().append(daySelected)
	                       .append("/").append(mActualMonth).append("/").append(yearSelected)).toString();
	           }else
	           if(dateTarget==1) 
	           {   
	        	   // Same month change as the From branch, kept in mActualMonth2 so the From month
	        	   // is left as it was.
	        	   if(monthSelected==0)
		        	{
		        		mActualMonth2 = 1;
		        	}else
		        	{
		        		mActualMonth2 = monthSelected + 1;
		        	}
	        	   etTo.setText(new StringBuilder().append(daySelected)
	                       .append("/").append(mActualMonth2).append("/").append(yearSelected));
	        	   
	        	   // Kept in step with etTo; doTask sends this string as the to value.
	        	   to  = (new StringBuilder().append(daySelected)
	                       .append("/").append(mActualMonth2).append("/").append(yearSelected)).toString();
	           }
	           }
	       };
	
	    private void doTask()
	    {
	    	try
	    	{
	    		// The stored username and password are URL-encoded, and from and to are appended
	    		// in their day/month/year form.
	    		strResponse = clsMethods.getResponse("https://recharge.example/mobile1/PayReport.php?UserName=" + Uri.encode(SharedPrefs.getString("Username",null)) +
	                    "&Password=" + Uri.encode(SharedPrefs.getString("Password",null)) +  "&from=" + from +   "&to=" + to);
	    	}
	    	catch(Exception ex)
	    	{
	    		// On failure strResponse is left as it was, and updateUI still runs after the
	    		// post.
	    		ex.printStackTrace();
	    	}
	    }
	    private void updateUI()
	    {
	    	try
	            {
	            	// The response is the total before the first '#' and XML after it. With no '#'
	            	// at all, out[1] throws and the catch shows the raw text; a null response
	            	// fails here the same way.
	            	String out[] = strResponse.split("#");
	            	totalpay.setText(out[0]);
	            	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            	// entities in the response are not expanded
	            	dbf.setExpandEntityReferences(false);
	            	DocumentBuilder db = dbf.newDocumentBuilder();
	            	// getBytes uses the platform's default charset to turn the XML text back into
	            	// bytes for the parser.
	            	InputSource is = new InputSource(new ByteArrayInputStream(out[1].getBytes()));
	            	Document doc = db.parse(is);
	            	// normalize merges adjacent text nodes, so item(0) of each field's children
	            	// holds that field's whole text.
	            	doc.getDocumentElement().normalize();
	            	// Searches the whole document, so Payment elements are found at any depth.
	            	NodeList listOfRecords = doc.getElementsByTagName("Payment");
	            	// With no records the old rows stay on screen and only a toast is shown.
	            	if(listOfRecords.getLength() > 0){
	            		table.removeAllViews(); // remove all the existing rows
	            		TableRow tableRow;
	            		// Header columns are Id, Type, User, Amount, Date, and each data row below
	            		// adds its cells in this same order.
	            		tableRow = new TableRow(getApplicationContext());
	            		tvTitle = new TextView(getApplicationContext());
	                    tvTitle.setText(Html.fromHtml("<b>Id</b>"));             
	                    tvTitle.setPadding(5, 5, 5, 5); 
	                    tvTitle.setTextColor(Color.BLACK);
	                    tableRow.addView(tvTitle); 
	                    
	                    tvTitle = new TextView(getApplicationContext());
	                    tvTitle.setText(Html.fromHtml("<b>Type</b>"));             
	                    tvTitle.setPadding(5, 5, 5, 5); 
	                    tvTitle.setTextColor(Color.BLACK);
	                    tableRow.addView(tvTitle); 
	                    
	                    tvTitle = new TextView(getApplicationContext());
	                    tvTitle.setText(Html.fromHtml("<b>User</b>"));             
	                    tvTitle.setPadding(5, 5, 5, 5); 
	                    tvTitle.setTextColor(Color.BLACK);
	                    tableRow.addView(tvTitle); 
	                    
	                    tvTitle = new TextView(getApplicationContext());
	                    tvTitle.setText(Html.fromHtml("<b>Amount</b>"));             
	                    tvTitle.setPadding(5, 5, 5, 5); 
	                    tvTitle.setTextColor(Color.BLACK);
	                    tableRow.addView(tvTitle); 
	                    
	                    tvTitle = new TextView(getApplicationContext());
	                    tvTitle.setText(Html.fromHtml("<b>Date</b>"));             
	                    tvTitle.setPadding(5, 5, 5, 5); 
	                    tvTitle.setTextColor(Color.BLACK);
	                    tableRow.addView(tvTitle);
	                    
	                    table.addView(tableRow); 
	            	// Each record adds one row. If a record lacks Id, Type, Amount, Username or
	            	// Date, the lookup throws, the rows already added stay, and the catch shows
	            	// the raw response.
	            	for (int s = 0; s < listOfRecords.getLength(); s++) 
	            	{
	            	Node recordNode = listOfRecords.item(s);
	            	if (recordNode.getNodeType() == Node.ELEMENT_NODE) 
	            	{
	            	Element recordElement = (Element)recordNode;
	            	NodeList RechargeIdList = recordElement.getElementsByTagName("Id");
	            	// Only the first matching descendant of each name is read.
	            	Element RechargeIdElement = (Element)RechargeIdList.item(0);
	            	NodeList textRechargeId = RechargeIdElement.getChildNodes();
	            	// An empty element such as <Id/> has no child node, so item(0) is null and the
	            	// call throws into the catch.
	            	String RechargeId = textRechargeId.item(0).getNodeValue().trim();
	            	
	            	NodeList TypeList = recordElement.getElementsByTagName("Type");
	            	Element TypeElement = (Element)TypeList.item(0);
	            	NodeList textType = TypeElement.getChildNodes();
	            	String Type = textType.item(0).getNodeValue().trim();
	            	
	            	NodeList AmountList = recordElement.getElementsByTagName("Amount");
	            	Element AmountElement = (Element)AmountList.item(0);
	            	NodeList textAmount = AmountElement.getChildNodes();
	            	String Amount = textAmount.item(0).getNodeValue().trim();
	            	
	            	NodeList UsernameList = recordElement.getElementsByTagName("Username");
	            	Element UsernameElement = (Element)UsernameList.item(0);
	            	NodeList textUsername = UsernameElement.getChildNodes();
	            	// Username is kept as a Node so that an empty <Username/> shows as blank
	            	// instead of throwing like the other fields.
	            	Node Username = textUsername.item(0);
	            	
	            	NodeList DateList = recordElement.getElementsByTagName("Date");
	            	Element DateElement = (Element)DateList.item(0);
	            	NodeList textDate = DateElement.getChildNodes();
	            	String Date = textDate.item(0).getNodeValue().trim();
	            	
	            	
	            TextView tvRechargeId= new TextView(getApplicationContext());
	            tvRechargeId.setText(RechargeId);             
	            tvRechargeId.setPadding(5, 0, 5, 0); 
	            tvRechargeId.setTextColor(Color.BLACK);
	            
	            TextView tvType= new TextView(getApplicationContext());
	            tvType.setText(Type);             
	            tvType.setPadding(5, 0, 5, 0);
	            tvType.setTextColor(Color.BLACK);
	            
	            TextView tvAmount= new TextView(getApplicationContext());
	            tvAmount.setText(Amount);             
	            tvAmount.setPadding(5, 0, 5, 0);
	            tvAmount.setTextColor(Color.BLACK);
	            
	            TextView tvUsername= new TextView(getApplicationContext());
	            if(Username!=null){
	            tvUsername.setText(Username.getNodeValue().trim());}else{
	            	tvUsername.setText("");
	            }
	            tvUsername.setPadding(5, 0, 5, 0);
	            tvUsername.setTextColor(Color.BLACK);
	            
	            TextView tvDate= new TextView(getApplicationContext());
	            tvDate.setText(Date);             
	            tvDate.setPadding(5, 0, 5, 0);
	            tvDate.setTextColor(Color.BLACK);
	
	            
	            // Vertical padding of 10 spaces the data rows apart, while the header uses 5 on
	            // all sides.
	            tableRow = new TableRow(getApplicationContext());
	            tableRow.setPadding(0,10,0,10);
	            tableRow.addView(tvRechargeId);
	            tableRow.addView(tvType);
	            // Username is added before Amount to match the header, although the views are
	            // built in a different order.
	            tableRow.addView(tvUsername);
	            
	            tableRow.addView(tvAmount);
	            tableRow.addView(tvDate);
	            
	
	            table.addView(tableRow);
	            }
	            }
	    
	            	}
	            	else{
	    		       // LENGTH_LONG keeps the message visible for the longer standard duration.
	    		       Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
	    	            }
	             }catch(Exception e)
	             {
	            	 e.printStackTrace();
	            	 // Any parse or lookup failure shows the raw server text, which may be a plain
	            	 // error message and not the expected total#XML form.
	            	 clsMethods.ShowAlert("Response", strResponse, Payment.this);
	             }
	    }
}
