/*
 * Runs the app's main screen: a start page with site shortcuts and a search bar, an in-app WebView
 * browser, and bottom tabs that swap fragments into a container. Typed, tapped or shared text
 * becomes the url field, startSearching turns it into an address, and loadWebView configures and
 * loads it. The WebView callbacks and two JavaScript bridge methods watch for media links and show
 * a floating download button. Tapping that button calls sourceVideo, which either opens the
 * downloader dialog at once or fetches the page on background tasks, looking first for .mp4 links
 * and then for HLS playlist entries. Static flags hold back any result that arrives while the
 * activity is stopped, and onResume shows it later.
 */
package com.weldelor.trackcaller;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.weldelor.trackcaller.AdsClass.FBPreLoadAds;
import com.weldelor.trackcaller.a.AppUtils;
import com.weldelor.trackcaller.a.FileUtils;
import com.weldelor.trackcaller.a.PageScript;
import com.weldelor.trackcaller.a.UrlUtils;
import com.weldelor.trackcaller.activity.splash4_123;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Serves as the drawer's item listener and as the rename dialog's completion callback, which is
 * renameFromDialog below.
 */
public class MainActivity_123 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, dialog_rename_123.OnCompleteListener {

    /**
     * Raw body from the most recent fetch by either background task; each onPostExecute overwrites
     * it before parsing.
     */
    String HTML;
    public static String filepath = "";
    public static ArrayList<Long> downloadid = new ArrayList<>();
    /**
     * The single browser view that every handler, menu item and task here uses; it is assigned in
     * onCreate and must exist before anything calls loadWebView.
     */
    public WebView webo;
    public ProgressBar sprogress_123;
    public String url;
    Toolbar toolbar;
    RelativeLayout banner, banner_250;
    FloatingActionButton downloadingFabButton_123;
    /**
     * The .mp4 candidates found in the last fetched page. Each fetch replaces the list rather than
     * adding to it, and mp4Seacher hands it to its dialog under the key "try".
     */
    ArrayList<String> VIDEO_123 = new ArrayList<>();
    boolean doubleBackToExitPressedOnce = false;
    EditText search;
    Button cleartext;
    Toolbar secondaryToolbar_123;
    /**
     * Holds at most one entry: every spotted media url clears the list and adds one item. The
     * button's click handlers keep a reference to this same list, so a tap always sees the newest
     * entry.
     */
    ArrayList<downloadinfo_123> info = new ArrayList<>();
    /**
     * Playlist url remembered by the last page-level sourceVideo call, or empty. It decides
     * whether a failed .mp4 search moves on to a playlist fetch, and it is the base for resolving
     * relative playlist entries.
     */
    String m3u8 = "";
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * Is 0 before the first fetch, which uses a mobile user agent, and 1 after the single retry
     * with a desktop agent, so an empty result triggers at most one retry.
     */
    int nextTry = 0;
    /**
     * Last direct media url sent to the downloader.
     */
    String saved = "";
    /**
     * Original page url of the last page-level extraction. sourceVideo skips a request whose page
     * equals this value, so a second tap for the same page starts no new fetch.
     */
    String stored = "";
    /**
     * The url exactly as runAsync received it, before the vimeo rewrite; the desktop retry
     * restarts from this value.
     */
    public String website;

    ImageButton back, home, next, exit;
    LinearLayout bar_123;

    ProgressDialog prgDialog;
    /**
     * Set when a search result arrives while active_123 is false; onResume clears the flag and
     * shows the matching dialog.
     */
    static boolean mDialog_123 = false;
    static boolean mDialogAdvance = false;
    /**
     * True from onStart until onStop. Background results check it to decide between showing a
     * dialog now and deferring it.
     */
    static boolean active_123;
    /**
     * Counts up toward adsInterDisplay and stops once the two are equal. With both at 5 the checks
     * leave it at 5; starting from 3 it would step to 4, then 5, then stay there.
     */
    static int counter_123 = 5;
    static int adsInterDisplay = 5;

    /**
     * Uses reflection on the first child of the bar, its menu view, and clears the private
     * mShiftingMode field. If that field is missing or cannot be written, both exceptions are
     * swallowed and the bar keeps its default look.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Resets the accessibility flag on the Field object after the write.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setEnabled(false);
                // Copies each item's checked state from its menu data so the visible selection
                // matches the menu.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Returns false when getActiveNetworkInfo gives null, which means there is no active network.
     * Otherwise it reports whether that network is connected. It is checked before navigations and
     * on the refresh button.
     */
    public boolean isConnected() {

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()

                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();

    }

    /**
     * Expects the caller to have set url first. It switches from the start page to the browser
     * layout whether or not anything loads, so empty input leaves the user on a blank browser
     * screen.
     */
    public void startSearching() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_home_white_24dp);
        // Setting the support action bar again after the toolbar becomes visible makes AppCompat
        // rebuild the options menu. onCreateOptionsMenu refuses to build it while the toolbar is
        // gone.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findViewById(R.id.main_screen_items).setVisibility(View.GONE);

        String links = AppUtils.matchRegex(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)");

        if (!links.isEmpty()) {
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            // Hides the soft keyboard before loading so it does not cover the page.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            loadWebView(url);
        } else if (!url.isEmpty()) {
            url = ("https://www.google.com/search?q=" + Uri.encode(url).replace("%20", "+"));
            search.setText(url);
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            loadWebView(url);
        }
    }

    /**
     * Applies the whole settings block, replaces all three callbacks on every call, and only then
     * loads the url. It is reached from startSearching, the home button, the drawer's browse item
     * and the search box's editor action.
     */
    public void loadWebView(String url) {

        webo.setVisibility(View.VISIBLE);
        bar_123.setVisibility(View.VISIBLE);
        // On API 17 and below a fixed mobile user-agent string replaces the default one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webo.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        }

        webo.getSettings().setJavaScriptEnabled(true);
        webo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webo.getSettings().setUseWideViewPort(true);
        webo.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webo.getSettings().setAllowFileAccess(true);
        webo.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webo.getSettings().setSupportZoom(true);
        webo.getSettings().setBuiltInZoomControls(true);
        // With caching off, every load comes from the network, and the later app-cache size
        // setting has no cache to apply to.
        webo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webo.getSettings().setAppCacheEnabled(false);
        webo.getSettings().setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webo.getSettings().setDisplayZoomControls(false);
        }

        // Exposes this activity's @JavascriptInterface methods, onVSI and onVSSI, to page script
        // under the object name "set". From API 17 on, only methods with that annotation can be
        // reached this way.
        webo.addJavascriptInterface(MainActivity_123.this, "set");
        webo.getSettings().setDomStorageEnabled(true);
        webo.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webo.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webo.requestFocus(View.FOCUS_DOWN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webo.getSettings().setLoadsImagesAutomatically(true);
        }
        // Sends any file download the page starts to this app's downloader dialog instead of the
        // system's download handling.
        webo.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, final String mimetype,
                                        long contentLength) {
                final String ext;
                // Gets the extension from the mime type; when UrlUtils has no mapping and returns
                // null, the extension is "".
                if (UrlUtils.extensionFromMimeType(mimetype) != null) {
                    ext = UrlUtils.extensionFromMimeType(mimetype);
                } else ext = "";
                // The "webview" source tag and the empty title are passed unchanged in the
                // dialog's arguments.
                mDialogDownloader(url,
                        "webview",
                        contentLength,
                        ext, "");

            }
        });
        webo.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, matching setMax(100) in onCreate.
                sprogress_123.setProgress(newProgress);
                // Dims back and forward to 0.7 alpha when there is no history in that direction.
                // The buttons still respond to taps, and their handlers check canGoBack and
                // canGoForward themselves.
                if (webo.canGoBack()) {
                    back.setAlpha(1.0f);
                } else back.setAlpha(0.7f);

                if (webo.canGoForward()) {
                    next.setAlpha(1.0f);
                } else next.setAlpha(0.7f);
            }
        });
        webo.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checks the finished page's own url. A media url outside the two excluded video
                // hosts stores it with the page title, or "Unknown" when there is none, and offers
                // the download button.
                if (AppUtils.isMediaUrl(url) && !url.contains(
                        "youtube.com") && !url.contains("googlevideo.com")) {
                    info.clear();
                    info.add(new downloadinfo_123(url,
                            view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    downloadingFabButton_123.setVisibility(View.VISIBLE);
                    // The listener is set again on each match, but it reads the shared info list,
                    // so it always sees the latest entry.
                    downloadingFabButton_123.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sourceVideo(info);
                        }
                    });
                } else {
                    downloadingFabButton_123.setVisibility(View.GONE);
                }
                // Runs the script from PageScript.videoReporter in the page after every finished
                // load, media or not, before hiding the progress bar.
                view.loadUrl(PageScript.videoReporter());
                sprogress_123.setVisibility(View.GONE);
            }

            // Shows the loading url in the search box and makes the progress bar visible. When
            // offline it also shows the no_internet panel, but it does not stop the load.
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                search.setText(url);
                sprogress_123.setVisibility(View.VISIBLE);
                if (!isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                if (!isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
                    // Returning true cancels the navigation, so the current page stays behind the
                    // no_internet panel.
                    return true;
                }

                if (request.getUrl().toString().startsWith("intent:")) {
                    // Links with the intent: scheme are cancelled and nothing opens for them.
                    return true;
                }
                // A media link is not opened in the browser. It is recorded for the download
                // button and the navigation is cancelled, so the current page stays on screen.
                if (AppUtils.isMediaUrl(request.getUrl().toString()) && !request.getUrl().toString().contains("youtube.com") && !request.getUrl().toString().contains("googlevideo.com")) {
                    info.clear();
                    info.add(new downloadinfo_123(request.getUrl().toString(), view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    downloadingFabButton_123.setVisibility(View.VISIBLE);
                    downloadingFabButton_123.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sourceVideo(info);
                        }
                    });
                    return true;
                }
                // Any other navigation hides the button, so it is offered only for the link just
                // found.
                downloadingFabButton_123.setVisibility(View.GONE);
                if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {
                    // Loads an inline notice page in place of the excluded host.
                    view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1>" +
                            "<p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    return true;
                }
                // Returning false lets the WebView load the url itself.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent:")) {
                    return true;
                }
                if (AppUtils.isMediaUrl(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                    info.clear();
                    info.add(new downloadinfo_123(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));
                    downloadingFabButton_123.setVisibility(View.VISIBLE);
                    downloadingFabButton_123.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sourceVideo(info);
                        }
                    });
                    return true;
                }
                downloadingFabButton_123.setVisibility(View.GONE);
                if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                    view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1>" +
                            "<p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                    return true;
                }
                return false;
            }
        });

        // The load comes last so the callbacks set above already handle its first events.
        webo.loadUrl(url);
    }

    /**
     * Final step of the playlist path. It closes the loading dialog, cleans m3u8list, and shows
     * the chooser dialog or a toast when nothing usable is left.
     */
    public void mDialogAdvance() {


        //Progress Dialog End
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }

        m3u8list.removeAll(Arrays.asList(null, ""));
        ArrayList<String> newm3u8 = new ArrayList<>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http"))
                newm3u8.add(m3u8list.get(i));
        }
        m3u8list = newm3u8;
        if (m3u8list.size() > 0) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                newDownloadDialog_123 newDownloadDialog123 = new newDownloadDialog_123();
                Bundle bundle = new Bundle();
                // Image and video lists go in empty, so only the m3u8list key carries entries.
                bundle.putStringArrayList("imagelist", new ArrayList<String>());
                bundle.putStringArrayList("videolist", new ArrayList<String>());
                bundle.putStringArrayList("m3u8list", m3u8list);
                bundle.putString("desc", "");
                newDownloadDialog123.setArguments(bundle);
                // If show throws, an empty transaction is committed with state loss allowed and
                // show is tried once more. A second failure only produces a toast.
                try {
                    newDownloadDialog123.show(fragmentManager, "fragment_info");
                } catch (Exception e) {
                    try {
                        fragmentManager.beginTransaction().commitAllowingStateLoss();
                        newDownloadDialog123.show(fragmentManager, "fragment_info");
                    } catch (Exception i) {
                        Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                    }
                }

        } else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only the move-file request from recyclerview_123, and only when resultCode is 1.
     * That is a custom value, not RESULT_OK (which is -1), so data must hold a "selected_dir"
     * extra.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == recyclerview_123.ACTIVITY_CODE_REQUEST_PATH_123 && resultCode == 1) {
            // The source path comes from the static field recyclerview_123.filepath; when it is
            // empty, the move is refused with a toast.
            if (!recyclerview_123.filepath.isEmpty()) {
                File src = new File(recyclerview_123.filepath);
                File dst = new File(data.getStringExtra("selected_dir"));
                // After the move, the old path is removed from the media store and the new one is
                // scanned, so gallery apps see the file at its new place; the Completed tab is
                // then reloaded.
                FileUtils.moveFile(src, dst, true);
                Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                FileUtils.removeFromMediaStore(src, this);
                FileUtils.scanFile(dst, this);
                renameFromDialog();
            } else
                Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns early when url is empty, unless this is the drawer's "addnewdownload" request and no
     * fragment tagged "fragment_downloader" exists. For example, an empty-url request from the
     * drawer while such a dialog is already open does nothing.
     */
    public void mDialogDownloader(String url, String colM, Long size, String extension, String title) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        if (url.isEmpty() && !(colM.equals("addnewdownload") && prev == null))
            return;
            FragmentManager fragmentManager = getSupportFragmentManager();
            mp4downloader_123 mp4downloader123 = new mp4downloader_123();
            // The arguments always include an empty "id"; colM travels under the key "fromWeb".
            Bundle bundle = new Bundle();
            bundle.putString("webadress", url);
            bundle.putString("id", "");
            bundle.putString("fromWeb", colM);
            bundle.putLong("size", size);
            bundle.putString("extension", extension);
            bundle.putString("title", title);
            mp4downloader123.setArguments(bundle);
            // Uses the same recovery as the other dialogs: one retry after an empty commit that
            // allows state loss, then a toast.
            try {
                mp4downloader123.show(fragmentManager, "fragment_downloader");
            } catch (Exception e) {
                try {
                    fragmentManager.beginTransaction().commitAllowingStateLoss();
                    mp4downloader123.show(fragmentManager, "fragment_downloader");
                } catch (Exception i) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
    }

    /**
     * Attaches the candidate list only when it is non-empty; with none, the dialog gets no
     * arguments bundle at all.
     */
    public void mp4Seacher() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mp4Searcher_123 mp4Searcher123 = new mp4Searcher_123();
            Bundle bundle = new Bundle();
            if (VIDEO_123.size() > 0) {
                bundle.putStringArrayList("try", VIDEO_123);
                mp4Searcher123.setArguments(bundle);
            }
            try {
                // Uses the same "fragment_downloader" tag as the downloader dialog, so the lookup
                // in mDialogDownloader also finds an open searcher.
                mp4Searcher123.show(fragmentManager, "fragment_downloader");
            } catch (Exception e) {
                try {
                    fragmentManager.beginTransaction().commitAllowingStateLoss();
                    mp4Searcher123.show(fragmentManager, "fragment_downloader");
                } catch (Exception i) {
                    Toast.makeText(getApplicationContext(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
    }

    @Override
    public void onBackPressed() {
        // A second press within the two-second window hands the activity and splash4_123 to
        // FBPreLoadAds for an interstitial. Every listener callback here is empty, so what happens
        // next depends on that class.
        if (doubleBackToExitPressedOnce) {
            new FBPreLoadAds().ShowIntertistialAds(MainActivity_123.this, splash4_123.class, new FBPreLoadAds.OnIntertistialAdsListner() {
                @Override
                public void onAdsLoaded() {

                }

                @Override
                public void onAdsFailedToLoad(int errorcode) {

                }

                @Override
                public void onAdsDismissed() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onLoggingImpression() {

                }

                @Override
                public void onAllEmpty() {

                }

            });

        } else {
            try {
                // Steps back through the WebView's history before it closes anything else.
                if (webo.canGoBack()) {
                    webo.goBack();
                } else {
                    if (findViewById(R.id.no_internet).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.no_internet).setVisibility(View.GONE);
                    }
                    // From the browser, back returns to the start page. The hidden WebView is
                    // pointed at the search home page and the download button is hidden.
                    if (webo.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                        webo.setVisibility(View.GONE);
                        downloadingFabButton_123.setVisibility(View.GONE);
                        webo.loadUrl("https://www.google.com");
                        findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);
                    } else if (findViewById(R.id.app_icon).getVisibility() == View.GONE) {
                        findViewById(R.id.app_icon).setVisibility(View.VISIBLE);
                    } else {
                        // Arms the exit flag, which the handler clears after 2000 ms. Two presses
                        // more than two seconds apart therefore never exit.
                        doubleBackToExitPressedOnce = true;
                        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                }
            } catch (Exception i) {
                i.getStackTrace();
            }
        }
    }


    /**
     * Requests a Google Mobile Ads banner into ll_250ads and makes the separate banner layout
     * visible when it loads. Only if that request fails does it load a Facebook native banner into
     * the given NativeAdLayout.
     */
    private void Load250NativeBanner(RelativeLayout ll_250ads, NativeAdLayout native_banner_ad_container) {
        admob_banner250 = new AdView(getApplicationContext());
        admob_banner250.setAdSize(AdSize.BANNER);
        admob_banner250.setAdUnitId(getString(R.string.admob_Banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner250.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    banner.setVisibility(View.VISIBLE);
                    // Clears the container before adding the view so repeated loads do not stack
                    // banners.
                    ll_250ads.removeAllViews();
                    ll_250ads.addView(admob_banner250);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // The fallback ad is created and loaded only inside the failure callback, so at
                // most one network fills the slot per attempt.
                final NativeBannerAd nativeBannerAd = new NativeBannerAd(getApplicationContext(), getString(R.string.fb_app_Native_Banner));

                nativeBannerAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.w("msg", "Fb 250 Failed To Load " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores callbacks for any ad object other than the one created just
                        // above.
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        banner.setVisibility(View.VISIBLE);
                        // Stores the loaded ad in the field so the activity keeps a reference to
                        // it while it is on screen.
                        MainActivity_123.this.nativeBannerAd = nativeBannerAd;
                        inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                nativeBannerAd.loadAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        admob_banner250.loadAd(adRequest);
    }

    private NativeBannerAd nativeBannerAd;
    private LinearLayout adView;
    public AdView admob_banner250;

    /**
     * Unregisters the ad from any earlier views, inflates the layout without attaching it, adds it
     * to the container, then binds the ad's text and registers its clickable views.
     */
    private void inflateNativeBannerAd(NativeBannerAd nativeBannerAd, NativeAdLayout native_banner_ad_container) {
        // Unregister last ad
        nativeBannerAd.unregisterView();


        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout_123, native_banner_ad_container, false);
        native_banner_ad_container.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The ad choices view is placed first in its own container, which is cleared beforehand.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, native_banner_ad_container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_123ion);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // When the ad has no call to action, the button becomes INVISIBLE, so it keeps its space
        // in the layout.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately as the ad's icon.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_123);

        banner_250 = findViewById(R.id.banner_250);
        banner = findViewById(R.id.banner);
        /*Facebook Start*/
        NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);
        /*Facebook End*/
        Load250NativeBanner(banner_250, native_banner_ad_container);

        try {
            // If the theme supplies no action bar, this call fails on null; the exception is
            // ignored, and the toolbar is installed a few lines below.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        //Progress Dialog For Loading Start
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);
        //Progress Dialog For Loading End

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both toolbars start hidden on the start page; startSearching and the bottom tabs show
        // them when needed.
        toolbar.setVisibility(View.GONE);
        secondaryToolbar_123 = findViewById(R.id.secondary_toolbar);
        secondaryToolbar_123.setVisibility(View.GONE);

        bar_123 = findViewById(R.id.bar);
        back = findViewById(R.id.browserback);
        home = findViewById(R.id.browserhome);
        next = findViewById(R.id.browsernext);
        exit = findViewById(R.id.barexit);
        back.setAlpha(0.7f);
        next.setAlpha(0.7f);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (webo.canGoBack()) {

                    webo.goBack();
                }

            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The home button blanks the page and clears the search box without leaving the
                // browser layout.
                loadWebView("about:blank");
                search.setText("");
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (webo.canGoForward()) {

                    webo.goForward();
                }

            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the bottom browser bar; the next loadWebView call shows it again.
                bar_123.setVisibility(View.GONE);
            }
        });

        SharedPreferences pref = getSharedPreferences
                (getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        // Runs once per install, keyed on "isFistTime", which must keep that exact spelling to
        // match the saved value. On API 23 and above it also creates a one-level download folder
        // under external storage and saves its path.
        if (pref.getBoolean("isFistTime", true)) {
            String folderName = getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = pref.edit();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String path = Environment.getExternalStorageDirectory() + File.separator + folderName;
                    if (!new File(path).exists()) {
                        new File(path).mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), path);
                } catch (Exception i) {
                    i.getMessage();
                }
            }
            editor.putBoolean("isFistTime", false);
            // The notification preference is written as false here, before it is read further down
            // with a default of true. So the first launch shows no notification, and later
            // launches follow whatever the settings store.
            editor.putBoolean(getResources().getString(R.string.pref_notification), false);
            editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);

            editor.apply();
        }
        search = findViewById(R.id.myEditText);
        // Same address-or-search logic as startSearching, but it loads straight into the WebView
        // without touching the toolbar or the start page. Returning false leaves the editor action
        // unconsumed.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();
                String links = AppUtils.matchRegex(url, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)");
                if (!links.isEmpty()) {
                    if (!url.contains("http")) {
                        url = ("http://" + url);
                    }
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    loadWebView(url);

                } else if (!url.isEmpty()) {

                    url = ("https://www.google.com/search?q=" + Uri.encode(url).replace("%20", "+"));
                    search.setText(url);
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    loadWebView(url);

                }
                return false;
            }
        });
        sprogress_123 = findViewById(R.id.sprogress);
        cleartext = findViewById(R.id.cleartext);
        cleartext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                search.setText("");
                try {
                    webo.stopLoading();
                } catch (Exception i) {
                    i.getMessage();
                }
            }
        });
        sprogress_123.setProgress(0);
        sprogress_123.setMax(100);
        // The WebView is assigned here, before the shared-url check below, because startSearching
        // calls loadWebView on it.
        webo = findViewById(R.id.webView);
        if (pref.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                AppUtils.showNotification(getResources().getString(R.string.app_name), "Click here to start download video!", R.mipmap.ic_launcher, MainActivity_123.this, MainActivity_123.class);
            } catch (Exception i) {
                i.getStackTrace();
            }

        }

        try{
            // A url shared into the app waits in the static sharedFile_123.url. It is cleaned,
            // loaded, then cleared so it is used only once; onResume repeats the same check.
            if(!sharedFile_123.url.isEmpty()){
                url = UrlUtils.cleanUrl(sharedFile_123.url);
                startSearching();
                sharedFile_123.url = "";
            }
        }catch (Exception ex){
            ex.getStackTrace();
        }

        EditText main_search_bar = findViewById(R.id.main_search_bar);
        // Any editor action starts a search. Empty text still switches to the browser layout, but
        // nothing loads.
        main_search_bar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                url = v.getText().toString();
                startSearching();
                return true;
            }
        });
        // isOpen is true while the keyboard is shown.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Hides the app icon while the keyboard is open and shows it again when the
                // keyboard closes.
                if (isOpen) {
                    findViewById(R.id.app_icon).setVisibility(View.GONE);
                } else
                    findViewById(R.id.app_icon).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText searchBar = findViewById(R.id.main_search_bar);
                String input = searchBar.getText().toString();
                // Empty text from the search icon is ignored, unlike the editor action above.
                if (!input.isEmpty()) {
                    url = input;
                    startSearching();
                }
            }
        });

        findViewById(R.id.open_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut sets a fixed start url and goes through startSearching, so the
                // address check and the layout switch apply to it.
                url = "https://www.google.com/";
                startSearching();
            }
        });
        findViewById(R.id.open_vimeo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://vimeo.com/";
                startSearching();
            }
        });
        findViewById(R.id.open_dailymotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.clips.example/";
                startSearching();
            }
        });
        findViewById(R.id.open_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://facebook.com/BeautifulDestinations";
                startSearching();
            }
        });
        findViewById(R.id.open_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = "https://www.instagram.com/example_user";
                startSearching();
            }
        });
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        BottomNavigationView navigation = findViewById(R.id.my_btn_nav_view);
        // Runs the reflection tweak on the bottom bar before its selection listener is attached.
        disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        FrameLayout fragment_container = findViewById(R.id.fragment_container);
                        switch (item.getItemId()) {
                            // Each content tab hides the main toolbar, shows the secondary one
                            // with the tab's title, and replaces the container's fragment.
                            case R.id.downloading:
                                toolbar.setVisibility(View.GONE);
                                fragment_container.setVisibility(View.VISIBLE);
                                secondaryToolbar_123.setTitle("Downloading");
                                secondaryToolbar_123.setTitleTextColor(getResources().getColor(R.color.white));
                                secondaryToolbar_123.setVisibility(View.VISIBLE);
                                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadingFragment_123()).commit();
                                break;

                            case R.id.completed:

                                toolbar.setVisibility(View.GONE);
                                secondaryToolbar_123.setVisibility(View.VISIBLE);
                                secondaryToolbar_123.setTitle("Completed");
                                secondaryToolbar_123.setTitleTextColor(getResources().getColor(R.color.white));
                                fragment_container.setVisibility(View.VISIBLE);
                                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CompletedFragment_123()).commit();
                                break;

                            case R.id.settings:

                                toolbar.setVisibility(View.GONE);
                                fragment_container.setVisibility(View.VISIBLE);
                                secondaryToolbar_123.setTitle("Settings");
                                secondaryToolbar_123.setTitleTextColor(getResources().getColor(R.color.white));
                                secondaryToolbar_123.setVisibility(View.VISIBLE);
                                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment_123()).commit();
                                break;

                            // Browse puts a downloads fragment into the container and then hides
                            // the container. The main toolbar comes back only when the browser is
                            // open.
                            case R.id.browse:

                                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadingFragment_123()).commit();
                                if (webo.getVisibility() == View.VISIBLE) {
                                    toolbar.setVisibility(View.VISIBLE);
                                }
                                setSupportActionBar(toolbar);
                                secondaryToolbar_123.setVisibility(View.GONE);
                                fragment_container.setVisibility(View.GONE);
                                break;
                        }
                        // Returning true marks the tapped item as selected.
                        return true;
                    }
                });

        // The download button is assigned last; the WebView callbacks that use it run only after a
        // page starts loading.
        downloadingFabButton_123 = findViewById(R.id.downloading_fab);
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the current url field, and only when a network is connected.
                if (isConnected()) {
                    findViewById(R.id.no_internet).setVisibility(View.GONE);
                    webo.loadUrl(url);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the main toolbar is hidden, no menu is built; showing the toolbar and calling
        // setSupportActionBar rebuilds the menu.
        if (toolbar.getVisibility() == View.GONE) {
            return false;
        }
        getMenuInflater().inflate(R.menu.main, menu);

        menu.findItem(R.id.searchButton).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu's search button reads the search box and runs the full startSearching
                // path.
                url = search.getText().toString();
                startSearching();

                return true;
            }
        });
        // Makes icons visible on overflow menu items, which MenuBuilder hides by default.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return true;
    }

    /**
     * Reloads the Completed tab after a rename or a move of one of its files.
     */
    @Override
    public void renameFromDialog() {
        // Any other fragment in the container is left alone.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof CompletedFragment_123) {
            ((CompletedFragment_123) fragment).loadMedia();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.browse) {
            loadWebView("about:blank");
            search.setText("");
        } else if (id == R.id.addnewdownload) {
            // The empty url with the "addnewdownload" tag gets past the guard in mDialogDownloader
            // only when no "fragment_downloader" dialog is open.
            mDialogDownloader("", "addnewdownload", 1L, "", "");
        } else if (id == R.id.mp4searcher) {
                // This opens the searcher with no arguments, under a tag of its own, unlike
                // mp4Seacher.
                FragmentManager fragmentManager = getSupportFragmentManager();
                mp4Searcher_123 mp4Searcher123 = new mp4Searcher_123();
                try {
                    mp4Searcher123.show(fragmentManager, "fragment_mp4Searcher");
                } catch (Exception e) {
                    try {
                        fragmentManager.beginTransaction().commitAllowingStateLoss();
                        mp4Searcher123.show(fragmentManager, "fragment_mp4Searcher");
                    } catch (Exception i) {
                        Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                    }
                }
        } else if (id == R.id.queue) {
            startActivity(new Intent(this, queue_123.class));
        } else if (id == R.id.myvideo) {
            startActivity(new Intent(this, recyclerview_123.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity_123.class));
        } else if (id == R.id.rateus) {
            try {
                // Tries the market: scheme first and falls back to the store's web page when no
                // app handles it.
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(launchIntent);
            }
        } else if (id == R.id.sharethisapp) {
            AppUtils.shareText("best downloader for #androidapps #videodownloader \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n", this);
        } else if (id == R.id.moreapp) {
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_acc)));
                startActivity(launchIntent);

            } catch (ActivityNotFoundException e) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.dev_acc)));
                startActivity(launchIntent);
            }
        } else if (id == R.id.privacy) {
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse("https://privacy.example/home"));
                startActivity(launchIntent);
            } catch (Exception i) {
                i.getStackTrace();
            }
        } else if (id == R.id.quit) {
            // finish is followed by System.exit, which ends the whole process, not just this
            // screen.
            finish();
            System.exit(0);
        } else if (id == R.id.feedback) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                // The subject is the package name, encoded for the mailto link.
                String uriText = "mailto:feedback@mail.example" +
                        "?subject=" + Uri.encode(getPackageName());
                sendIntent.setData(Uri.parse(uriText));
                startActivity(sendIntent);
            } catch (Exception i) {
                i.getStackTrace();
            }
        }
        // Always reports the drawer item as handled, including ids that match no branch.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.previous:

                if (webo.canGoBack()) {
                    webo.goBack();
                }
                break;
            case R.id.forward:

                if (webo.canGoForward()) {

                    webo.goForward();
                }
                break;
            case R.id.reload:

                webo.reload();
                break;
            case R.id.copy_url:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label", webo.getUrl()));
                Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show();
                break;
            // The toolbar's navigation icon, set to a home drawable in startSearching, arrives as
            // android.R.id.home and returns the screen to the start page.
            case android.R.id.home:
                webo.setVisibility(View.GONE);
                webo.loadUrl("https://www.google.com");
                toolbar.setVisibility(View.GONE);
                downloadingFabButton_123.setVisibility(View.GONE);
                findViewById(R.id.main_screen_items).setVisibility(View.VISIBLE);
                findViewById(R.id.no_internet).setVisibility(View.GONE);
                break;
        }
        // Every case falls through to the superclass, which gets the item after it has been
        // handled here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        try{
            // Picks up a url shared while the activity was already running, with the same
            // load-once logic as in onCreate.
            if(!sharedFile_123.url.isEmpty()){
                url = UrlUtils.cleanUrl(sharedFile_123.url);
                startSearching();
                sharedFile_123.url = "";
            }
        }catch (Exception ex){
            ex.getStackTrace();
        }

        // onStart has already set active_123, so any dialog held back by a result that arrived
        // while the activity was stopped is shown now.
        if (active_123) {
            if (mDialog_123) {
                mDialog_123 = false;
                mp4Seacher();
            }
            if (mDialogAdvance) {
                mDialogAdvance = false;
                mDialogAdvance();
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results from the background tasks read this flag to decide whether a dialog may be
        // shown.
        active_123 = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active_123 = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to request code 112. A grant returns quietly; a denial or an empty result
        // array shows the storage warning.
        if (requestCode != 112) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
    }

    /**
     * Called from page script through the "set" bridge on a WebView background thread, not the UI
     * thread. The work runs on a new thread and the view changes are posted back with
     * runOnUiThread.
     */
    @JavascriptInterface
    public void onVSI(final String html, final String title, final String original_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Random random = new Random();
                    // The delay is (int)(nextDouble() * 500) + 100, which gives 100 to 599 ms.
                    int rand = (int) (random.nextDouble() * 500) + 100;
                    Thread.sleep(rand);
                    final ArrayList<downloadinfo_123> downloads = new ArrayList<>();
                    // The pattern takes text from "http" up to the next double quote; the title
                    // and page url from the script go in unchanged.
                    downloads.add(new downloadinfo_123(AppUtils.matchRegex(html, "(http[^\"]+)"), title, original_url));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The button is shown whether or not a link was matched, and a tap
                            // sends that single entry to sourceVideo.
                            downloadingFabButton_123.setVisibility(View.VISIBLE);
                            downloadingFabButton_123.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sourceVideo(downloads);
                                }
                            });
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void onVSSI(final String html, final String title, final String original_url) {
        new Thread() {
            public void run() {
                try {
                    Random random = new Random();
                    int rand = (int) (random.nextDouble() * 500) + 100;
                    Thread.sleep(rand);
                    final ArrayList<downloadinfo_123> downloads = new ArrayList<>();
                    downloads.add(new downloadinfo_123(AppUtils.matchRegex(html, "(http[^\"]+)"), title, original_url));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadingFabButton_123.setVisibility(View.VISIBLE);
                            downloadingFabButton_123.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sourceVideo(downloads);
                                }
                            });
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void runAsync(String url, String get, String mobile) {
        // The original url is saved before any rewrite, so the desktop retry in onPostExecute
        // starts from the same input.
        website=url;
        if(url.contains("vimeo.com")){
            String vid = AppUtils.matchRegex(url, "(((?!/).)+)$");
            if(vid.contains("?"))vid = vid.split("\\?")[0];
            vid = "https://player.vimeo.com/video/"+vid+"?title=0&byline=0&portrait=0";
            url = vid;
        }
        // Task parameters in order: url, HTTP method, user-agent string.
        new async().execute(url,get, mobile);
    }

    /**
     * Requires a non-empty list and reads only its first entry.
     */
    public void sourceVideo(ArrayList<downloadinfo_123> downloadinfo) {
        // A direct media url goes straight to the downloader dialog and clears m3u8, so this entry
        // can lead to no playlist fetch.
        if (AppUtils.isMediaUrl(downloadinfo.get(0).getUrl())) {
            saved = downloadinfo.get(0).getUrl();
            m3u8 = "";
            if (counter_123 != adsInterDisplay) {
                counter_123++;
            }
            mDialogDownloader(saved,  "", 1L, "", downloadinfo.get(0).getTitle());
        } else if (!stored.equals(downloadinfo.get(0).getOriginal_url())) {
            stored = downloadinfo.get(0).getOriginal_url();
            // The entry's url is kept as the playlist only when it contains ".m3u8"; otherwise
            // m3u8 is cleared.
            m3u8 = downloadinfo.get(0).getUrl().contains(".m3u8") ? downloadinfo.get(0).getUrl() : "";
            try {
                prgDialog.setMessage("Loading ...");
                prgDialog.show();
                // Resets the retry counter so this new page gets its own desktop-agent retry.
                nextTry = 0;
                runAsync(stored,"get",UrlUtils.userAgent("mobile"));
            }catch (Exception ignored){}
        }
    }


    class async extends AsyncTask<String, String, String> {

        /**
         * Returns the response body as newline-joined lines, or "" when the request or the read
         * fails.
         */
        protected String doInBackground(String... aurl) {
            // Lifts StrictMode limits on this worker thread before any network call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String webPage = "";
            try {
                URL url = new URL(aurl[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(aurl[1].toUpperCase());
                urlConnection.setRequestProperty("User-Agent", aurl[2]);
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                // Asking for the response code sends the request.
                int statusCode = urlConnection.getResponseCode();

                boolean redirect = false;
                // A single 301, 302 or 303 is followed by hand using the Location header.
                // HttpURLConnection does not follow redirects that switch between http and https.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_MOVED_PERM
                            || statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                }
                if (redirect) {
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection.disconnect();
                    url = new URL(newUrl);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod(aurl[1].toUpperCase());
                    // The redirected request gets 5.5-second timeouts and a fixed desktop user
                    // agent in place of the agent passed in.
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }

                String line;
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line = in.readLine()) != null) {
                        text.append(line);
                        text.append("\n");
                    }
                    in.close();
                    urlConnection.disconnect();
                } catch (Exception i) {
                    urlConnection.disconnect();
                    return "";
                }

                webPage = text.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return webPage;
        }

        @Override
        protected void onPostExecute(String dirtyCode) {
            // Runs on the UI thread. An empty search on the first pass retries once with a desktop
            // agent. A hit opens the .mp4 chooser. A second miss moves on to the playlist fetch
            // when m3u8 is set, and otherwise ends with a toast.
            HTML = dirtyCode;
            VIDEO_123.clear();
            // Looks for quoted absolute urls containing ".mp4", with optional trailing text such
            // as a query, in the normalized page.
            VIDEO_123 = AppUtils.findMatches(AppUtils.normalizeHtml(HTML), "\"(http([^\"]+)\\.mp4([^\"]+)?)\"");

            if (nextTry == 0 && VIDEO_123.size() == 0) {
                nextTry = 1;
                // Marks the retry as used before starting it, so a second empty result falls
                // through to the branches below.
                runAsync(website, "get", UrlUtils.userAgent("Desktop"));
            } else if (VIDEO_123.size() > 0) {
                nextTry = 0;
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                // While the activity is stopped, the chooser is held back through mDialog_123
                // until onResume.
                if (active_123) {
                    mp4Seacher();
                } else mDialog_123 = true;
            } else if (!m3u8.isEmpty()) {
                new asyncm3u8().execute(m3u8, "get", "");
            } else {
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }

                Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(dirtyCode);
        }
    }

    /**
     * Fetches the playlist at m3u8 and builds m3u8list from its entries for mDialogAdvance.
     */
    private class asyncm3u8 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... aurl) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String webPage = "";
            try {
                URL url = new URL(aurl[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(aurl[1].toUpperCase());
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int statusCode = urlConnection.getResponseCode();

                boolean redirect = false;
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_MOVED_PERM
                            || statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                }

                if (redirect) {
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection.disconnect();
                    url = new URL(newUrl);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod(aurl[1].toUpperCase());
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // The callers in this class pass "get". With "post", aurl[2] is written as the
                // request body and the response lines are joined without newlines.
                if (aurl[1].toLowerCase().equals("post")) {
                    try {
                        urlConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(
                                urlConnection.getOutputStream());
                        wr.writeBytes(aurl[2]);
                        wr.flush();
                        wr.close();

                        BufferedReader rd = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        StringBuilder response = new StringBuilder();
                        while ((line = rd.readLine()) != null) {
                            response.append(line);
                        }
                        rd.close();
                        urlConnection.disconnect();
                        return response.toString();

                    } catch (Exception i) {
                        urlConnection.disconnect();
                        return "";
                    }
                }

                String line;
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line = in.readLine()) != null) {
                        text.append(line);
                        text.append("\n");
                    }
                    in.close();
                    urlConnection.disconnect();
                } catch (Exception i) {
                    urlConnection.disconnect();
                    return "";
                }

                webPage = text.toString();
            } catch (IOException e) {
                e.printStackTrace();
                // Unlike the mp4 task, a connection failure here returns null instead of "".
                return null;
            }
            return webPage;
        }

        @Override
        protected void onPostExecute(String dirtyCode) {
            super.onPostExecute(dirtyCode);
            HTML = dirtyCode;

            //for m3u8 search start
            m3u8list.clear();
            m3u8list = UrlUtils.playlistEntries(HTML);
            if (m3u8list.size() > 0) {
                for (int i = 0; i < m3u8list.size(); i++) {
                    if (!m3u8list.get(i).startsWith("http")) {
                        try {
                            // Resolved against the playlist's own address, as HLS entries are.
                            m3u8list.set(i, new URL(new URL(m3u8), m3u8list.get(i)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // If the first entry has no ".m3u8" in it, the playlist lists media segments, so
                // the list is replaced by the playlist url itself. Otherwise the entries are
                // sub-playlists and are offered as they are.
                if (!m3u8list.get(0).contains(".m3u8")) {
                    m3u8list.clear();
                    m3u8list.add(m3u8);
                    // In both branches the chooser shows now if the activity is started; if not,
                    // it waits for onResume through mDialogAdvance.
                    if (active_123) {
                        if (counter_123 != adsInterDisplay) {
                            counter_123++;
                        }
                        mDialogAdvance();
                    } else mDialogAdvance = true;
                } else {
                    if (active_123) {
                        if (counter_123 != adsInterDisplay) {
                            counter_123++;
                        }
                        mDialogAdvance();
                    } else mDialogAdvance = true;
                }

            } else {
                // A playlist with no entries closes the loading dialog and ends with a toast.
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
            }
            //for m3u8 search end
        }

    }
}
