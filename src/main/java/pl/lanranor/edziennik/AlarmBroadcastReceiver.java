package pl.lanranor.edziennik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Volume is applied before the next alarm is scheduled, both at startup and each time the alarm
 * fires.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
  public static void initializeAutoMuteFeature(Context context) {
    updateVolumeSettings(context);
    scheduleNextAlarm(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    updateVolumeSettings(context);
    scheduleNextAlarm(context);
  }

  private static void updateVolumeSettings(Context context) {
  }

  private static void scheduleNextAlarm(Context context) {
  }

}
