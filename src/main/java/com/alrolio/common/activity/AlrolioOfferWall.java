/*
 * Starts the offerwall screen from Unity: on the current Unity activity's UI thread it sends a
 * message to a Unity object, stores the given URL and extension in the shared ConfigData statics,
 * and launches TNKAdListActivity with the user id, app id and title as extras.
 */
package com.alrolio.common.activity;

import android.content.Intent;

import com.alrolio.common.ConfigData;
import com.alrolio.common.util.Logger;
import com.unity3d.player.UnityPlayer;

public class AlrolioOfferWall {

	public static void openOfferwall(final String url,final String extension,final String userId,final String appId,final String offerWallTitle){			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

				@Override
				public void run() {	
					Logger.i("openOfferwall","openOfferwall");
					UnityPlayer.UnitySendMessage("DeviceInfo", "openOfferwall", "");					
					ConfigData.ADLIST_URL = url;
					ConfigData.EXTENSION = extension;
					Intent i = new Intent(UnityPlayer.currentActivity,TNKAdListActivity.class);
					i.putExtra("userId", userId);
					i.putExtra("appId", appId);
					i.putExtra("offerWallTitle", offerWallTitle);
					UnityPlayer.currentActivity.startActivity(i);									
				}
			
			});
	}
}
