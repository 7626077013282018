/*
 * Stand-in for the Unity engine's player (com.unity3d.player), which is not part of this project.
 * UnitySendMessage hands a message to the engine: here it is logged under the tag "UnityPlayer"
 * as gameObject.method(message), so a run can read what Unity received.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
