/*
 * Checks that each client builder in this package turns connection settings and options into the
 * expected Play services client type. The proxy API's builder and the static proxy object are
 * checked by type. The proxy is then called through a GoogleApiClient that was never connected,
 * which must throw. The sign-in factory must build a client whose options carry the same scopes
 * and report those scopes as implied, with an empty list for null options. The default factory
 * must build a credentials client.
 */
package auth.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbe;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzbe;
import com.google.android.gms.internal.auth.zzbt;
import com.google.android.gms.internal.auth_api.zbo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientBuildersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Default settings for the application and callbacks that do nothing; the test only inspects
     * the built clients and never connects them.
     */
    private final ClientSettings settings = ClientSettings.createDefault(context);
    private final GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(android.os.Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    };
    private final GoogleApiClient.OnConnectionFailedListener failures = result -> { };

    @Test
    @SuppressWarnings("unchecked")
    public void eachBuilderBuildsItsClientWithItsOptions() {
        // The raw builder behind proxyApi; the unchecked generic types are why the method
        // suppresses the warning.
        Api.AbstractClientBuilder<Api.Client, Object> proxyBuilder = AuthProxy.proxyApi.zaa();
        assertTrue(proxyBuilder.buildClient(context, Looper.getMainLooper(), settings, AuthProxyOptions.zza,
                callbacks, failures) instanceof zzbe);
        assertTrue(AuthProxy.proxy instanceof zzbt);
        // the proxy finds the client by its key; with no Play services app it is only not connected
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(AuthProxy.proxyApi).build();
        // connect() is never called on the client, so the proxy call must throw
        // IllegalStateException with "not connected" in its message; fail() catches the case where
        // nothing is thrown.
        try {
            AuthProxy.proxy.getSpatulaHeader(client);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not connected"));
        }

        // requestEmail adds the email scope to the default sign-in options, so the scope lists
        // compared below carry that scope.
        GoogleSignInOptions signIn = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        SignInClientFactory signInBuilder = new SignInClientFactory();
        // The cast to the concrete sign-in client lets the test read back the options it was built
        // with.
        zbe signInClient = (zbe) signInBuilder.buildClient(context, Looper.getMainLooper(), settings, signIn,
                callbacks, failures);
        assertEquals(signIn.getScopes(), signInClient.zba().getScopes());
        assertEquals(signIn.getScopes(), signInBuilder.getImpliedScopes(signIn));
        // Null options give an empty list rather than an exception.
        assertEquals(Collections.emptyList(), signInBuilder.getImpliedScopes(null));

        // The credentials options constant is passed through the default factory, which must
        // produce the credentials client type.
        assertTrue(new DefaultClientFactory().buildClient(context, Looper.getMainLooper(), settings,
                Auth.AuthCredentialsOptions.zba, callbacks, failures) instanceof zbo);
    }
}
