// Stand-in for the Open Measurement SDK enum Position (video ad position).
package com.iab.omid.library.smartadserver.adsession.video;

/**
 * Position of a video ad.
 */
public enum Position {
    STANDALONE,
    PREROLL,
    MIDROLL,
    POSTROLL
}
