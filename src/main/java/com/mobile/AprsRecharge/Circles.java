/*
 * A picker screen that lists circles and returns the chosen one to the calling activity. The two
 * arrays run in parallel: the list is built from strCircles in order, so a row's position indexes
 * straight into both the name and the code. The choice goes back with RESULT_OK, and the screen
 * closes.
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

public class Circles extends Activity {

    String[] strCircles = {"All","Andhra Pradesh", "Assam", "Bihar & Jharkhand", "Chennai", "Delhi",
            "Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Karnataka", "Kerala",
            "Kolkata", "Maharashtra", "Madhya Pradesh & Chhattisgarh", "Mumbai", "North East",
            "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "Uttar Pradesh - East", "West Bengal",
            "Uttar Pradesh - West"};
    /**
     * This array must keep the same length and order as strCircles. Position 0 "All" maps to "-1",
     * and position 4 "Chennai" maps to "7"; a missing entry would shift every later code.
     */
    String[] strCircleCodes = {"-1","13", "24", "17", "7", "5", "12", "20", "21", "25", "9", "14",
            "6", "4", "16", "3", "26", "23", "1", "18", "8", "10", "2", "11"};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.circles);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.ic_launcher);
        final ListView lv1 = (ListView) findViewById(R.id.lvCircles);
        lv1.setAdapter(new ItemListBaseAdapter2(this, GetSearchResults()));

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The Intent that started this screen is reused as the result, so any extras the
                // caller set come back along with the two added here.
                Intent intent = getIntent();
                intent.putExtra("CircleCode", strCircleCodes[position]);
                intent.putExtra("CircleName", strCircles[position]);
                setResult(RESULT_OK, intent);
                finish();
                
            }
        });
    }

    /**
     * Wraps each name in an ItemDetails, in array order, for ItemListBaseAdapter2 to display.
     */
    private ArrayList<ItemDetails> GetSearchResults()
    {
        ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();

        ItemDetails item_details;
        for(String operator : strCircles)
        {
            item_details = new ItemDetails();
            item_details.setName(operator);
            results.add(item_details);
        }
        return results;
    }
}
