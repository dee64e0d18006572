// Stand-in for the Smart Display SDK class SASLogOpenMeasurementNode (Open Measurement remote log node).
package com.smartadserver.android.library.components.remotelogger.node;

/**
 * Open Measurement log node; only its implementation type enum is used.
 */
public class SASLogOpenMeasurementNode {

    /**
     * How Open Measurement is implemented for the ad.
     */
    public enum ImplementationType {
        NATIVE,
        WEBVIEW
    }
}
