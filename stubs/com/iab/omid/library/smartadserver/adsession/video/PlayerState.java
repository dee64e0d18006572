// Stand-in for the Open Measurement SDK enum PlayerState (video player state).
package com.iab.omid.library.smartadserver.adsession.video;

/**
 * State of the video player.
 */
public enum PlayerState {
    MINIMIZED,
    COLLAPSED,
    NORMAL,
    EXPANDED,
    FULLSCREEN
}
