/* Stand-in for Facebook Audience Network (audience-network-sdk, not served here): no ad is ever loaded. */
package com.facebook.ads;

public interface Ad {
}
