// Stand-in for the Google Mobile Ads SDK (not available here): what an ad load asks for.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    /** The network extras of the request ("npa" = "1" asks for non-personalised ads). */
    public Bundle getNetworkExtrasBundle() {
        return extras;
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        /** Adds network extras for an adapter class. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // This stub ignores the adapter class and merges all extras into one bundle, unlike
            // the Mobile Ads SDK, which keeps extras per adapter class.
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new Bundle(extras));
        }
    }
}
