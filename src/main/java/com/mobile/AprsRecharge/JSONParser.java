package com.mobile.AprsRecharge;

public class JSONParser {

	// the answer is shown as text, so the body is handed back as it came
	public String getJSONFromUrl(String url) {
		return clsMethods.getResponse(url);
	}
}
