package auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbo;

/**
 * Builds clients from Auth.AuthCredentialsOptions.
 */
final class DefaultClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context,
                                        Looper looper, ClientSettings clientSettings, Object o,
                                        GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options object is cast without a check. Anything other than Auth.AuthCredentialsOptions or
        // null throws ClassCastException here.
        return new zbo(context, looper, clientSettings, (Auth.AuthCredentialsOptions) o, connectionCallbacks,
                connectionFailedListener);
    }
}
