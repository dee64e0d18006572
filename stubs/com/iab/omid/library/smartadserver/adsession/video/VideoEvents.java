// Stand-in for the Open Measurement SDK class VideoEvents (video playback signalling).
package com.iab.omid.library.smartadserver.adsession.video;

import com.iab.omid.library.smartadserver.adsession.AdSession;

/**
 * Video events of an AdSession; each throws IllegalStateException once the session is finished.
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
        adSession.checkNotFinished();
    }

    /**
     * Only a finished session throws here; the Open Measurement SDK also rejects a non-positive
     * duration or a volume outside 0 to 1.
     */
    public void start(float duration, float videoPlayerVolume) {
        adSession.checkNotFinished();
    }

    public void firstQuartile() {
        adSession.checkNotFinished();
    }

    public void midpoint() {
        adSession.checkNotFinished();
    }

    public void thirdQuartile() {
        adSession.checkNotFinished();
    }

    public void complete() {
        adSession.checkNotFinished();
    }

    public void pause() {
        adSession.checkNotFinished();
    }

    public void resume() {
        adSession.checkNotFinished();
    }

    public void skipped() {
        adSession.checkNotFinished();
    }

    public void volumeChange(float videoPlayerVolume) {
        adSession.checkNotFinished();
    }

    public void playerStateChange(PlayerState playerState) {
        adSession.checkNotFinished();
    }
}
