/*
 * Checks that a push message handed straight to MyFirebaseMessagingService is posted as a
 * notification with its title and body, and that tapping it opens Home.
 */
package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagingTest extends AppTest {

    @Test
    public void pushMessageShowsNotificationThatOpensHome() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("New contest", "A new contest starts today"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1, so the service must post it with that id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("New contest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new contest starts today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Home.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
