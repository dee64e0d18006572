// Stand-in for the Open Measurement SDK class VastProperties (VAST properties of a loaded video).
package com.iab.omid.library.smartadserver.adsession.video;

/**
 * VAST properties of a skippable video; only holds the given values.
 */
public final class VastProperties {

    private final float skipOffset;
    private final boolean isAutoPlay;
    private final Position position;

    private VastProperties(float skipOffset, boolean isAutoPlay, Position position) {
        this.skipOffset = skipOffset;
        this.isAutoPlay = isAutoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableVideo(float skipOffset, boolean isAutoPlay, Position position) {
        return new VastProperties(skipOffset, isAutoPlay, position);
    }
}
