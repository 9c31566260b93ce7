/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification built from its
 * notification title and body, with a tap that opens Home. onMessageReceived picks a builder by
 * API level: a high-importance channel on Android 8 and up, priority and lights on older versions,
 * and private lock-screen visibility from Lollipop on. The fields are rewritten on every call and
 * carry nothing between messages.
 */
package com.garnoro.quizmaster;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    NotificationManager mNotificationManager;
    Notification mNotification;
    NotificationChannel mChannel;
    String description,id;
    CharSequence name;
    int importance, notifyId;
    PendingIntent mPendingIntent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notifyId = 1;


         // Needs a notification payload, since getNotification() returns null for data-only
         // messages.
         description = remoteMessage.getNotification().getBody();

        Intent mIntent = new Intent(this,Home.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across messages,
        // updating it rather than adding another.
        mPendingIntent = PendingIntent.getActivity(this, notifyId,mIntent,PendingIntent.FLAG_UPDATE_CURRENT);



        // From Android 8, lights, vibration and importance are taken from the channel, so they are
        // set on the channel instead of the notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

          id = "id";
          name = getString(R.string.app_name);
           importance = NotificationManager.IMPORTANCE_HIGH;

           mChannel = new NotificationChannel(id,name,importance);

            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.WHITE);
            mChannel.enableVibration(true);
            // Pattern in milliseconds: wait 100, vibrate 300, pause 200, vibrate 300.
            mChannel.setVibrationPattern(new long[]{100,300,200,300});


            // Creating a channel again with the same id on later messages keeps the existing
            // channel; only its name and description can change.
            mNotificationManager.createNotificationChannel(mChannel);

            mNotification = new Notification.Builder(this,id)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(description)
                    .setContentIntent(mPendingIntent)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setSmallIcon(R.drawable.quiz_master_notification_icon)
                    .setStyle(new Notification.BigTextStyle().bigText(description))
                    .build();


        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            mNotification = new Notification.Builder(this)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(description)
                    .setContentIntent(mPendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.quiz_master_notification_icon)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setLights(Color.WHITE,300,200)
                    .setVibrate(new long[]{100,300,200,300})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new Notification.BigTextStyle().bigText(description))
                    .build();

        }
        else {

            // setVisibility is not available below Lollipop, so this builder is the Lollipop one
            // without it; lights stay on 300 ms and off 200 ms.
            mNotification = new Notification.Builder(this)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(description)
                    .setContentIntent(mPendingIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.quiz_master_notification_icon)
                    .setLights(Color.WHITE,300,200)
                    .setVibrate(new long[]{100,300,200,300})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new Notification.BigTextStyle().bigText(description))
                    .build();

        }



        // The fixed id 1 makes each new message replace the previous notification rather than
        // stack beside it.
        mNotificationManager.notify(notifyId,mNotification);
    }
}
