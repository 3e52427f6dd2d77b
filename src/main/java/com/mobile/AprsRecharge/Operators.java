/*
 * Lets the user pick an operator or category from one of seven fixed lists and hands the choice
 * back to the screen that launched it. The "rechargeType" extra, "0" to "6", selects which triple
 * of parallel arrays is used: names, codes and icons. onCreate stores that value first because
 * GetSearchResults and both if-else chains read it. GetSearchResults turns the names into
 * ItemDetails rows, the adapter pairs them with the matching icon array, and a tap copies the code
 * and name at that position into the launching Intent, sets it as the RESULT_OK result and
 * finishes.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Operators extends Activity {
	ItemListBaseAdapter adapter;
	/**
	 * Icon arrays, one per rechargeType, indexed like the name arrays: imgid for "0" through
	 * imgid7 for "6". Their lengths are 9, 6, 7, 11, 6, 4 and 2, matching each name and code
	 * array, and both the adapter and the click handler depend on that.
	 */
	Integer[] imgid={R.drawable.vodafone,R.drawable.aircel,R.drawable.airtel,R.drawable.bsnl,R.drawable.bsnl,R.drawable.docomo,
			R.drawable.docomo,R.drawable.idea,R.drawable.jio};
	Integer[] imgid2={R.drawable.dishtv,R.drawable.tatasky,R.drawable.bigtv,R.drawable.videocondth,R.drawable.sundirect,R.drawable.airteldth};
	Integer[] imgid3={R.drawable.aircel,R.drawable.mts,R.drawable.reliance,R.drawable.tataindicom,R.drawable.docomo,R.drawable.bsnl,R.drawable.vodafone};
	Integer[] imgid4={R.drawable.airtel,R.drawable.idea,R.drawable.aircel,R.drawable.reliance,R.drawable.reliance,
				R.drawable.docomo,R.drawable.loop,R.drawable.bsnl,R.drawable.tataindicom,R.drawable.vodafone,R.drawable.tataindicom};
	Integer[] imgid5={R.drawable.getop,R.drawable.getop,R.drawable.bses,R.drawable.bses,R.drawable.ndpl,
			R.drawable.renergy};
	Integer[] imgid6={R.drawable.getop,R.drawable.mahanagar,R.drawable.getop,R.drawable.getop};
	Integer[] imgid7={R.drawable.icici,R.drawable.tataaig};
	
	
	String rechargeType=null;
	/**
	 * Each name array has a code array of equal length in the same order, and the entries at the
	 * tapped position in both are sent back together.
	 */
	String[] strDTHOperatorCodes = {"DISHTV","TATASKY","BIGTV","VD2H","SUNTV","AIRTELTV"};
	String[] strDTHOperators={"Dish TV","Tata Sky","Reliance Digital TV","Videocon D2H","Sun Direct","Airtel Digital TV"};
	String[] strPPOperators = { "Airtel", "Idea", "Aircel", "Reliance CDMA", "Reliance GSM", "Docomo", "Loop Mobile", "BSNL", "Tata TeleServices", "Vodafone", "Tata Indicom" };
	String[] strPPOperatorCodes = { "PAT", "PID", "PAIR","PRL", "PRG", "PTD", "PLM", "PBS", "TTP", "PVF", "TIP" };
	String[] strDCOperators = { "Aircel", "MTS", "Reliance", "Tata Indicom", "Tata Docomo", "BSNL", "Vodafone" };
	String[] strDCOperatorCodes = { "AIC", "MS", "RL", "TIC", "TDC", "BSC", "VFC" };
	String[] strEOperators = { "Torrent Power", "Dakshin  Gujarat Vij Compny Limited", "BSES Rajdhani", "BSES Yamuna",
			"North Delhi Power Limited", "Reliance Energy (Mumbai)" };
	String[] strEOperatorCodes = { "TP", "DGVCL", "EBR", "EBY", "ETP", "ERE" };
	/**
	 * These are the list and codes used for rechargeType "5".
	 */
	String[] strGGOperators = { "User", "Retailer", "Distributor", "Master Distributor" };
	String[] strGGOperatorCodes = { "GG", "GMN", "IG", "AG" };
	String[] strIOperators = { "ICICI Prudential Life", "Tata AIG Life" };
	String[] strIOperatorCodes = { "IIC", "ITA" };
	String[] strOperators = { "Vodafone", "Aircel", "Airtel", "BSNL - RECHARGE", "BSNL - TOPUP", "Docomo", "Docomo Special", "Idea", "JIO" };
	String[] strOperatorCodes = { "VODA", "AIRCEL", "AIRTEL", "BSNLR", "BSNLT", "DOCOMOT", "DOCOMOS", "IDEA", "JIO" };
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to be called before setContentView; Android throws if the
        // content has already been set.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.operators);
        
        final Intent intent = getIntent();
        // rechargeType must be present, because a null here makes every equals call below throw
        // NullPointerException. A value outside "0" to "6" leaves adapter null and
        // GetSearchResults empty, which gives an empty list.
        rechargeType = intent.getStringExtra("rechargeType");
        
		ArrayList<ItemDetails> image_details = GetSearchResults();
		final ListView lv1 = (ListView) findViewById(R.id.lvOperators);
		if(rechargeType.equals("0")){
		 adapter = new ItemListBaseAdapter(this, image_details,imgid);
		}else if(rechargeType.equals("1")){
			 adapter = new ItemListBaseAdapter(this, image_details,imgid2);
			}else if(rechargeType.equals("2")){
				 adapter = new ItemListBaseAdapter(this, image_details,imgid3);
				}else if(rechargeType.equals("3")){
					 adapter = new ItemListBaseAdapter(this, image_details,imgid4);
					}else if(rechargeType.equals("4")){
						 adapter = new ItemListBaseAdapter(this, image_details,imgid5);
						}else if(rechargeType.equals("5")){
							 adapter = new ItemListBaseAdapter(this, image_details,imgid6);
							}else if(rechargeType.equals("6")){
								 adapter = new ItemListBaseAdapter(this, image_details,imgid7);
								}
		lv1.setAdapter(adapter);
		
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) 
			{	
				// The tapped position indexes the same arrays that GetSearchResults used for the
				// row labels. For example, type "1" at position 2 sends "BIGTV" and "Reliance
				// Digital TV".
				if(rechargeType.equals("0")){
					intent.putExtra("OperatorCode", strOperatorCodes[position]);
					intent.putExtra("OperatorName", strOperators[position]);
				}else if(rechargeType.equals("1")){
					intent.putExtra("OperatorCode", strDTHOperatorCodes[position]);
					intent.putExtra("OperatorName", strDTHOperators[position]);
				}else if(rechargeType.equals("2")){
					intent.putExtra("OperatorCode", strDCOperatorCodes[position]);
					intent.putExtra("OperatorName", strDCOperators[position]);
				}else if(rechargeType.equals("3")){
					intent.putExtra("OperatorCode", strPPOperatorCodes[position]);
					intent.putExtra("OperatorName", strPPOperators[position]);
				}else if(rechargeType.equals("4")){
					intent.putExtra("OperatorCode", strEOperatorCodes[position]);
					intent.putExtra("OperatorName", strEOperators[position]);
				}else if(rechargeType.equals("5")){
					intent.putExtra("OperatorCode", strGGOperatorCodes[position]);
					intent.putExtra("OperatorName", strGGOperators[position]);
				}else if(rechargeType.equals("6")){
					intent.putExtra("OperatorCode", strIOperatorCodes[position]);
					intent.putExtra("OperatorName", strIOperators[position]);
				}
				
				// The returned Intent is the one that started this screen, so its original extras,
				// such as "rechargeType", go back along with OperatorCode and OperatorName.
				setResult(RESULT_OK, intent);
				finish();

			}

		});
	}
    
    /**
     * Builds one ItemDetails per name in the array chosen by rechargeType, in array order, so list
     * positions match array indexes. It returns an empty list when rechargeType is none of "0" to
     * "6".
     */
    private ArrayList<ItemDetails> GetSearchResults()
	{
    	ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();

		if(rechargeType.equals("0")){			
			for (int i = 0; i < strOperators.length; i++) 
			{
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strOperators[i]);
				// Image numbers are 1-based: row index i stores i + 1, so the first row holds 1
				// and the last of the nine type "0" rows holds 9.
				item_details.setImageNumber(i + 1);
				results.add(item_details);				
			}		
		}else if(rechargeType.equals("1")){			
			for (int i = 0; i < strDTHOperators.length; i++) 
			{
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strDTHOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);				
			}		
		}else if(rechargeType.equals("2")){			
			for (int i = 0; i < strDCOperators.length; i++) 
			{
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strDCOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);				
			}		
		}else if(rechargeType.equals("3")){			
			for (int i = 0; i < strPPOperators.length; i++) 
			{
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strPPOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);				
			}		
		}else if(rechargeType.equals("4")){			
			for (int i = 0; i < strEOperators.length; i++) 
			{
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strEOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);				
			}		
		}else if(rechargeType.equals("5")){			
			for (int i = 0; i < strGGOperators.length; i++) 
			{
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strGGOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);				
			}		
		}else if(rechargeType.equals("6")){			
			for (int i = 0; i < strIOperators.length; i++) 
			{
				ItemDetails item_details = new ItemDetails();
				item_details.setName(strIOperators[i]);
				item_details.setImageNumber(i + 1);
				results.add(item_details);				
			}		
		}
		return results;
	}	
}
