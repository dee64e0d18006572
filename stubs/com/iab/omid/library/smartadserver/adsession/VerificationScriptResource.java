// Stand-in for the Open Measurement SDK class VerificationScriptResource (verification script url, vendor, parameters).
package com.iab.omid.library.smartadserver.adsession;

import java.net.URL;

/**
 * Verification script description; only holds the given values.
 */
public final class VerificationScriptResource {

    private final String vendorKey;
    private final URL resourceUrl;
    private final String verificationParameters;

    private VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl) {
        return new VerificationScriptResource(null, resourceUrl, null);
    }

    /**
     * Stores any values as given; the Open Measurement SDK instead throws IllegalArgumentException
     * for a null URL or an empty vendor key or parameters.
     */
    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl,
                                                                                            String verificationParameters) {
        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(String vendorKey, URL resourceUrl) {
        return new VerificationScriptResource(vendorKey, resourceUrl, null);
    }
}
