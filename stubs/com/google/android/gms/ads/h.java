// Stand-in for Google Mobile Ads' interstitial ad (obfuscated `h`): the ad network can't be had
// here, so it never has an ad loaded and showing does nothing.
package com.google.android.gms.ads;

public class h {

    /** The ad's loader state; `a.a()` tells whether an ad is loaded. */
    public final State a = new State();

    /** Shows the ad. */
    public void a() {
    }

    public static class State {
        public boolean a() {
            return false;
        }
    }
}
