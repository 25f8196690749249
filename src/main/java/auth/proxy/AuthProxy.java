package auth.proxy;

import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzbe;
import com.google.android.gms.internal.auth.zzbt;

/**
 * Entry point to proxy APIs.
 */
public final class AuthProxy {
    /**
     * Clients built by clientBuilder are identified by this key, so both must refer to the same
     * client type. It is the library's own proxy key, under which proxy (zzbt) looks clients up.
     */
    @SuppressWarnings("unchecked")
    public static final Api.ClientKey<zzbe> clientKey =
            com.google.android.gms.auth.api.AuthProxy.zza;
    private static final Api.AbstractClientBuilder<zzbe, AuthProxyOptions> clientBuilder =
            new ProxyClientFactory();
    /**
     * The Api pairs the builder with the key; the builder only accepts AuthProxyOptions or null as
     * options.
     */
    public static final Api<AuthProxyOptions> proxyApi =
            new Api<>("Auth.PROXY_API", clientBuilder, clientKey);
    public static final ProxyApi proxy = new zzbt();
}
