/*
 * Manages Open Measurement sessions for ad views. initialize activates the SDK on the main thread
 * and creates the partner. startSession then builds one session per view, keeps it in a
 * synchronized map and returns it, and the session forwards impression, obstruction and video
 * playback events to the SDK, mostly by posting them to the main looper. The expected order is
 * initialize, startSession, event calls, then stopSession, which drops the view from the map and
 * finishes the SDK session. HTML creatives get the OM script as a tag through injectJavascriptTag,
 * while native sessions get the same script's text, downloaded into a shared static field.
 */
package com.smartadserver.android.library.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.smartadserver.Omid;
import com.iab.omid.library.smartadserver.adsession.AdEvents;
import com.iab.omid.library.smartadserver.adsession.AdSession;
import com.iab.omid.library.smartadserver.adsession.AdSessionConfiguration;
import com.iab.omid.library.smartadserver.adsession.AdSessionContext;
import com.iab.omid.library.smartadserver.adsession.Owner;
import com.iab.omid.library.smartadserver.adsession.Partner;
import com.iab.omid.library.smartadserver.adsession.VerificationScriptResource;
import com.iab.omid.library.smartadserver.adsession.video.PlayerState;
import com.iab.omid.library.smartadserver.adsession.video.Position;
import com.iab.omid.library.smartadserver.adsession.video.VastProperties;
import com.iab.omid.library.smartadserver.adsession.video.VideoEvents;
import com.smartadserver.android.coresdk.util.SCSFileUtil;
import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;
import com.smartadserver.android.library.components.remotelogger.SASRemoteLoggerManager;
import com.smartadserver.android.library.components.remotelogger.node.SASLogOpenMeasurementNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most one session per view in adViewSessionMap. The manager state read by startSession,
 * activated and partner, is written on the main thread by initialize.
 */
public class SASOpenMeasurementManagerImpl extends SASOpenMeasurementManager {

    /**
     * OM SDK script web url
     */
    public static final String OM_LIBRARY_SCRIPT_URL = "https://ns.sascdn.com/js/omsdk/1.3.1/omsdk-v1.js";

    private static final String TAG = SASOpenMeasurementManagerImpl.class.getSimpleName();

    /**
     * Smartadserver's Open Measurement value partner name
     */
    private static final String OM_PARTNER_NAME = "Smartadserver";

    /**
     * OM SDK script content
     */
    private static volatile String OMLibraryScriptContent = null;

    /**
     * Reports which verification vendor and script URL a session used, and any OM API error raised
     * while creating one; each manager instance owns its own logger.
     */
    private SASRemoteLoggerManager remoteLoggerManager = new SASRemoteLoggerManager();

    /**
     * Open Measurement partner
     */
    private Partner partner = null;

    /**
     * indicate if AdSession manager is able to return valid session (if is Omid sdk have been successfully activated)
     */
    private boolean activated = false;

    /**
     * map linking View with its session
     */
    Map<View, AdViewSessionImpl> adViewSessionMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Activation is posted to the main looper and this method returns at once, so activated and
     * partner keep their defaults until the posted task has run, and a startSession call made
     * before then returns null.
     */
    @Override
    public void initialize(final Context context) {
        // run initialization on main thread
        SCSUtil.getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                // Activate OMID SDK
                try {
                    // activated records the SDK's result and is the gate checked by startSession;
                    // if activation throws, it keeps its false default.
                    activated = Omid.activateWithOmidApiVersion(Omid.getVersion(), context);
                    if (activated) {
                        // Built only after a successful activation from the partner name constant
                        // and the library version, and shared by every session this manager
                        // creates.
                        partner = Partner.createPartner(OM_PARTNER_NAME, SASLibraryInfo.getSharedInstance().getVersion());
                    }
                } catch (IllegalArgumentException e) {
                    SCSLog.getSharedInstance().logDebug(TAG, "Can not activate Open Measurement SDK : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Expects non-null HTML. Example: "<head></head><body>" becomes "<head><script
     * src=...></script></head><body>". HTML without "</head>" comes back unchanged, since replace
     * then finds nothing to substitute.
     */
    @Override
    public String injectJavascriptTag(String htmlContent) {
        // Checking for the URL first makes repeated calls harmless: content that already
        // references the script is returned as is.
        if (!htmlContent.contains(SASOpenMeasurementManagerImpl.OM_LIBRARY_SCRIPT_URL)) { // not already injected
            // Inject library javascript
            String openMeasurementScriptTag = "<script src=\"" + SASOpenMeasurementManagerImpl.OM_LIBRARY_SCRIPT_URL + "\"></script>";
            // String.replace substitutes every occurrence, so each closing head tag gets its own
            // script tag.
            htmlContent = htmlContent.replace("</head>", openMeasurementScriptTag + "</head>");
        }
        return htmlContent;
    }

    /**
     * Return the content of the shared OM javascript content. This javascript is used for native ad sessions.
     * On the main thread the download is started in the background and the current (possibly null) content is returned.
     * No lock is held during the download, so a main thread caller never waits for it.
     *
     * @return String containing OM javascript library
     */
    private String getOMLibraryScriptContent() {

        // While the field is null every call starts another read, so a read that fails or stores
        // null is retried on the next call; once text is stored it is returned straight away.
        if (OMLibraryScriptContent == null) {
            Runnable fileDownloadRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        URL libraryUrl = new URL(OM_LIBRARY_SCRIPT_URL);
                        // The field is volatile, so text written here by a background thread is
                        // seen by readers on other threads. A MalformedURLException is ignored and
                        // leaves the field null.
                        OMLibraryScriptContent = SCSFileUtil.getFileContentsFromURL(libraryUrl);
                    } catch (MalformedURLException ignored) {
                    }
                }
            };
            // On the main thread the network read goes to a new thread and this call returns the
            // old value, null on the first call; off the main thread the read runs inline and its
            // result is returned.
            if (isMainThread()) {
                new Thread(fileDownloadRunnable).start();
            } else {
                fileDownloadRunnable.run();
            }
        }
        return OMLibraryScriptContent;
    }

    @Override
    public AdViewSession getSession(View adView) {
        return adViewSessionMap.get(adView);
    }

    @Override
    public AdViewSession startSession(final View adView, final List<HashMap<String, String>> adVerifications) {
        // Without a successful activation (see initialize) no session is built and callers get
        // null.
        if (!activated) {
            return null;
        }

        // start fetching Open Measurement javascript library
        getOMLibraryScriptContent();

        // Create a session only if none exists yet for this view
        AdViewSession adViewSession = getSession(adView);
        // An existing session for the same view is reused, so a second call with other
        // verifications does not replace it.
        if (adViewSession == null) {

            Runnable startSessionRunnable = new Runnable() {
                @Override
                public void run() {
                    // One verification entry is picked at random only for remote logging; the
                    // session itself receives the whole list.
                    HashMap<String, String> choosenScript = null;
                    if (adVerifications != null && adVerifications.size() > 0) {
                        // Example: with 3 entries and Math.random() returning 0.7, 0.7 * 3 = 2.1
                        // truncates to index 2; the product stays below the size, so the index is
                        // always in range.
                        int randomIndex = (int) (Math.random() * adVerifications.size());
                        choosenScript = adVerifications.get(randomIndex);
                    }
                    try {
                        // This runnable always executes on the main thread, either inline or via
                        // the main looper, so the SDK calls in the constructor run there.
                        AdViewSessionImpl newSession = new AdViewSessionImpl(partner, adView, adVerifications);
                        // Stored only after construction succeeds, so on failure the map gets no
                        // entry and startSession returns null.
                        adViewSessionMap.put(adView, newSession);

                        SCSLog.getSharedInstance().logDebug(TAG, "Start session for Open Measurement SDK");
                        if (choosenScript != null) {
                            remoteLoggerManager.logOMInfo(choosenScript.get("vendor"), choosenScript.get("javascriptResourceUrl"),
                                    SASLogOpenMeasurementNode.ImplementationType.NATIVE);

                        }
                    } catch (IllegalArgumentException e) {
                        SCSLog.getSharedInstance().logDebug(TAG, "Can start session for Open Measurement SDK : " + e.getMessage());

                        // Errors are tagged WEBVIEW or NATIVE by the view's type, whereas a
                        // successful start is always logged as NATIVE.
                        SASLogOpenMeasurementNode.ImplementationType implementationType =
                                adView instanceof WebView ? SASLogOpenMeasurementNode.ImplementationType.WEBVIEW : SASLogOpenMeasurementNode.ImplementationType.NATIVE;
                        if (choosenScript != null) {
                            remoteLoggerManager.logOMAPIError(e, choosenScript.get("vendor"),
                                    choosenScript.get("javascriptResourceUrl"), implementationType);
                        } else {
                            remoteLoggerManager.logOMAPIError(e, null, null, implementationType);
                        }
                    }
                    // this is the runnable itself, the same object the posting thread waits on.
                    // Notifying it releases a background caller blocked in startSession; with no
                    // waiter, as on the main-thread path, the notify has no effect.
                    synchronized (this) {
                        notify();
                    }
                }
            };
            // On the main thread the runnable runs inline, since posting it and then waiting there
            // would block the very looper that has to run it.
            if (isMainThread()) {
                startSessionRunnable.run();
            } else {
                // The lock is taken before posting, so the main thread cannot enter its
                // synchronized notify until wait() releases the lock; the notify therefore never
                // fires before the caller waits.
                synchronized (startSessionRunnable){
                    SCSUtil.getMainLooperHandler().post(startSessionRunnable);
                    try {
                        // Blocks the calling thread until the session attempt on the main thread
                        // finishes. If interrupted, the method goes on and returns whatever the
                        // map holds.
                        startSessionRunnable.wait();
                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reads the map again to return the session just created, the one reused, or null if
        // creation failed.
        return getSession(adView);
    }

    /**
     * Compares the current thread's looper with the main looper; a thread without a looper gets
     * null here and counts as not main.
     */
    private boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Wraps one OM ad session bound to a single view. WebView views get an HTML session without
     * video events, other views a native session with video events; most event methods post their
     * SDK call to the main looper and only log or print SDK errors.
     */
    private class AdViewSessionImpl implements AdViewSession {

        View adView;

        AdSession currentAdSession;
        VideoEvents currentVideoEvents;
        AdSessionConfiguration adSessionConfiguration;
        AdSessionContext adSessionContext;

        /**
         * Verification scripts built from the adVerifications maps; they are handed to the SDK
         * only for native sessions.
         */
        List<VerificationScriptResource> adVerificationScriptResources;

        /**
         * Throws IllegalArgumentException from the SDK factories, which startSession catches
         * before storing anything. Bad verification entries never cause that, since each is caught
         * on its own.
         */
        public AdViewSessionImpl(Partner partner, View adView, List<HashMap<String, String>> adVerifications) throws IllegalArgumentException{
            this.adView = adView;

            adVerificationScriptResources = new ArrayList<>();

            if (adVerifications != null && adVerifications.size() > 0) {
                for (HashMap<String, String> adVerificationItem : adVerifications) {
                    try {
                        String verificationParameters = adVerificationItem.get("verificationParameters");
                        String vendor = adVerificationItem.get("vendor");
                        // Each map needs a "javascriptResourceUrl" entry; a missing or invalid URL
                        // throws here and the catch below skips just that item. Then an empty
                        // vendor gives a URL-only resource, otherwise non-empty parameters give
                        // vendor, URL and parameters, and empty parameters give vendor and URL.
                        URL resourceUrl = new URL(adVerificationItem.get("javascriptResourceUrl"));

                        // create VerificationScriptResource
                        VerificationScriptResource resource = (vendor!=null && vendor.length() == 0) ?
                                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(resourceUrl)
                        :
                                verificationParameters.length() > 0 ?
                                        VerificationScriptResource.createVerificationScriptResourceWithParameters(vendor, resourceUrl, verificationParameters)
                                : VerificationScriptResource.createVerificationScriptResourceWithoutParameters(vendor, resourceUrl);
                        adVerificationScriptResources.add(resource);
                    } catch (Exception e) {
                        // skip this item if one of the values is missing or the url is not valid
                        e.printStackTrace();
                    }
                }
            }

            // For a WebView the session context takes the WebView itself, and the verification
            // list built above is not used.
            if (adView instanceof WebView) {
                adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner, (WebView) adView, "");
                // currentVideoEvents is not created in this branch and stays null for WebView
                // sessions.
                adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false);
                currentAdSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);

            } else {
                // The script text comes from the shared cache, which on the main thread holds
                // whatever the background download has stored so far.
                adSessionContext = AdSessionContext.createNativeAdSessionContext(partner, getOMLibraryScriptContent(), adVerificationScriptResources, "");
                adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, Owner.NATIVE, false);
                currentAdSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
                // Created from this session before it is started below.
                currentVideoEvents = VideoEvents.createVideoEvents(currentAdSession);
            }
            // The view is registered before start, and the constructor starts the session itself,
            // so any instance handed out is already running.
            currentAdSession.registerAdView(adView);
            currentAdSession.start();
        }

        @Override
        public void stopSession() {
            // Removed from the map first, so getSession returns null at once and a later
            // startSession for the same view builds a fresh session even before finish has run.
            SASOpenMeasurementManagerImpl.this.adViewSessionMap.remove(this.adView);
            if (currentAdSession != null) {

                // Tasks posted to the main looper run in posting order, so event tasks posted
                // before this one still reach the session before finish clears the field.
                SCSUtil.getMainLooperHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        currentAdSession.finish();
                        currentAdSession = null;
                    }
                });
            }
            // short pause after stopping the session
            try {
                // Blocks the calling thread for 100 ms; when called on the main thread this also
                // delays the posted finish until the method has returned.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoAdLoaded(final float skipOffset, final boolean isAutoplay) {
            // skipOffset and isAutoplay are captured as finals and used when the task later runs
            // on the main thread.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The VAST properties always describe a skippable standalone video, using
                        // the given skip offset.
                        VastProperties vProps = VastProperties.createVastPropertiesForSkippableVideo(skipOffset,
                                isAutoplay, Position.STANDALONE);

                        currentVideoEvents.loaded(vProps);
                        SCSLog.getSharedInstance().logDebug(TAG, "trigger onVideoAdLoaded for Open Measurement SDK");
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        SCSLog.getSharedInstance().logDebug(TAG, "Can not notify Open Measurement SDK of impression: " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onImpression() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new AdEvents object is created for the current session on each call;
                        // SDK argument or state errors are logged and the impression is then
                        // dropped.
                        AdEvents adEvents = AdEvents.createAdEvents(currentAdSession);
                        adEvents.impressionOccurred();
                        SCSLog.getSharedInstance().logDebug(TAG, "trigger impression for Open Measurement SDK");
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        SCSLog.getSharedInstance().logDebug(TAG, "Can not notify Open Measurement SDK of impression: " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void addFriendlyObstruction(View obstructingView) {
            try {
                // Unlike the event methods, this runs synchronously on the caller's thread rather
                // than being posted to the main looper.
                currentAdSession.addFriendlyObstruction(obstructingView);
            } catch (IllegalArgumentException | IllegalStateException e) {
                SCSLog.getSharedInstance().logDebug(TAG, "Can not add Open Measurement SDK friendly obstruction: " + e.getMessage());
            }
        }

        @Override
        public void removeFriendlyObstruction(View obstructingView) {
            try {
                currentAdSession.removeFriendlyObstruction(obstructingView);
            } catch (IllegalArgumentException | IllegalStateException e) {
                SCSLog.getSharedInstance().logDebug(TAG, "Can not remove Open Measurement SDK friendly obstruction: " + e.getMessage());
            }
        }

        /**
         * Each playback method below posts one call on this session's video events to the main
         * looper; an IllegalStateException from the SDK is printed and that event is dropped.
         */
        @Override
        public void onVideoStart(final float duration, final float volume) {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.start(duration, volume);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoFirstQuartile() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.firstQuartile();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoMidPoint() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.midpoint();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoThirdQuartile() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.thirdQuartile();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Completion is forwarded like the quartile events; the SDK session itself stays open
         * until stopSession.
         */
        @Override
        public void onVideoComplete() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.complete();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoPaused() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoResumed() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.resume();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoSkipped() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.skipped();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVolumeChange(final float volume) {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentVideoEvents.volumeChange(volume);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoFullScreen(final boolean fullscreen) {
            // Only this method checks for missing video events, so fullscreen changes on a WebView
            // session are ignored rather than posted.
            if (currentVideoEvents != null) {
                SCSUtil.getMainLooperHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // true maps to FULLSCREEN and false to NORMAL; no other player state
                            // is reported.
                            PlayerState state = fullscreen ? PlayerState.FULLSCREEN : PlayerState.NORMAL;
                            currentVideoEvents.playerStateChange(state);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
