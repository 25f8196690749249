/*
 * Builds the zbe sign-in client from GoogleSignInOptions and reports the scopes those options
 * imply. Both methods cast the untyped options object, so anything other than GoogleSignInOptions
 * or null throws ClassCastException.
 */
package auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbe;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;
import java.util.List;

/**
 * Extends the raw AbstractClientBuilder type, so options arrive as Object and each method narrows
 * them itself.
 */
final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context,
                                        Looper looper, ClientSettings clientSettings, Object o,
                                        GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // A null options object passes the cast and reaches the client as null.
        GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) o;
        // The context, looper, settings and both callbacks reach zbe unchanged; only the options
        // are narrowed.
        return new zbe(context, looper, clientSettings, googleSignInOptions, connectionCallbacks,
                connectionFailedListener);
    }

    @Override
    public final List getImpliedScopes(Object obj) {
        GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) obj;
        // Null options give an empty list instead of a NullPointerException. Non-null options
        // return their scopes.
        return googleSignInOptions == null ? Collections.emptyList() : googleSignInOptions.getScopes();
    }
}
