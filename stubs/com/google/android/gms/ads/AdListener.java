// Stand-in for the AdMob SDK's AdListener: the callbacks an interstitial gives, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
