/*
 * Runs the app's splash screen. It checks for a network first, then for storage read and write
 * permission. Only after both does it start loading one AdMob and one Audience Network
 * interstitial into the static fields and, three seconds later, call AdmobPreLoadAds. Without a
 * network it only shows the connection view, and a tap on that view restarts the activity. The
 * permission answer comes back through onRequestPermissionsResult, which either asks again or goes
 * on to loadAdsAndHandOn. The splash finishes itself only when AdmobPreLoadAds reports a dismissed
 * ad or that all ads are empty.
 */
package com.weldelor.trackcaller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.weldelor.trackcaller.AdsClass.AdmobPreLoadAds;
import com.weldelor.trackcaller.activity.splash2_123;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashActivity_123 extends AppCompatActivity {

    /**
     * Static so other classes can reach the loaded ad after this activity has finished; each
     * loadAdsAndHandOn call replaces it.
     */
    public static InterstitialAd ADMOBInterstitialAd;
    /**
     * Shown only when onCreate finds no network; its click listener restarts the activity.
     */
    LinearLayout connection;

    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the storage request.
     */
    public static final int RequestPermissionCode = 7;

    /**
     * Replaced by each LoadFBIntertistialAds call, so it holds the latest Audience Network
     * request; static like ADMOBInterstitialAd.
     */
    public  static com.facebook.ads.InterstitialAd FBinterstitialAd;

    public static String TAG="msg";
    private AdmobPreLoadAds preLoadAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_123);


        connection=findViewById(R.id.connection);

        // Both ad SDKs are initialised here, before loadAdsAndHandOn creates any ad objects from
        // them.
        AudienceNetworkAds.initialize(this);
        // Marks this device as a test device for Audience Network requests.
        AdSettings.addTestDevice("ef656cbc-bb56-4304-8967-53f26a581aa1");

        AudienceNetworkAds.initialize(this);

        MobileAds.initialize(this);

        // Order matters: network first, then permissions, then ads; when offline nothing further
        // happens until the connection view is tapped.
        if (isConnected()) {
            if(CheckingPermissionIsEnabledOrNot())
            {
                loadAdsAndHandOn();
            }
            else
            {
                // Loading waits for the answer, which arrives in onRequestPermissionsResult.
                RequestMultiplePermission();
            }
        } else {

            connection.setVisibility(View.VISIBLE);

        }

        connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh copy of this activity to rerun the checks, in place of this one.
                startActivity(new Intent(SplashActivity_123.this, SplashActivity_123.class));
                finish();
            }
        });

    }

    /**
     * Starts both ad requests, then waits 3000 ms before showing; the wait is a fixed delay and
     * does not track whether either request has finished. Called from onCreate when permissions
     * are already held and from onRequestPermissionsResult otherwise.
     */
    private void loadAdsAndHandOn() {
        LoadADMOBIntertistialAds();
        LoadFBIntertistialAds();
        // A Handler built with no arguments uses the current thread's looper, here the main
        // thread, so the runnable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash left with back before the delay opens nothing.
                if (isFinishing()) return;

                // AdmobPreLoadAds gets this activity, the splash2_123 class and a listener; only
                // onAdsDismissed and onAllEmpty finish the splash, and the other callbacks only
                // log.
                new AdmobPreLoadAds().ShowIntertistialAds(SplashActivity_123.this, splash2_123.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {

                            @Override
                            public void onAdsDismissed() {
                                Log.w(TAG, "Interstitial ad dismissed.");
                                finish();
                            }

                            @Override
                            public void onAdsLoaded() {
                                Log.w(TAG, "Interstitial ad displayed.");
                            }

                            @Override
                            public void onAdsFailedToLoad(int i) {
                                Log.e(TAG, "Interstitial ad failed to load: " + i);
                            }

                            @Override
                            public void onAllEmpty() {
                                Log.e(TAG, "Interstitial ad failed to load!");
                                finish();
                            }

                            @Override
                            public void onAdClicked() {
                                Log.w(TAG, "Interstitial ad clicked!");
                            }

                            @Override
                            public void onLoggingImpression() {
                                Log.w(TAG, "Interstitial ad impression logged!");
                            }

                        }
                );
            }
        }, 3000);

    }


    /**
     * Creates a new Audience Network interstitial for the placement in the fb_app_Interstitial
     * string, stores it in FBinterstitialAd and starts loading it; its listener only logs each
     * event.
     */
    public  void LoadFBIntertistialAds() {
        FBinterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_app_Interstitial));
                FBinterstitialAd.loadAd();
                FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        Log.e(TAG, "Interstitial ad displayed.");

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // Interstitial dismissed callback
                        Log.e(TAG, "Interstitial ad dismissed.");

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.d(TAG, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.d(TAG, "Interstitial ad impression logged!");
                    }
                });

            }
    /**
     * Creates a new AdMob interstitial for the unit in admob_Interstitial, stores it in the static
     * ADMOBInterstitialAd and starts loading it.
     */
    public  void LoadADMOBIntertistialAds() {

        ADMOBInterstitialAd = new InterstitialAd(SplashActivity_123.this);
        ADMOBInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
        ADMOBInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e(TAG, "AdmobInterstitial ad failed to load: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e(TAG, "AdmobInterstitial ad displayed.");
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            // After each close the same ad object loads a new ad, so ADMOBInterstitialAd is ready
            // to be shown again.
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.

                ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e(TAG, "AdmobInterstitial ad dismissed.");

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "AdmobInterstitial ad impression logged!");
            }
        });

    }
    /**
     * Returns true only when there is an active network that reports both available and connected;
     * no active network gives false, and any exception is logged and also gives false.
     */
    public boolean isConnected(){
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }
    /**
     * Asks for both storage permissions in one request; the answer reaches
     * onRequestPermissionsResult under RequestPermissionCode.
     */
    private void RequestMultiplePermission() {

        ActivityCompat.requestPermissions(SplashActivity_123.this, new String[]
                {
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE,

                }, RequestPermissionCode);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes are ignored.
        switch (requestCode) {

            case RequestPermissionCode:

                // An empty result, which Android gives when the request is interrupted, leaves the
                // splash waiting with nothing loaded.
                if (grantResults.length > 0) {

                    // Indexes follow the array order in RequestMultiplePermission: 0 is read, 1 is
                    // write.
                    boolean ReadPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    boolean WritePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;


                    if (ReadPermission && WritePermission) {

                        // Both granted: go straight on to loading and showing ads.
                        loadAdsAndHandOn();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                        // A denial asks again at once while Android still shows the request.
                        RequestMultiplePermission();

                    } else {
                        // Refused for good, or never granted on this Android version: asking
                        // again would be denied at once, so the app goes on without them.
                        loadAdsAndHandOn();
                    }
                }

                break;
        }
    }
    /**
     * True only when read and write storage are both granted; onCreate uses it to skip the
     * request.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);


        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult== PackageManager.PERMISSION_GRANTED ;


    }


}
