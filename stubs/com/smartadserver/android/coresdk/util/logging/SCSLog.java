// Stand-in for the Smart core SDK class SCSLog (shared logger).
package com.smartadserver.android.coresdk.util.logging;

import android.util.Log;

/**
 * Shared logger writing to android.util.Log.
 */
public final class SCSLog {

    private static final SCSLog SHARED_INSTANCE = new SCSLog();

    private SCSLog() {
    }

    public static SCSLog getSharedInstance() {
        return SHARED_INSTANCE;
    }

    public void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
