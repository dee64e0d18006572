// Stand-in for the Open Measurement SDK class AdSessionConfiguration (event owners of a session).
package com.iab.omid.library.smartadserver.adsession;

/**
 * Session configuration: impression owner, video events owner and script isolation flag.
 */
public final class AdSessionConfiguration {

    private final Owner impressionOwner;
    private final Owner videoEventsOwner;
    private final boolean isolateVerificationScripts;

    private AdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner, boolean isolateVerificationScripts) {
        this.impressionOwner = impressionOwner;
        this.videoEventsOwner = videoEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }

    /**
     * Throws IllegalArgumentException if impressionOwner is null.
     */
    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        if (impressionOwner == null) {
            throw new IllegalArgumentException("Impression owner is null");
        }
        return new AdSessionConfiguration(impressionOwner, videoEventsOwner, isolateVerificationScripts);
    }
}
