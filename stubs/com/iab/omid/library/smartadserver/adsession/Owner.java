// Stand-in for the Open Measurement SDK enum Owner (who sends impression / video events).
package com.iab.omid.library.smartadserver.adsession;

/**
 * Owner of impression or video events.
 */
public enum Owner {
    NATIVE,
    JAVASCRIPT,
    NONE
}
