/*
 * Supplies the builder that makes a zzbe client for the proxy API. The context, looper, settings
 * and both callbacks pass straight to the zzbe constructor, and only the options object is
 * narrowed first.
 */
package auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzbe;

/**
 * Builds the client for AuthProxy.proxyApi. The options must be AuthProxyOptions or null, otherwise
 * the cast throws ClassCastException.
 */
final class ProxyClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context,
                                        Looper looper, ClientSettings clientSettings, Object o,
                                        ConnectionCallbacks connectionCallbacks,
                                        OnConnectionFailedListener connectionFailedListener) {
        // A null options object passes this cast and reaches zzbe as null.
        AuthProxyOptions proxyOptions = (AuthProxyOptions) o;
        return new zzbe(context, looper, clientSettings, proxyOptions, connectionCallbacks, connectionFailedListener);
    }
}
