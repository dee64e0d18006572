// Stand-in for the Open Measurement SDK class Omid (SDK version and activation).
package com.iab.omid.library.smartadserver;

import android.content.Context;

/**
 * Minimal Omid: reports a version and remembers whether activation succeeded.
 */
public final class Omid {

    private static volatile boolean active = false;

    private Omid() {
    }

    /**
     * @return the OM SDK version of this stand-in
     */
    public static String getVersion() {
        return "1.3.1";
    }

    /**
     * Activates the SDK. Returns true when version is non-null; throws IllegalArgumentException on a null context.
     */
    public static boolean activateWithOmidApiVersion(String version, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        if (version == null) {
            return false;
        }
        active = true;
        return true;
    }

    /**
     * @return true once activateWithOmidApiVersion has succeeded (used by AdSession)
     */
    public static boolean isActive() {
        return active;
    }
}
