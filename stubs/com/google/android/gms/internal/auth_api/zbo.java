/*
 * Stand-in for Play services' credentials client, whose real class lives in the package
 * com.google.android.gms.internal.auth-api that Java source cannot name. It is the sign-in
 * service's client code: this plain client is built and does nothing; the Play services app that
 * it would bind to is not present.
 */
package com.google.android.gms.internal.auth_api;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class zbo extends GmsClient<IInterface> {
    public zbo(Context context, Looper looper, ClientSettings clientSettings, Auth.AuthCredentialsOptions options,
               GoogleApiClient.ConnectionCallbacks connectionCallbacks,
               GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 68, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        // Gives null, not a proxy over the binder as a real client does.
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.api.credentials.service.START";
    }
}
