/*
 * Stand-in for the in-app billing helper: the store and its billing service are not here. It
 * answers unpaid: setup succeeds, nothing is owned, and a purchase flow opens the store's purchase
 * screen, which no device here has, so the flow ends failed with no Purchase. Only a result that
 * the store screen returns to onActivityResult (a test's own call) can carry a bought item;
 * consumeAsync then consumes it.
 */
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private Context context;
	private boolean debug = false;
	private String debugTag = "IabHelper";
	private int requestCode = -1;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The public key is ignored in this stub. The published helper keeps it to verify purchase
	 * signatures, so no signature is checked here.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debug = enable;
		debugTag = tag;
	}

	private void logDebug(String msg) {
		if (debug) {
			Log.d(debugTag, msg);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Setup successful.");
		// Setup always succeeds immediately here, whereas the published helper binds to the
		// store's billing service and can report failure.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		Intent intent = new Intent(ACTION_PURCHASE).putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", extraData);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			endPurchase(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No store to buy " + sku), null);
			return;
		}
		act.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != this.requestCode) {
			return false;
		}
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (resultCode != Activity.RESULT_OK || purchaseData == null) {
			endPurchase(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
			endPurchase(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			endPurchase(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
		}
		return true;
	}

	private void endPurchase(IabResult result, Purchase purchase) {
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		requestCode = -1;
		logDebug("Purchase finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		logDebug("Consumed " + purchase.getSku());
		// Any purchase is consumed successfully and synchronously, unlike the published helper,
		// which asks the billing service on a background thread.
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	public void dispose() {
		purchaseListener = null;
	}
}
