// Stand-in for the ads service's ad request (Google Mobile Ads): an empty request and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
