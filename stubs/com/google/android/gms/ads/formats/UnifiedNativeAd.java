/* Stand-in for Google Mobile Ads (play-services-ads, not served here): no ad is ever loaded. */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
