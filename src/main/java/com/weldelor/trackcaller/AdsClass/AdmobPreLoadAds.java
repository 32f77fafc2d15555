/*
 * Shows a full-screen interstitial from one of two shared, preloaded ads held as static fields of
 * SplashActivity_123, trying the AdMob ad first and the Facebook ad second. Each public method
 * shows a cancellable progress HUD and starts the next screen at once. It then picks whichever ad
 * reports itself loaded, attaches a listener that forwards that ad's events to the caller's
 * OnIntertistialAdsListner, and shows it. After an ad closes, the shared slot is refilled: AdMob
 * reloads the same object, while the Facebook object is destroyed and replaced by a new instance.
 * Callbacks read the HUD from an instance field when they fire, so a second call on the same
 * object makes the first call's callbacks dismiss the newer HUD.
 */
package com.weldelor.trackcaller.AdsClass;

import static com.weldelor.trackcaller.SplashActivity_123.ADMOBInterstitialAd;
import static com.weldelor.trackcaller.SplashActivity_123.FBinterstitialAd;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.weldelor.trackcaller.R;
import com.weldelor.trackcaller.SplashActivity_123;

public class AdmobPreLoadAds {
    /**
     * Progress dialog of the latest call. It is replaced on each call and dismissed by whichever
     * callback ends the show, or at once when no ad can be shown. Every dismiss is guarded by a
     * null check.
     */
    private KProgressHUD hud;

    /**
     * Opens aClass from activity and, if an ad is ready, shows an interstitial. AdMob is used if
     * it is loaded, else Facebook if it is loaded, else onAllEmpty is reported. Example: AdMob not
     * loaded, Facebook loaded. The caller hears onAdsLoaded on display, onLoggingImpression, then
     * onAdsDismissed on close, after which the Facebook slot is rebuilt and reloaded. The listener
     * is called on every path, so it must not be null.
     */
    public void ShowIntertistialAds(Activity activity, Class aClass, OnIntertistialAdsListner onAdsListner) {
        // The HUD is shown before anything else and stays up until a callback, the empty branch or
        // the catch dismisses it. setCancellable(true) also lets the user close it early.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading Ad")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The target screen is started before any ad check, so navigation happens whether or not
        // an ad is shown. An exception caught below does not undo it.
        Intent intent = new Intent(activity, aClass);
        activity.startActivity(intent);
        // Any exception thrown during this call by the checks or by show ends in the catch, for
        // example a null shared ad field being dereferenced.
        try {

            // AdMob wins over Facebook whenever both are ready; Facebook is only checked when this
            // is false.
            if (ADMOBInterstitialAd.isLoaded()) {
                // The listener is set just before show, so this call's listener replaces any
                // earlier one on the shared object.
                ADMOBInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Forwards a load event only while this listener is still attached;
                        // onAdClosed replaces it before reloading.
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
                        // The HUD is dismissed before the caller is told, so onAdsDismissed runs
                        // with the dialog already gone.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        // Reuses the same AdMob object for the next ad, without this listener, so
                        // the reload's outcome reaches no caller and shows no ad.
                        ADMOBInterstitialAd.setAdListener(new AdListener() {});
                        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        // Impressions from both networks map to onLoggingImpression, so the caller
                        // counts them through one callback.
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // This listener is attached only when an ad was already loaded and is
                        // taken off before the reload in onAdClosed, so a failed reload never
                        // lands here. The caller gets onAdsFailedToLoad first, then a loaded
                        // Facebook ad is shown.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // Fall back to the Facebook interstitial when AdMob fails
                        if (SplashActivity_123.FBinterstitialAd.isAdLoaded()) {
                            // Same listener as the direct Facebook branch below, used here as the
                            // fallback after an AdMob failure.
                            FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Here the caller hears onAdsDismissed before the HUD is
                                    // dismissed, the reverse of the AdMob close above. The old
                                    // object is then destroyed and a new one is built from this
                                    // call's activity and the fb_app_Interstitial string and
                                    // loaded. The static slot thus holds a fresh ad for the next
                                    // call, with no listener set on it until a later show attaches
                                    // one.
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
                                    // Facebook's AdError is reduced to its int code and sent
                                    // through the same callback that AdMob failures use. No reload
                                    // happens on this path, so the shared Facebook object stays as
                                    // it is.
                                    onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                    if (hud != null) {
                                        hud.dismiss();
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
                            FBinterstitialAd.show();
                        }
                    }
                });
                ADMOBInterstitialAd.show();
            } else {
                // Reached only when AdMob is not loaded.
                if (FBinterstitialAd.isAdLoaded()) {
                    FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            onAdsListner.onAdsLoaded();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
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
                            onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                            if (hud != null) {
                                hud.dismiss();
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
                    FBinterstitialAd.show();
                } else {
                    // Nothing loaded: report it and start preloading a new Facebook interstitial
                    onAdsListner.onAllEmpty();
                    if (hud != null) {
                        hud.dismiss();
                    }
                    // Only the Facebook slot is rebuilt on this path. The AdMob object is left as
                    // it is and no AdMob load is requested.
                    if (SplashActivity_123.FBinterstitialAd != null) {
                        SplashActivity_123.FBinterstitialAd.destroy();
                    }
                    SplashActivity_123.FBinterstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                    SplashActivity_123.FBinterstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            // An exception is reported as onAllEmpty, the same as finding no ad, and the Facebook
            // rebuild is skipped. In this method the caller hears it before the HUD is dismissed.
            onAdsListner.onAllEmpty();
            if( hud != null){
                hud.dismiss();
            }

        }
    }

    /**
     * Same flow as ShowIntertistialAds, but it starts an Intent the caller built, so extras or
     * flags can be set. The only difference is order: on a Facebook dismiss and in the catch, the
     * HUD is dismissed before the caller is notified.
     */
    public void ShowIntertistialWithIntentAds(Activity activity, Intent intent, OnIntertistialAdsListner onAdsListner) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading Ad")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // Started as given, before any ad check, so it opens even when no ad is shown.
        activity.startActivity(intent);
        try {

            if (ADMOBInterstitialAd.isLoaded()) {
                ADMOBInterstitialAd.setAdListener(new AdListener() {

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
                        // Same close sequence as the class-argument method: HUD, then caller, then
                        // a reload of the shared AdMob object with an empty listener.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        onAdsListner.onAdsDismissed();
                        ADMOBInterstitialAd.setAdListener(new AdListener() {});
                        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Not reached by the reload after onAdClosed, which runs without this
                        // listener. The caller hears onAdsFailedToLoad, then a loaded Facebook ad
                        // is shown.
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // Fall back to the Facebook interstitial when AdMob fails
                        if (SplashActivity_123.FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // In this method the HUD goes before onAdsDismissed, so the
                                    // caller's handler runs with no dialog showing.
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
                            FBinterstitialAd.show();
                        }

                    }
                });
                ADMOBInterstitialAd.show();
            } else {
                if (FBinterstitialAd.isAdLoaded()) {
                    FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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
                    FBinterstitialAd.show();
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
     * Callbacks shared by both show methods, invoked from the network listeners or directly from
     * the branches. Any of them can fire after the target screen has already started.
     */
    public interface OnIntertistialAdsListner {
        /**
         * Fired both when an ad loads and when one is displayed, so a caller can see it twice per
         * show.
         */
        void onAdsLoaded();

        /**
         * Receives either AdMob's int code or Facebook's AdError code, unmapped, so both networks'
         * codes arrive here.
         */
        void onAdsFailedToLoad(int i);

        /**
         * Fires when the shown ad from either network is closed.
         */
        void onAdsDismissed();

        void onAdClicked();

        /**
         * Fires on an impression from either network.
         */
        void onLoggingImpression();

        /**
         * No ad was shown on this call, either because neither slot was loaded or because an
         * exception was caught.
         */
        void onAllEmpty();
    }
}
