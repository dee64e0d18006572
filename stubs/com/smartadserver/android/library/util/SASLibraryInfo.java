// Stand-in for the Smart Display SDK class SASLibraryInfo (library version information).
package com.smartadserver.android.library.util;

/**
 * Shared library information.
 */
public final class SASLibraryInfo {

    private static final SASLibraryInfo SHARED_INSTANCE = new SASLibraryInfo();

    private SASLibraryInfo() {
    }

    public static SASLibraryInfo getSharedInstance() {
        return SHARED_INSTANCE;
    }

    public String getVersion() {
        return "7.0.0";
    }
}
