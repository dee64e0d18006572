// Stand-in for the Open Measurement SDK class AdEvents (impression signalling).
package com.iab.omid.library.smartadserver.adsession;

/**
 * Signals impressions on an AdSession.
 */
public final class AdEvents {

    private final AdSession adSession;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    /**
     * Throws IllegalArgumentException on a null session.
     */
    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new AdEvents(adSession);
    }

    /**
     * Counts one impression; throws IllegalStateException if the session is not started or is finished.
     */
    public void impressionOccurred() {
        adSession.recordImpression();
    }
}
