/*
 * Stand-in for Google Play services ads (com.google.android.gms:play-services-ads), not served here.
 * A banner that shows nothing: its life-cycle calls do nothing.
 */
package com.google.android.gms.ads;

public class AdView {

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
