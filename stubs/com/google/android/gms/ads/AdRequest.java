/*
 * Stand-in for Google Play services ads (com.google.android.gms:play-services-ads), not served here.
 * An ad request that carries nothing: no network, nothing is fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
