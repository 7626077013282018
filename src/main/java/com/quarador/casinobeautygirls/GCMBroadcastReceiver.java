/*
 * Forwards each received push intent to GCMIntentService through
 * WakefulBroadcastReceiver.startWakefulService, which holds a wake lock while the service runs,
 * and then reports RESULT_OK.
 */
package com.quarador.casinobeautygirls;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 푸시 메세지를 GCMIntentService로 넘긴다.
		ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
