/*
 * Sends the push broadcast the platform would deliver and follows it through the receiver into
 * GcmIntentService. The receiver starts the service under a wake lock; the service posts a
 * notification with the push's message and then releases the lock. onHandleIntent is called by
 * hand, since Robolectric only records the service start.
 */
package pl.lanranor.edziennik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** A push reaches GcmIntentService through the manifest's receiver, under a wake lock. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {
    @Test
    public void pushStartsServiceWhichNotifiesAndReleasesTheWakeLock() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("pl.lanranor.edziennik")
                .putExtra("message", "Nowa ocena")
                .putExtra("userId", "nieznany");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // Held from the broadcast until the service has handled the intent.
        assertTrue(wakeLock.isHeld());

        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        service.onHandleIntent(started);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(GcmIntentService.DEFAULT_NOTIFICATION_ID);
        assertEquals("Nowa ocena", shadowOf(n).getContentText());
        assertFalse(wakeLock.isHeld());
    }
}
