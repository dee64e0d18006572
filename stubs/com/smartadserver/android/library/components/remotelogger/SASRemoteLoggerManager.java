// Stand-in for the Smart Display SDK class SASRemoteLoggerManager (remote logging of Open Measurement info and errors).
package com.smartadserver.android.library.components.remotelogger;

import android.util.Log;

import com.smartadserver.android.library.components.remotelogger.node.SASLogOpenMeasurementNode;

/**
 * Remote logger that only writes local log lines.
 */
public class SASRemoteLoggerManager {

    private static final String TAG = "SASRemoteLogger";

    public SASRemoteLoggerManager() {
    }

    public void logOMInfo(String vendor, String url, SASLogOpenMeasurementNode.ImplementationType implementationType) {
        Log.i(TAG, "Open Measurement info: vendor=" + vendor + ", url=" + url + ", type=" + implementationType);
    }

    public void logOMAPIError(Exception exception, String vendor, String url,
                              SASLogOpenMeasurementNode.ImplementationType implementationType) {
        Log.e(TAG, "Open Measurement API error: vendor=" + vendor + ", url=" + url + ", type=" + implementationType, exception);
    }
}
