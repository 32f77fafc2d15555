/*
 * Shows one of the two shared interstitials held in SplashActivity_123, preferring the Facebook ad
 * and falling back to AdMob, the reverse of AdmobPreLoadAds. Each method shows a cancellable HUD,
 * starts the next screen at once, attaches a forwarding listener to whichever ad is loaded and
 * shows it. If neither is loaded, it reports onAllEmpty and rebuilds the Facebook slot. A Facebook
 * error after show falls back to a loaded AdMob ad. After a close, the Facebook object is
 * destroyed and replaced, while AdMob's is reloaded in place with its listener still attached, so
 * that reload's outcome also reaches the caller.
 */
package com.weldelor.trackcaller.AdsClass;

import static com.weldelor.trackcaller.SplashActivity_123.ADMOBInterstitialAd;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.weldelor.trackcaller.R;
import com.weldelor.trackcaller.SplashActivity_123;

public class FBPreLoadAds {
    /**
     * Per-instance HUD that callbacks read when they fire, so reusing one FBPreLoadAds for
     * overlapping shows makes older callbacks dismiss the newest HUD.
     */
    private KProgressHUD hud;

    /**
     * Starts aClass, then shows Facebook if it is loaded, else AdMob if it is loaded, else reports
     * onAllEmpty. Example: Facebook is loaded but reports onError, and AdMob is loaded. The caller
     * hears onAdsFailedToLoad with the Facebook code, then the AdMob ad is shown, and its close
     * gives onAdsDismissed.
     */
    public void ShowIntertistialAds(Activity activity, Class aClass, OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading Ad")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        Intent intent = new Intent(activity, aClass);
        activity.startActivity(intent);
        try {
            // AdMob only runs if this is false or if Facebook later reports an error.
            if (SplashActivity_123.FBinterstitialAd.isAdLoaded()) {
                SplashActivity_123.FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // In this method the caller is told before the HUD goes. The Facebook slot
                        // is then destroyed and rebuilt from this call's activity, ready for the
                        // next call.
                        onAdsListner.onAdsDismissed();
                        if (hud != null) {
                            hud.dismiss();
                        }
                        if (SplashActivity_123.FBinterstitialAd != null) {
                            SplashActivity_123.FBinterstitialAd.destroy();
                        }
                        SplashActivity_123.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        SplashActivity_123.FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The HUD stays up while the AdMob fallback is shown. It is dismissed only
                        // by that ad's close or failure callback, or by the else below when AdMob
                        // is not loaded.
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        // Fall back to the AdMob interstitial when Facebook fails
                        if (SplashActivity_123.ADMOBInterstitialAd.isLoaded()) {
                            // This fallback listener also forwards onAdOpened as onAdsLoaded,
                            // which the primary AdMob listener further down leaves empty.
                            SplashActivity_123.ADMOBInterstitialAd.setAdListener(new AdListener() {

                                @Override
                                public void onAdLoaded() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdOpened() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdClicked() {
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdClosed() {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    onAdsListner.onAdsDismissed();
                                    // No listener swap happens before this reload, so its
                                    // onAdLoaded or onAdFailedToLoad reaches the caller, and a
                                    // failed reload dismisses whatever HUD the field then holds.
                                    ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    onAdsListner.onLoggingImpression();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    onAdsListner.onAdsFailedToLoad(i);
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }
                            });
                            SplashActivity_123.ADMOBInterstitialAd.show();
                        } else {
                            // Nothing to fall back to, so only the HUD is dismissed. The caller
                            // already had onAdsFailedToLoad, gets no onAllEmpty, and the Facebook
                            // slot is not rebuilt.
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        onAdsListner.onAdClicked();

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        onAdsListner.onLoggingImpression();

                    }
                });
                // The listener is set before show so this call's caller receives the events above.
                SplashActivity_123.FBinterstitialAd.show();
            } else {
                // AdMob is used only when Facebook is not loaded.
                if (SplashActivity_123.ADMOBInterstitialAd.isLoaded()) {
                    SplashActivity_123.ADMOBInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            onAdsListner.onAdsLoaded();
                        }

                        // Unlike the fallback listener, opening is not reported here.
                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClicked() {
                            onAdsListner.onAdClicked();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            if (hud != null) {
                                hud.dismiss();
                            }
                            onAdsListner.onAdsDismissed();
                            // The reload runs with this listener still attached, so the caller may
                            // later get onAdsLoaded or onAdsFailedToLoad for that load.
                            ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            onAdsListner.onLoggingImpression();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            onAdsListner.onAdsFailedToLoad(i);
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                    });
                    ADMOBInterstitialAd.show();
                } else {
                    // Nothing loaded: report it and start preloading a new Facebook interstitial
                    onAdsListner.onAllEmpty();
                    if (hud != null) {
                        hud.dismiss();
                    }
                    // Only Facebook is rebuilt; no AdMob load is requested on this path.
                    if (SplashActivity_123.FBinterstitialAd != null) {
                        SplashActivity_123.FBinterstitialAd.destroy();
                    }
                    SplashActivity_123.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                    SplashActivity_123.FBinterstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            // An exception, for example a null Facebook slot at the first check, is reported as
            // onAllEmpty, with the screen already open.
            onAdsListner.onAllEmpty();
            if( hud != null){
                hud.dismiss();
            }
        }
    }

    /**
     * Same flow with an Intent the caller built. On a Facebook dismiss and in the catch, the HUD
     * goes before the caller is told. On a Facebook error the HUD is dismissed at once, before any
     * AdMob fallback, so that fallback shows with no HUD.
     */
    public void ShowIntertistialWithIntentAds(Activity activity, Intent intent, OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading Ad")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        activity.startActivity(intent);
        try {
            if (SplashActivity_123.FBinterstitialAd.isAdLoaded()) {
                SplashActivity_123.FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        if (SplashActivity_123.FBinterstitialAd != null) {
                            SplashActivity_123.FBinterstitialAd.destroy();
                        }
                        SplashActivity_123.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                        SplashActivity_123.FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // Fall back to the AdMob interstitial when Facebook fails
                        if (SplashActivity_123.ADMOBInterstitialAd.isLoaded()) {
                            SplashActivity_123.ADMOBInterstitialAd.setAdListener(new AdListener() {

                                @Override
                                public void onAdLoaded() {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdOpened() {
                                    // Opening the fallback ad counts as onAdsLoaded, as in the
                                    // class-argument method.
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdClicked() {
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdClosed() {
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                    onAdsListner.onAdsDismissed();
                                    // This reload reuses the listener above, so a later load
                                    // result is forwarded to the caller.
                                    ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    onAdsListner.onLoggingImpression();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    onAdsListner.onAdsFailedToLoad(i);
                                    if (hud != null) {
                                        hud.dismiss();
                                    }
                                }
                            });
                            SplashActivity_123.ADMOBInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        onAdsListner.onLoggingImpression();
                    }
                });
                SplashActivity_123.FBinterstitialAd.show();
            } else {
                if (SplashActivity_123.ADMOBInterstitialAd.isLoaded()) {
                    SplashActivity_123.ADMOBInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClicked() {
                            onAdsListner.onAdClicked();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            if (hud != null) {
                                hud.dismiss();
                            }
                            onAdsListner.onAdsDismissed();
                            // Reloads with this listener attached, the same as the primary AdMob
                            // close in ShowIntertistialAds.
                            ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            onAdsListner.onLoggingImpression();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            onAdsListner.onAdsFailedToLoad(i);
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                    });
                    ADMOBInterstitialAd.show();
                } else {
                    // Nothing loaded: report it and start preloading a new Facebook interstitial
                    onAdsListner.onAllEmpty();
                    if (hud != null) {
                        hud.dismiss();
                    }
                    if (SplashActivity_123.FBinterstitialAd != null) {
                        SplashActivity_123.FBinterstitialAd.destroy();
                    }
                    SplashActivity_123.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                    SplashActivity_123.FBinterstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            if( hud != null){
                hud.dismiss();
            }
            onAdsListner.onAllEmpty();
        }
    }

    /**
     * Same callbacks as AdmobPreLoadAds.OnIntertistialAdsListner, but a separate nested type, so a
     * listener for one class cannot be passed to the other.
     */
    public interface OnIntertistialAdsListner {
        /**
         * Can fire more than once per show: on a Facebook load and on display, and in the AdMob
         * fallback on open and on a reload that finishes with the listener still attached.
         */
        void onAdsLoaded();

        /**
         * An unmapped code from either network; an AdMob fallback show may follow it.
         */
        void onAdsFailedToLoad(int i);

        void onAdsDismissed();

        void onAdClicked();

        void onLoggingImpression();

        /**
         * No ad was shown: neither ad was loaded, or an exception was caught during the call.
         */
        void onAllEmpty();
    }
}
