// Stand-in for the Smart core SDK class SCSUtil (main looper handler helper).
package com.smartadserver.android.coresdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Utility giving a Handler on the main looper.
 */
public final class SCSUtil {

    private SCSUtil() {
    }

    /**
     * @return a new Handler bound to the main looper
     */
    public static Handler getMainLooperHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
