/*
 * Listens for the install referrer broadcast and saves its referrer extra under
 * MainActivity.PROPERTY_REFERRER_ID in the preferences file named after MainActivity.
 * MainActivity.GetReferrerId later reads that value and GetRemoveReferrerId deletes it.
 */
package com.quarador.casinobeautygirls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver
{
	private String TAG = "Unity";
	
	@Override
	public void onReceive (Context context, Intent intent)
	{
		// A null action would throw on equals. The catch logs that and any other failure instead
		// of letting onReceive throw.
		try
		{
			Log.d(TAG, "1.ReferrerReceiver.onReceive(Context, Intent)");
			if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
			{
				// Pull out the referrer details
				 String referrer = intent.getStringExtra("referrer");
				Log.d(TAG, "2.storeReferrerId-" + referrer);
				storeReferrerId(context, referrer);
			}
		}
		
		catch(Exception e)
		{
			Log.d(TAG, "Error : 3.ReferrerReceiver.onReceive(Context, Intent)" + e.toString());
		}
	}

	private SharedPreferences getReferrerPreferences(Context context)
	{
		return context.getSharedPreferences(MainActivity.class.getSimpleName(),Context.MODE_PRIVATE);
	}

	private void storeReferrerId(Context context, String referrerId)
	{
		final SharedPreferences prefs = getReferrerPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(MainActivity.PROPERTY_REFERRER_ID, referrerId);
		// commit writes synchronously before onReceive returns.
		editor.commit();
	}
}
