// Stand-in for the AdMob SDK's MobileAds: the ad service is not rebuilt here. Nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
