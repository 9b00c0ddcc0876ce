// Stand-in for the ad service's listener (not served by a registry): the callbacks MainActivity
// overrides.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the real AdListener also has other empty callbacks, such as
 * onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
