// Stand-in for the Open Measurement SDK class VideoEvents (video playback signalling).
package com.iab.omid.library.smartadserver.adsession.video;

import com.iab.omid.library.smartadserver.adsession.AdSession;

/**
 * Records video event names on its AdSession; each throws IllegalStateException once the session is finished.
 */
public final class VideoEvents {

    private final AdSession adSession;

    private VideoEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    /**
     * Throws IllegalArgumentException on a null session.
     */
    public static VideoEvents createVideoEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new VideoEvents(adSession);
    }

    public void loaded(VastProperties vastProperties) {
        adSession.recordEvent("loaded");
    }

    public void start(float duration, float videoPlayerVolume) {
        adSession.recordEvent("start");
    }

    public void firstQuartile() {
        adSession.recordEvent("firstQuartile");
    }

    public void midpoint() {
        adSession.recordEvent("midpoint");
    }

    public void thirdQuartile() {
        adSession.recordEvent("thirdQuartile");
    }

    public void complete() {
        adSession.recordEvent("complete");
    }

    public void pause() {
        adSession.recordEvent("pause");
    }

    public void resume() {
        adSession.recordEvent("resume");
    }

    public void skipped() {
        adSession.recordEvent("skipped");
    }

    public void volumeChange(float videoPlayerVolume) {
        adSession.recordEvent("volumeChange");
    }

    public void playerStateChange(PlayerState playerState) {
        adSession.recordEvent("playerStateChange");
    }
}
