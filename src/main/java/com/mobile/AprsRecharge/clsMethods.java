/*
 * Static helpers the screens share: a blocking HTTP GET that returns the body, or "Error: " plus
 * the message on any exception; sending a text message; and an alert with one OK button.
 */
package com.mobile.AprsRecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.SmsManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class clsMethods {

	// GETs the url as the screens build it (a space goes as %20) and returns the body
	public static String getResponse(String url) {
		HttpClient client = new DefaultHttpClient();
		try {
			// Only spaces are escaped; callers must encode any other reserved characters in the
			// values they put into the url.
			HttpResponse rp = client.execute(new HttpGet(url.replaceAll(" ", "%20")));
			return EntityUtils.toString(rp.getEntity());
		} catch (Exception ex) {
			return "Error: " + ex.getMessage();
		} finally {
			// Shut down on every path, so each call uses its own client and leaves no connection
			// open.
			client.getConnectionManager().shutdown();
		}
	}

	public static String sendSMS(String number, String text) {
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
		return "Request sent by SMS to " + number;
	}

	public static void ShowAlert(String title, String text, Context c) {
		new AlertDialog.Builder(c)
			.setTitle(title)
			.setMessage(text)
			.setPositiveButton("OK", null)
			.show();
	}
}
