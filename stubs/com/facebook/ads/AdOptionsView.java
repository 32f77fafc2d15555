/* Stand-in for Facebook Audience Network (audience-network-sdk, not served here): no ad is ever loaded. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, Ad ad, NativeAdLayout adLayout) {
        super(context);
    }
}
