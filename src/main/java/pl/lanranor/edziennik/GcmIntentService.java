/*
 * Turns push messages into per-account notifications on the `IntentService` worker thread, then
 * releases the wake lock held by the broadcast receiver. Only non-empty bundles of the plain
 * message type reach `sendNotification`. There the pushed `userId` is matched against stored
 * logins, and the match picks the notification id, the title suffix and the extras for the intent
 * that opens the main activity. For a matched account it also flags that account's data as
 * remotely changed and broadcasts PUSH_RECEIVED with the account id.
 */
package pl.lanranor.edziennik;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class GcmIntentService extends IntentService {

  /**
   * Each account gets id 1 + accountId, so messages for different accounts stay as separate
   * notifications. For example, account 5 uses id 6, and any message with no matched account
   * reuses id 1.
   */
  public static final int DEFAULT_NOTIFICATION_ID = 1;

  /**
   * Assigned on every notification and read only within `sendNotification`.
   */
  private NotificationManager mNotificationManager;

  public GcmIntentService() {
    // The name given here becomes the name of the service's worker thread.
    super("GcmIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    // The message type separates ordinary data messages from other kinds; only
    // `MESSAGE_TYPE_MESSAGE` produces a notification.
    String messageType = gcm.getMessageType(intent);

    if (!extras.isEmpty()) { // has effect of unparcelling Bundle
      if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        sendNotification(extras);
      }
    }
    // Release the wake lock provided by the WakefulBroadcastReceiver.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }

  /**
   * Reads the text, the login it concerns and an optional object type from the push extras.
   */
  private void sendNotification(Bundle extras) {
    String msg = extras.getString("message");
    String userId = extras.getString("userId");
    String objectType = extras.getString("objectType");
    
    Integer newAccountID = null;
    String newAccountName = null;
    try {
      // Joins Account with Me on AccountId and filters by login, so the columns read below by
      // index are 0 = id, 1 = account name, 2 = first name, 3 = last name.
      DataTable t = DataTable.from(DbHelper.getReadableDatabase(getApplicationContext()), "Account")
                             .join("Me", "Me.AccountId", "Account.AccountId")
                             .where("Me.Login", DataTable.Operator.EQUAL, userId)
                             .select("Account.AccountId", "Account.Name", "Me.FirstName", "Me.LastName");
      
      
      // Only the first matching row is used; with no match, the id and name stay null.
      if (t.moveToFirst()) {
        newAccountID = t.getFieldAsInt(0);
        String fName = t.getFieldAsString(2);
        String lName = t.getFieldAsString(3);
        
        // The account's own Name is used only when both person names are null. Otherwise the two
        // are joined with a space and trimmed, so a missing last name leaves just the first name.
        if (fName == null && lName == null)
          newAccountName = t.getFieldAsString(1);
        else newAccountName = ((fName != null ? fName : "") + ' ' + (lName != null ? lName : "")).trim();
      }
      t.close();
    }
    catch (Exception e) {}

    // A failed or empty lookup, including one that threw and was swallowed above, falls back to
    // account 0, giving the shared default id.
    int accountID = (newAccountID != null) ? newAccountID : 0;
    int notificationID = DEFAULT_NOTIFICATION_ID + accountID;

    mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

    // The intent targets the main activity explicitly. NEW_TASK is needed to start an activity
    // from a service context, and SINGLE_TOP reuses an instance already at the top of its task
    // instead of stacking a new one.
    Intent resultIntent = new Intent(Intent.ACTION_SYNC, null, this, ActivityMain.class);
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // These extras tell the main activity which account and object type to show; each is left out
    // when unknown or empty.
    if (newAccountID != null)
      resultIntent.putExtra("argAccountID", (int) newAccountID);
    
    if (objectType != null && !objectType.isEmpty())
      resultIntent.putExtra("argObjectType", objectType);
    
    // Extras do not count when Android compares pending intents, so the per-account request code
    // is what keeps one pending intent per account. FLAG_UPDATE_CURRENT makes it carry the latest
    // message's extras.
    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationID,  resultIntent, 
                                                                  PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
    mBuilder.setSmallIcon(android.R.drawable.ic_dialog_info);

    // The account's display name is appended after " - " when one was found.
    String notificationTitle = "e-Dziennik & Synergia";
    if (newAccountName != null && !newAccountName.isEmpty())
      notificationTitle += " - " + newAccountName;
    
    mBuilder.setContentTitle(notificationTitle);
    // Big-text style shows the whole message when the notification is expanded; the content text
    // is the collapsed single line.
    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
    mBuilder.setContentText(msg);
    mBuilder.setContentIntent(resultPendingIntent);
    mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

    Notification n = mBuilder.build();
    // Auto-cancel removes the notification once it is tapped.
    n.flags |= Notification.FLAG_AUTO_CANCEL;

    mNotificationManager.notify(notificationID, n);

    // Data marking and the broadcast happen only for matched accounts, since both need an account
    // id.
    if (newAccountID != null) {
      // mark current data as remotely modified
      EDziennikDataDownloader.getInstance().markRemoteDataChanged(newAccountID);

      // broadcast the received push for the account
      Intent intent = new Intent("pl.lanranor.action.PUSH_RECEIVED");
      // The account id travels as an int extra, the same key used for the activity intent.
      intent.putExtra("argAccountID", newAccountID.intValue());
      sendBroadcast(intent);
    }
  }
}
