// Stand-in for Google Mobile Ads (an ad service, not served here): every ad load fails with no fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
