/*
 * Downloads a list of recharge offers for a number and operator passed in the launching Intent,
 * shows them as a list and returns the chosen amount. onCreate shows a progress dialog and runs
 * doTask on a new thread. doTask makes the HTTP GET, stores the body in the shared strResponse
 * field and then signals the handler, which runs on the thread that created the activity. Message
 * 3 parses strResponse with GetSearchResults, fills the list and wires the click listener, while
 * message 1 reports a failure in a toast. A tap puts the offer's amount in "Amount", sets the
 * original Intent as the RESULT_OK result and finishes.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Operators2 extends Activity {
	
	ProgressDialog progressDialog;
	ItemListBaseAdapter3 adapter;
	Intent intent;
	
	String rechargeType=null;
	String no1="";
	String operator1="";
	
	String strResponse="";
	
	/**
	 * The handler is created with no looper argument while the activity is constructed, so it
	 * handles messages on the main thread, where changing views and the dialog is allowed. Each
	 * handled code dismisses progressDialog.
	 */
	Handler handler = new Handler() { 
	    public void handleMessage(Message msg) { 
	        switch (msg.what) { 
	        case 0: 
	        	progressDialog.dismiss();	        		            
	            break; 
	        case 1: 
	        	progressDialog.dismiss();
	        	Toast.makeText(getApplicationContext(), "Offers could not be loaded, try again.", Toast.LENGTH_LONG).show();
	            System.out.println("Error");            
	            break; 
	        case 2:
	        	progressDialog.dismiss();
	            System.out.println("Error");
	        case 3:
	        	progressDialog.dismiss();
	        	// Parsing runs here on the main thread, after doTask has finished writing
	        	// strResponse.
	        	ArrayList<ItemDetails2> image_details = GetSearchResults();
	            final ListView lv1 = (ListView) findViewById(R.id.lvOperators);
	            adapter = new ItemListBaseAdapter3(Operators2.this, image_details);
	            lv1.setAdapter(adapter);
	            
	            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    		{
	    			@Override
	    			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) 
	    			{	
	    				ItemDetails2 obj_itemDetails = (ItemDetails2)lv1.getItemAtPosition(position);
	    				System.out.println(obj_itemDetails.getName1());
	    				System.out.println(obj_itemDetails.getName());
	    				
	    				// Sends back only the amount (name1), not the combined display text.
	    				intent.putExtra("Amount", obj_itemDetails.getName1());
	    				setResult(RESULT_OK, intent);
	    				finish();

	    			}

	    		});
	        }  
	    };
	 }; 
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.operators);
        
        intent = getIntent();
        rechargeType = intent.getStringExtra("rechargeType");
        operator1 = intent.getStringExtra("operator1");
        no1 = intent.getStringExtra("no1");        
        
        // The dialog is shown before the thread starts, so it already exists when any handler
        // message arrives.
        progressDialog = ProgressDialog.show(Operators2.this, "", "Please wait...");
		   Thread t = new Thread(new Runnable() {
		         public void run() {			          
		        	 doTask();
		        	 }
		         });
		   t.start();
	}
        
    private void doTask() {
  		try {  			
  			String url="";
  			// String.valueOf turns a null extra into the text "null". URLEncoder encodes with
  			// UTF-8, so for example a space becomes "+".
  			url="http://api.topup-service.example/offer.php?number="
  					+ URLEncoder.encode(String.valueOf(no1), "UTF-8")
  					+ "&operator=" + URLEncoder.encode(String.valueOf(operator1), "UTF-8");
  			DefaultHttpClient httpClient = new DefaultHttpClient();
  			HttpGet httpGet = new HttpGet(url);
  	
  			// This is a blocking network call, which is why doTask runs off the main thread.
  			HttpResponse httpResponse = httpClient.execute(httpGet);
  	
  			HttpEntity entity = httpResponse.getEntity();
 			strResponse = EntityUtils.toString(entity);
  			
  			System.out.println("Log:" + strResponse);
  			
  			// Sent only after strResponse is assigned, so the handler reads the full body. An
  			// exception from encoding, the request or reading the body goes to the catch instead,
  			// and strResponse keeps its previous value.
  			handler.sendEmptyMessage(3);
  		} catch (Exception e) {
  			e.printStackTrace();
  			// close the progress dialog when the request fails
  			handler.sendEmptyMessage(1);
  		}
  	 }
       
    private ArrayList<ItemDetails2> GetSearchResults() {   
    	 ArrayList<ItemDetails2> results = new ArrayList<ItemDetails2>();
    	 try {
    		 
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	    DocumentBuilder db = dbf.newDocumentBuilder();
    	    // getBytes uses the platform default charset. The body must be well-formed XML, or
    	    // parse throws and the catch below returns an empty list.
    	    Document doc = db.parse(new InputSource(new ByteArrayInputStream(strResponse.getBytes())));
    		
     	    doc.getDocumentElement().normalize();
     	         	    
     	    // Searches the whole document, so tr elements at any depth count as offers.
     	    NodeList listOfRecords = doc.getElementsByTagName("tr");
     	    
     	    if(listOfRecords.getLength() > 0){
     	    
     	    	for (int s = 0; s < listOfRecords.getLength(); s++) {
  
                	Node recordNode = listOfRecords.item(s);                	
                	
    	        if (recordNode.getNodeType() == Node.ELEMENT_NODE) {    
    	        	
    	        	// each tr row is one offer: first td the amount, second td the description
    	        	Element recordElement = (Element) recordNode;
    	        	
    	        	// A row with fewer than two td elements, or an empty first or second td,
    	        	// produces a null here. The resulting exception stops the loop, but rows added
    	        	// before it are still returned.
    	        	String strAmount = recordElement.getElementsByTagName("td").item(0).getChildNodes().item(0).getNodeValue().trim();
    	        	
    	        	String strDescription = recordElement.getElementsByTagName("td").item(1).getChildNodes().item(0).getNodeValue().trim();
    	    			
    	           	        	
    	            ItemDetails2 item_details = new ItemDetails2();
    	            // The display text is the amount, a dashed line, then the description, for
    	            // example "10", dashes, "Talktime", while name1 keeps only "10".
    	            item_details.setName(strAmount + "\n-------------------------\n" + strDescription);
    	            item_details.setName1(strAmount);
    	            results.add(item_details);
    	        	    	      
    	        }//end of if clause    	
    	    }//end of for loop	 
     	   }else{
 	           	// With no tr rows the screen closes and shows a toast. The empty list is still
 	           	// returned and set on the list by the handler.
 	           	finish(); 	                
	            Toast.makeText(getApplicationContext(), "No offer found", Toast.LENGTH_LONG).show(); 
 	       }
  
       }//end of try
     	 catch (Exception e) {
             e.printStackTrace();
         }
    	return results;      	
      }
}
