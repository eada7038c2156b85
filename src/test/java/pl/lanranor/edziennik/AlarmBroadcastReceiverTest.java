/*
 * Runs the auto-mute feature against a timetable held in the app database. Each test writes
 * today's lessons for account 5, sets the ringer, calls initializeAutoMuteFeature, then checks the
 * ringer mode and the alarms scheduled through the shadow AlarmManager. setUp puts the default
 * time zone where it is about noon, and tearDown puts the old zone back and clears the current
 * account, so other tests are not affected.
 */
package pl.lanranor.edziennik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;

/** Auto-mute: vibrate during today's lessons of the current account, alarms at their bounds. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {
    private static final long MINUTE = 60 * 1000L;
    private final TimeZone savedZone = TimeZone.getDefault();
    private Application app;
    private AudioManager audio;
    private ShadowAlarmManager alarms;
    private long now;

    @Before
    public void setUp() {
        // A zone in which it is now about noon, so that the lessons below stay within today.
        long utcMinuteOfDay = System.currentTimeMillis() / MINUTE % (24 * 60);
        // Example: if it is 10:00 UTC, utcMinuteOfDay is 600 and the offset is (720 - 600) minutes
        // = +2 h, so the local time is 12:00. Lessons from now - 10 min to now + 65 min then fall
        // inside today.
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 - utcMinuteOfDay) * MINUTE), "Noon"));
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Account account = new Account();
        account.setAccountId(5);
        // The id matches the AccountId written by addLesson, so the lessons belong to the current
        // account.
        ActivityMain.CurrentAccount = account;
        // The database helper outlives a test: start from an empty timetable.
        DataTable.from(DbHelper.getWritableDatabase(app), "Timetable").delete();
        now = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        ActivityMain.CurrentAccount = null;
        TimeZone.setDefault(savedZone);
    }

    private void addLesson(int id, long from, long to, int cancelled) {
        SQLiteDatabase db = DbHelper.getWritableDatabase(app);
        // Maps DAY_OF_WEEK to Monday 1 .. Sunday 7: Monday, which is 2, gives 1, and Sunday, which
        // is 1, gives 7.
        int dayNo = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        DataTable.from(db, "Timetable").insert(
                new String[] {"AccountId", "Id", "Date", "DayNo", "LessonNo", "SubNo", "HourFrom", "HourTo", "IsCancelled", "SubjectName"},
                new Object[] {5, id, AppHelper.getToday().getTime(), dayNo, id, "", from, to, cancelled, "Lekcja " + id});
    }

    @Test
    public void lessonMutesUntilItsEndThenRestoresAndWaitsForTheNext() throws Exception {
        addLesson(1, now - 10 * MINUTE, now + 2000, 0);
        addLesson(2, now + 20 * MINUTE, now + 65 * MINUTE, 0);
        // Lesson 3 is cancelled. The expectations below show it neither mutes nor gets an alarm,
        // although it starts before lesson 2.
        addLesson(3, now + 5 * MINUTE, now + 10 * MINUTE, 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        AlarmBroadcastReceiver.initializeAutoMuteFeature(app);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 2000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Sleeps until just past the end of lesson 1, so that when the alarm fires, lesson 1 is
        // over; max(0, ...) avoids a negative sleep if the time has already passed.
        Thread.sleep(Math.max(0, now + 2100 - System.currentTimeMillis()));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The alarm's broadcast is handled on the main looper, so the looper is run before the
        // ringer and the new alarm are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 20 * MINUTE, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void silentRingerIsLeftAlone() {
        addLesson(1, now - 10 * MINUTE, now + 30 * MINUTE, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        AlarmBroadcastReceiver.initializeAutoMuteFeature(app);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The alarm at the lesson's end is still scheduled even though the ringer was not changed.
        assertEquals(now + 30 * MINUTE, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }
}
