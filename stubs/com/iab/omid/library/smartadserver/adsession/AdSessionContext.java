// Stand-in for the Open Measurement SDK class AdSessionContext (HTML or native session context).
package com.iab.omid.library.smartadserver.adsession;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Context of an ad session: partner plus either a WebView (HTML) or OM script content and verification resources (native).
 */
public final class AdSessionContext {

    private final Partner partner;
    private final WebView webView;
    private final String omidJsScriptContent;
    private final List<VerificationScriptResource> verificationScriptResources;
    private final String customReferenceData;

    private AdSessionContext(Partner partner, WebView webView, String omidJsScriptContent,
                             List<VerificationScriptResource> verificationScriptResources, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.omidJsScriptContent = omidJsScriptContent;
        this.verificationScriptResources = verificationScriptResources;
        this.customReferenceData = customReferenceData;
    }

    /**
     * Throws IllegalArgumentException on a null partner or WebView.
     */
    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String customReferenceData) {
        if (partner == null) {
            throw new IllegalArgumentException("Partner is null");
        }
        if (webView == null) {
            throw new IllegalArgumentException("WebView is null");
        }
        return new AdSessionContext(partner, webView, null, Collections.emptyList(), customReferenceData);
    }

    /**
     * Throws IllegalArgumentException on a null partner or a null/empty script content.
     */
    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
                                                                List<VerificationScriptResource> verificationScriptResources,
                                                                String customReferenceData) {
        if (partner == null) {
            throw new IllegalArgumentException("Partner is null");
        }
        if (omidJsScriptContent == null || omidJsScriptContent.isEmpty()) {
            throw new IllegalArgumentException("OM SDK JS script content is null or empty");
        }
        List<VerificationScriptResource> resources = verificationScriptResources == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(verificationScriptResources));
        return new AdSessionContext(partner, null, omidJsScriptContent, resources, customReferenceData);
    }
}
