/* Stand-in for Facebook Audience Network (audience-network-sdk, not served here): no ad is ever loaded. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
