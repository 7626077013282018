/*
 * Handles GCM push intents passed on by GCMBroadcastReceiver and turns them into one status-bar
 * notification that opens MainActivity. Outside quiet hours, send-error and deleted events are
 * shown with their raw extras as the text, and normal messages are decoded before display. Both
 * the quiet-hours return and the normal path end with completeWakefulIntent, which releases the
 * receiver's wake lock. Every notification uses NOTIFICATION_ID, so each new one replaces the one
 * still showing.
 */
package com.quarador.casinobeautygirls;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.net.URLDecoder;
import java.util.Calendar;

public class GCMIntentService extends IntentService {
    /**
     * Shared by every notification this service posts, so a newer notification replaces the older
     * one instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        /* 푸시알린 제한시간 - start*/
        Calendar cal = Calendar.getInstance();
        int nHour = cal.get(Calendar.HOUR_OF_DAY);
        // Quiet hours. Messages arriving from 20:00 through 08:59 local time are dropped and no
        // notification is shown; the receiver's wake lock is still released.
        if ((nHour >= 20 && nHour <= 24) || (nHour >= 0 && nHour <= 8)
                ) {
            GCMBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }
        /*푸시알린 제한시간 - end*/

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with empty extras shows nothing, and its wake lock is still released below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // For send-error and deleted events, the body is the Bundle's toString rather than
                // any decoded field.
                sendNotification("Send error", extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted message onserver", extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                String title = extras.getString("title");
                String msg = extras.getString("message");
                try {
                    // The title and message arrive URL-encoded in EUC-KR. If one is missing or
                    // decoding throws, no notification is shown.
                    String decode_title = URLDecoder.decode(title, "EUC-KR");
                    String decode_msg = URLDecoder.decode(msg, "EUC-KR");
                    sendNotification(decode_title, decode_msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String title, String msg) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward instead of
        // stacking a new copy on top of it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and the same target intent, each call yields an equivalent
        // PendingIntent for every notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The small icon is looked up by name in this app's package. BigTextStyle lets a long
        // message expand, DEFAULT_ALL adds the default sound, vibration and lights, and
        // auto-cancel dismisses the notification when it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(getResources().getIdentifier("app_icon", "drawable",
                        "com.quarador.casinobeautygirls"))
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg).setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
