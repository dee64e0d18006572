// Stand-in for the Open Measurement SDK class Partner (integration partner name and version).
package com.iab.omid.library.smartadserver.adsession;

/**
 * Integration partner: a non-empty name and version.
 */
public final class Partner {

    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Throws IllegalArgumentException if name or version is null or empty.
     */
    public static Partner createPartner(String name, String version) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Name is null or empty");
        }
        if (version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Version is null or empty");
        }
        return new Partner(name, version);
    }
}
