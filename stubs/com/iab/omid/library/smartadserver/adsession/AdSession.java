// Stand-in for the Open Measurement SDK class AdSession (one measured ad session).
package com.iab.omid.library.smartadserver.adsession;

import android.view.View;

import com.iab.omid.library.smartadserver.Omid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ad session that keeps its state: registered view, started/finished flags, friendly obstructions,
 * impression count. Any event after finish() throws IllegalStateException.
 */
public class AdSession {

    private final AdSessionConfiguration adSessionConfiguration;
    private final AdSessionContext adSessionContext;

    private View adView;
    private boolean started;
    private boolean finished;
    private int impressionCount;
    private final List<View> friendlyObstructions = new ArrayList<>();

    private AdSession(AdSessionConfiguration adSessionConfiguration, AdSessionContext adSessionContext) {
        this.adSessionConfiguration = adSessionConfiguration;
        this.adSessionContext = adSessionContext;
    }

    /**
     * Throws IllegalStateException if Omid is not activated, IllegalArgumentException on null arguments.
     */
    public static AdSession createAdSession(AdSessionConfiguration adSessionConfiguration, AdSessionContext adSessionContext) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        if (adSessionConfiguration == null) {
            throw new IllegalArgumentException("AdSessionConfiguration is null");
        }
        if (adSessionContext == null) {
            throw new IllegalArgumentException("AdSessionContext is null");
        }
        return new AdSession(adSessionConfiguration, adSessionContext);
    }

    public synchronized void registerAdView(View adView) {
        checkNotFinished();
        if (adView == null) {
            throw new IllegalArgumentException("AdView is null");
        }
        this.adView = adView;
    }

    public synchronized void start() {
        checkNotFinished();
        started = true;
    }

    /**
     * Finishes the session; calling it again has no effect.
     */
    public synchronized void finish() {
        finished = true;
    }

    public synchronized void addFriendlyObstruction(View friendlyObstruction) {
        checkNotFinished();
        if (friendlyObstruction == null) {
            throw new IllegalArgumentException("FriendlyObstruction is null");
        }
        if (!friendlyObstructions.contains(friendlyObstruction)) {
            friendlyObstructions.add(friendlyObstruction);
        }
    }

    public synchronized void removeFriendlyObstruction(View friendlyObstruction) {
        checkNotFinished();
        if (friendlyObstruction == null) {
            throw new IllegalArgumentException("FriendlyObstruction is null");
        }
        friendlyObstructions.remove(friendlyObstruction);
    }

    public synchronized View getAdView() {
        return adView;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized List<View> getFriendlyObstructions() {
        return Collections.unmodifiableList(new ArrayList<>(friendlyObstructions));
    }

    public synchronized int getImpressionCount() {
        return impressionCount;
    }

    /**
     * Counts an impression (used by AdEvents). Throws IllegalStateException if not started or finished.
     */
    synchronized void recordImpression() {
        checkNotFinished();
        if (!started) {
            throw new IllegalStateException("AdSession is not started");
        }
        impressionCount++;
    }

    /**
     * Throws IllegalStateException once the session is finished (used by VideoEvents, which lives
     * in another package, hence public).
     */
    public synchronized void checkNotFinished() {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
    }
}
