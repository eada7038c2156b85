// Stand-in for Google Play services on the device (a host program that can't be had here):
// the result codes that the app's calls compare against.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
