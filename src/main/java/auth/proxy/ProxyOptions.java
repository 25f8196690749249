/*
 * Wraps a Bundle as API options. Equality and hashing both go through the wrapped bundle, and
 * reads hand back a copy of it.
 */
package auth.proxy;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

/**
 * Encapsulates Options used by {@link com.google.android.gms.auth.api.proxy.ProxyApi}
 */
public final class ProxyOptions implements Api.ApiOptions {

    private final Bundle bundle;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProxyOptions)) {
            return false;
        }

        ProxyOptions proxyOptions = (ProxyOptions) obj;
        // Objects.equal also counts two null bundles as equal.
        return Objects.equal(bundle, proxyOptions.bundle);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(bundle);
    }

    /**
     * The bundle is stored as given, not copied.
     */
    ProxyOptions(Bundle bundle) {
        this.bundle = bundle;
    }


    public final Bundle getBundle() {
        // Each call builds a fresh Bundle from the stored one, so adding or removing keys on the
        // result leaves this instance's bundle as it was.
        return new Bundle(bundle);
    }

    public static final ProxyOptions defaultOptions = new ProxyOptions(new Bundle());

}
