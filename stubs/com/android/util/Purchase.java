/*
 * Stand-in for the in-app billing helper's Purchase: read from the store's purchase data (JSON)
 * and its signature.
 */
package com.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private String originalJson;
	private String signature;
	private JSONObject json;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
