// Stand-in for the Smart Display SDK class SASOpenMeasurementManager (Open Measurement manager contract).
package com.smartadserver.android.library.util;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * Open Measurement manager contract implemented by SASOpenMeasurementManagerImpl.
 */
public abstract class SASOpenMeasurementManager {

    public abstract void initialize(Context context);

    public abstract String injectJavascriptTag(String htmlContent);

    public abstract AdViewSession getSession(View adView);

    public abstract AdViewSession startSession(View adView, List<HashMap<String, String>> adVerifications);

    /**
     * Open Measurement session bound to one ad view.
     */
    public interface AdViewSession {

        void stopSession();

        void onVideoAdLoaded(float skipOffset, boolean isAutoplay);

        void onImpression();

        void addFriendlyObstruction(View obstructingView);

        void removeFriendlyObstruction(View obstructingView);

        void onVideoStart(float duration, float volume);

        void onVideoFirstQuartile();

        void onVideoMidPoint();

        void onVideoThirdQuartile();

        void onVideoComplete();

        void onVideoPaused();

        void onVideoResumed();

        void onVideoSkipped();

        void onVolumeChange(float volume);

        void onVideoFullScreen(boolean fullscreen);
    }
}
