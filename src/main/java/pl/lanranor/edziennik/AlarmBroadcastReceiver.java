package pl.lanranor.edziennik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.businessobjects.TimetableEntry;
import pl.lanranor.edziennik.datamodel.DbHelper;

/**
 * Volume is applied before the next alarm is scheduled, both at startup and each time the alarm
 * fires.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
  /** Ringer mode that the app replaced by vibrate; present only while the app's change stands. */
  private static final String PREF_SAVED_RINGER_MODE = "auto_mute_saved_ringer_mode";

  public static void initializeAutoMuteFeature(Context context) {
    updateVolumeSettings(context);
    scheduleNextAlarm(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    updateVolumeSettings(context);
    scheduleNextAlarm(context);
  }

  /**
   * Vibrate while a lesson is in progress, but only in place of a normal ringer; after the lesson
   * the saved mode is put back, unless the user has changed the ringer since.
   */
  private static void updateVolumeSettings(Context context) {
    if (ActivityMain.CurrentAccount == null)
      return;
    long now = System.currentTimeMillis();
    boolean inLesson = false;
    for (long[] lesson : getTodayLessons(context))
      if (lesson[0] <= now && now < lesson[1])
        inLesson = true;

    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (inLesson) {
      if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && !prefs.contains(PREF_SAVED_RINGER_MODE)) {
        prefs.edit().putInt(PREF_SAVED_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL).apply();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
      }
    } else if (prefs.contains(PREF_SAVED_RINGER_MODE)) {
      if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
        audio.setRingerMode(prefs.getInt(PREF_SAVED_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
      prefs.edit().remove(PREF_SAVED_RINGER_MODE).apply();
    }
  }

  /**
   * One alarm to this receiver at the next start or end of a lesson today; the pending intent is
   * always the same, so a new alarm replaces the previous one.
   */
  private static void scheduleNextAlarm(Context context) {
    long now = System.currentTimeMillis();
    long next = 0;
    for (long[] lesson : getTodayLessons(context))
      for (long time : lesson)
        if (time > now && (next == 0 || time < next))
          next = time;

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
        new Intent(context, AlarmBroadcastReceiver.class),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    if (next > 0)
      alarmManager.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
    else
      alarmManager.cancel(pendingIntent);
  }

  /**
   * Start and end (millis) of the current account's lessons today, cancelled ones left out.
   */
  private static List<long[]> getTodayLessons(Context context) {
    List<long[]> result = new ArrayList<long[]>();
    if (ActivityMain.CurrentAccount == null)
      return result;
    Date today = AppHelper.getToday();
    for (TimetableEntry entry : TimetableEntry.getTimetable(context, DbHelper.getReadableDatabase(context),
        ActivityMain.CurrentAccount.getAccountId(), today))
      if (entry.IsCancelled != 1 && entry.HourFrom > 0 && entry.HourTo > 0)
        result.add(new long[] { atToday(today, entry.HourFrom), atToday(today, entry.HourTo) });
    return result;
  }

  /** The time of day of hour, on the day today. */
  private static long atToday(Date today, long hour) {
    Calendar time = Calendar.getInstance();
    time.setTimeInMillis(hour);
    Calendar result = Calendar.getInstance();
    result.setTime(today);
    result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
    result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
    result.set(Calendar.SECOND, time.get(Calendar.SECOND));
    result.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
    return result.getTimeInMillis();
  }
}
