// Stand-in for the Google Mobile Ads SDK's AdRequest: an ad service, not rebuilt here. It asks for
// nothing and serves no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Ignores the flag; the SDK records it.
         */
        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
