/*
 * Drives FrontService through SdkInitializer's start and stop helpers. The intent that the start
 * helper queued is used to build the service and run its start command. The checks cover the
 * ongoing foreground notification and its channel: the channel exists while the service runs and
 * is gone once the service is destroyed.
 */
package com.syrenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.syrenex.app.config.AppConfig;
import com.syrenex.app.ui.MainActivity;
import com.syrenex.app.util.FrontService;
import com.syrenex.app.util.SdkInitializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class FrontServiceTest extends HostTest {

    @Test
    public void startKeepsAnOngoingNotificationThatOpensTheAppAndStopDeletesItsChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // This only records a start request. The service runs when the ServiceController below
        // builds it from getNextStartedService().
        SdkInitializer.startFrontService(app);
        ServiceController<FrontService> controller = Robolectric
                .buildService(FrontService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("X游戏", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("游戏正在进行中，点我继续游戏！", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The channel id is a fixed prefix followed by AppConfig.gameId, so it changes with the
        // game id.
        assertEquals("xyouxi" + AppConfig.gameId, notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Tapping the notification opens MainActivity through an immutable PendingIntent.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // Stopping only records a stop request. The channel disappears in the service's destroy,
        // which is why it is checked after controller.destroy().
        SdkInitializer.stopFrontService(app);
        assertEquals(FrontService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
