/*
 * Stand-in for Play services' Cronet provider installer (play-services-cronet is not served here).
 * The provider ships inside the Play services app: the install succeeds when that app is
 * installed on the device, and fails as the real installer does when it is missing.
 */
package com.google.android.gms.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class CronetProviderInstaller {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private CronetProviderInstaller() {
    }

    /** Installs the provider from the Play services app. */
    public static void installIfNeeded(Context context) throws GooglePlayServicesNotAvailableException {
        try {
            // Presence only; the real installer also checks the version.
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
    }
}
