// Stand-in for Google Mobile Ads (not served): an ad request with its network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

public class AdRequest {
    public final HashMap<Class<?>, Bundle> networkExtras = new HashMap<>();

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() { return request; }
    }
}
