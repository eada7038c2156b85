// Stand-in for Google Play services' push client on the device (a host program that can't be had here).
// register gives a registration token made once for this app install and kept in its preferences;
// getMessageType reads the message type that the push intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_TOKEN = "registration_token";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The real client asks the Play services servers and may throw IOException; this one makes the
     * token locally, and an empty senderIds throws instead.
     */
    public String register(String... senderIds) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = senderIds[0] + ":" + UUID.randomUUID();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
