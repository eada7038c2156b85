// Stand-in for the analytics service's client library, which no registry serves:
// sessions are started and ended by the app, and nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
