package com.unity3d.scar.adapter.common;

import adsapi.AdInfoSource;

/**
 * An adapter error, with the factories for the errors the adapters report.
 */
public class b_2 {
    /**
     * These codes let a handler tell the errors apart without parsing the message.
     */
    public static final int QUERY_INFO_NOT_FOUND = 1;
    public static final int AD_NOT_LOADED = 2;

    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** No query info was found for the ad. */
    public static b_2 g(AdInfoSource adInfo) {
        // Both factories put the ad's load unit id in the message, so adInfo must not be null.
        return new b_2(QUERY_INFO_NOT_FOUND, "Query info not found for ad " + adInfo.getLoadAdUnitId());
    }

    /** The ad was shown before it loaded. */
    public static b_2 a(AdInfoSource adInfo) {
        return new b_2(AD_NOT_LOADED, "Ad not loaded: " + adInfo.getLoadAdUnitId());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
