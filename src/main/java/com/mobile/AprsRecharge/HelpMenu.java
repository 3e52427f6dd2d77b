/*
 * Shows a fixed help screen describing the two recharge modes, SMS-based offline and GPRS-based
 * online, and what each needs configured.
 */
package com.mobile.AprsRecharge;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpMenu extends Activity {
	//On Create
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.helpmenu);
	TextView tv=(TextView)findViewById(R.id.tvHelpText);
	// The help text is built in code, and its \n sequences create the blank lines between sections
	// in tvHelpText.
	tv.setText("Recharge application has two modules\n\nSMS based recharge (Offline)\nGPRS based recharge (Online)\n\n" +
			"SMS based recharge (Offline)\nSMS based recharge works by sending SMS from your SIM card to our server number, so please make sure that you have configured PIN correctly.\n" +
			"Normal messaging charges applies for each request.\n\nGPRS based recharge (Online)\nGPRS based recharge users GPRS connection to communicate with our server, so please make sure that you have configured User Id or Username and Password correctly and GPRS connection should activated on your handset/number, if you don't know the User Id or Username then please contact your administrator.\n\nGPRS/Data charges applies\nHandling recharge disputes");
	}
}
