/*
 * Robolectric tests that start the main activity through TestSupport and drive its browser, search
 * fields, quick-site buttons, drawer, bottom tabs, back handling, shared-text entry and start
 * notification. Results are read from the shadowed WebView, the fragment manager, started intents,
 * toasts and notifications. Media-detection tests run a local HttpServer held in a field, and
 * stopServer shuts it after every test. The web helper looks up the browser view. The shown helper
 * looks up a fragment by tag, first draining the main looper so that fragments committed by a
 * click are visible.
 */
package com.weldelor.trackcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import com.weldelor.trackcaller.activity.splash4_123;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The main screen's browser, drawer, tabs, back, share-in and notification. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set only by tests that need pages or playlists fetched over HTTP and left null by the rest,
     * which is why stopServer checks it before stopping.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of zero closes the server at once, without waiting for exchanges still in
            // progress.
            server.stop(0);
        }
    }

    /**
     * Looks the view up on every call rather than caching it, so each assertion sees the
     * activity's current browser.
     */
    private static WebView web(MainActivity_123 main) {
        return main.findViewById(R.id.webView);
    }

    private static Fragment shown(MainActivity_123 main, String tag) {
        // Fragment commits are posted to the main looper, so without idling it first
        // findFragmentByTag would return null right after the click that showed a dialog.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void searchBarOpensAddressesAndSearchesWords() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        EditText bar = main.findViewById(R.id.main_search_bar);
        // Tapping the icon with an empty bar loads nothing, so the last loaded URL is still null.
        main.findViewById(R.id.search_icon).performClick();
        assertNull(shadowOf(web(main)).getLastLoadedUrl());

        // A dotted entry with no spaces is taken as an address: the missing scheme is filled in as
        // http, not https, and the browser is made visible.
        bar.setText("example.com/videos");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://example.com/videos", shadowOf(web(main)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web(main).getVisibility());

        // The second address field turns words with spaces into a search query, with the space
        // encoded as a plus sign.
        EditText address = main.findViewById(R.id.myEditText);
        address.setText("funny cats");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=funny+cats", shadowOf(web(main)).getLastLoadedUrl());

        // Menu items are passed straight to onOptionsItemSelected, with no inflated menu; copy_url
        // puts the browser's current URL on the clipboard.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.reload));
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.copy_url));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(web(main).getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void quickSiteButtonsOpenTheirAddresses() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        // Map.of gives no iteration order, so each button is checked right after its own click and
        // never against a sequence.
        Map<Integer, String> sites = Map.of(R.id.open_google, "https://www.google.com/",
                R.id.open_vimeo, "https://vimeo.com/",
                R.id.open_dailymotion, "https://www.clips.example/",
                R.id.open_facebook, "https://facebook.com/BeautifulDestinations",
                R.id.open_instagram, "https://www.instagram.com/example_user");
        for (Map.Entry<Integer, String> site : sites.entrySet()) {
            main.findViewById(site.getKey()).performClick();
            assertEquals(site.getValue(), shadowOf(web(main)).getLastLoadedUrl());
        }
    }

    @Test
    public void directMediaLinkShowsDownloadButtonThatOpensTheDialog() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.findViewById(R.id.open_google).performClick();
        // Robolectric's WebView fetches nothing, so the client's callbacks are called by hand
        // below.
        WebViewClient client = shadowOf(web(main)).getWebViewClient();
        View fab = main.findViewById(R.id.downloading_fab);

        // An ordinary page hides the download button, and a javascript: URL is loaded into the
        // view once it finishes.
        client.onPageFinished(web(main), "https://www.google.com/");
        assertEquals(View.GONE, fab.getVisibility());
        assertTrue(shadowOf(web(main)).getLastLoadedUrl().startsWith("javascript:"));

        // After two direct .mp4 loads the button shows, and the dialog gets the later URL, query
        // string included, under the webadress argument.
        client.onPageFinished(web(main), "http://media.example/one.mp4");
        client.onPageFinished(web(main), "http://media.example/two.mp4?token=1");
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Fragment dialog = shown(main, "fragment_downloader");
        assertTrue(dialog instanceof mp4downloader_123);
        assertEquals("http://media.example/two.mp4?token=1", dialog.getArguments().getString("webadress"));
    }

    @Test
    public void pageReportedVideoListsThePageMp4Links() throws Exception {
        // /empty has no mp4 links. serveByAgent makes /watch answer one of two bodies depending on
        // the request's user agent, and only the second body holds links. In that body the
        // data-src quotes and ampersand are HTML entities.
        server = TestSupport.serve(Map.of("/empty", "<p>nothing</p>"));
        TestSupport.serveByAgent(server, "/watch", "<p>app only</p>", "<html><a href=\"http://cdn.example/a.mp4\">a</a>"
                + "<video data-src=&quot;http://cdn.example/b.mp4?s=1&amp;t=2&quot;></video></html>");
        MainActivity_123 main = TestSupport.startMain();
        main.findViewById(R.id.open_google).performClick();
        // The activity is registered as the page's JavaScript interface under the name set, and
        // onVSSI is called on it here the way page script would call it.
        MainActivity_123 bridge = (MainActivity_123) shadowOf(web(main)).getJavascriptInterface("set");
        // The reported source is a blob: URL, so no link can be taken from it, and the activity
        // has to look through the page for mp4 links.
        String blob = "<source src=\"blob:http://cdn.example/x\" type=\"video/mp4\">";
        View fab = main.findViewById(R.id.downloading_fab);
        // A page where nothing is found leaves the next page its desktop retry.
        bridge.onVSSI(blob, "Empty", TestSupport.base(server) + "/empty");
        // Looking through the page happens off the main thread, hence waitFor. On the empty page
        // the button still appears, and tapping it only shows a not-found toast.
        TestSupport.waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("not able to find"));

        shadowOf(web(main)).getWebViewClient().onPageFinished(web(main), TestSupport.base(server) + "/watch");
        bridge.onVSSI(blob, "Watch", TestSupport.base(server) + "/watch");
        TestSupport.waitFor(() -> fab.getVisibility() == View.VISIBLE);

        fab.performClick();
        TestSupport.waitFor(() -> shown(main, "fragment_downloader") instanceof mp4Searcher_123);
        mp4Searcher_123 searcher = (mp4Searcher_123) shown(main, "fragment_downloader");
        // Both links are offered under try in page order: the anchor's href, then the video's
        // data-src with its &amp; decoded to a plain ampersand.
        assertEquals(Arrays.asList("http://cdn.example/a.mp4", "http://cdn.example/b.mp4?s=1&t=2"),
                searcher.getArguments().getStringArrayList("try"));
    }

    /**
     * Reports a page of the server whose video is the playlist, taps the download button and
     * returns the playlists the HLS dialog is given.
     */
    private List<String> playlistsOffered(String page, String playlist) throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.findViewById(R.id.open_google).performClick();
        // onVSI is called on the activity directly, with a video tag whose src is the playlist URL
        // on the local server.
        main.onVSI("<video src=\"" + TestSupport.base(server) + playlist + "\"></video>", "Live", TestSupport.base(server) + page);
        View fab = main.findViewById(R.id.downloading_fab);
        TestSupport.waitFor(() -> fab.getVisibility() == View.VISIBLE);

        fab.performClick();
        // A playlist source opens newDownloadDialog_123 under the tag fragment_info, not the mp4
        // dialogs under fragment_downloader.
        TestSupport.waitFor(() -> shown(main, "fragment_info") instanceof newDownloadDialog_123);
        return shown(main, "fragment_info").getArguments().getStringArrayList("m3u8list");
    }

    @Test
    public void pageWithOnlyAPlaylistOpensTheHlsDialog() throws Exception {
        // This playlist lists .ts segments and no nested playlists, so the playlist URL itself is
        // the single offer.
        server = TestSupport.serve(Map.of("/live", "<html><p>live</p></html>",
                "/live/index.m3u8", "#EXTM3U\n#EXTINF:2,\n/live/s1.ts\n#EXTINF:2,\n/live/s2.ts\n"));
        assertEquals(Collections.singletonList(TestSupport.base(server) + "/live/index.m3u8"), playlistsOffered("/live", "/live/index.m3u8"));
    }

    @Test
    public void masterPlaylistOffersItsVariantsBesideIt() throws Exception {
        // The variant line is relative and resolves against the master's folder, so /vod/ plus
        // low/index.m3u8 gives /vod/low/index.m3u8. The assertion expects only the variant, not
        // the master.
        server = TestSupport.serve(Map.of("/vod", "<html><p>vod</p></html>",
                "/vod/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n"));
        assertEquals(Collections.singletonList(TestSupport.base(server) + "/vod/low/index.m3u8"), playlistsOffered("/vod", "/vod/master.m3u8"));
    }

    @Test
    public void youtubeGetsTheNoticeAndIntentLinksAreIgnored() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.findViewById(R.id.open_google).performClick();
        WebViewClient client = shadowOf(web(main)).getWebViewClient();

        // True means the WebView doesn't load the intent: link, so the last loaded URL is still
        // the quick-site page.
        assertTrue(client.shouldOverrideUrlLoading(web(main), "intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("https://www.google.com/", shadowOf(web(main)).getLastLoadedUrl());
        // A watch link on that video site is also intercepted, and inline HTML carrying the notice
        // is loaded in its place.
        assertTrue(client.shouldOverrideUrlLoading(web(main), "https://www.youtube.com/watch?v=1"));
        assertTrue(shadowOf(web(main)).getLastLoadData().data.contains("We Don't Support Download From Youtube"));
        // Any other https URL returns false, leaving the WebView to load it itself.
        assertFalse(client.shouldOverrideUrlLoading(web(main), "https://www.example.com/page"));
    }

    @Test
    public void browserDownloadOpensTheDialogInWebviewMode() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.findViewById(R.id.open_google).performClick();
        // 5 * 1024 * 1024 bytes must show as 5.0 MB, so the size is divided by 1024 twice and
        // shown with one decimal.
        shadowOf(web(main)).getDownloadListener().onDownloadStart("http://files.example/get?id=7", "agent",
                "attachment", "video/mp4", 5 * 1024 * 1024L);
        mp4downloader_123 dialog = (mp4downloader_123) shown(main, "fragment_downloader");
        // In webview mode the dialog gets .mp4 although the URL has no extension, and its folder
        // button btndir is hidden.
        assertEquals("webview", dialog.getArguments().getString("fromWeb"));
        assertEquals(".mp4", dialog.getArguments().getString("extension"));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btndir).getVisibility());
        assertEquals("5.0 MB", dialog.format.getText().toString());
    }

    @Test
    public void noInternetShowsTheNoticeAndRefreshReloadsOnceBack() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.findViewById(R.id.open_vimeo).performClick();
        // The real network info is kept for restoring later, and a null active network makes the
        // activity see no connection.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The notice is shown from onPageStarted when the connection is missing.
        shadowOf(web(main)).getWebViewClient().onPageStarted(web(main), "https://vimeo.com/", null);
        View notice = main.findViewById(R.id.no_internet);
        assertEquals(View.VISIBLE, notice.getVisibility());
        main.findViewById(R.id.refresh).performClick();
        // Refreshing while still offline leaves the notice up.
        assertEquals(View.VISIBLE, notice.getVisibility());

        // Once the network is restored, refresh hides the notice and the offline page's URL is
        // loaded again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(web(main)).pushEntryToHistory("about:blank");
        main.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals("https://vimeo.com/", shadowOf(web(main)).getLastLoadedUrl());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item listener as a tap would. queue and
        // settings start activities, while addnewdownload opens the mp4 dialog on this screen.
        drawer.getMenu().performIdentifierAction(R.id.queue, 0);
        assertEquals(queue_123.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsActivity_123.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.addnewdownload, 0);
        assertTrue(shown(main, "fragment_downloader") instanceof mp4downloader_123);
    }

    @Test
    public void bottomTabsShowTheirScreens() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        BottomNavigationView tabs = main.findViewById(R.id.my_btn_nav_view);
        View container = main.findViewById(R.id.fragment_container);
        Map<Integer, Class<?>> screens = Map.of(R.id.downloading, DownloadingFragment_123.class,
                R.id.completed, CompletedFragment_123.class, R.id.settings, SettingsFragment_123.class);
        for (Map.Entry<Integer, Class<?>> tab : screens.entrySet()) {
            // Each tab swaps a fragment into the container, and idling lets that replacement
            // commit before its class is checked; the browse tab hides the container again.
            tabs.setSelectedItemId(tab.getKey());
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals(tab.getValue(), main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        }
        tabs.setSelectedItemId(R.id.browse);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void backGoesBackInTheBrowserThenExitsOnDoubleBack() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.findViewById(R.id.open_google).performClick();
        // canGoBack picks the branch: with history, back sends the browser back once; without it,
        // the home items are shown again.
        shadowOf(web(main)).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
        shadowOf(web(main)).setCanGoBack(false);
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_screen_items).getVisibility());

        // On the home screen the first back only shows a toast. The second starts splash4_123,
        // which is already finishing once created with that intent.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(splash4_123.class.getName(), exit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(splash4_123.class, exit).create().get().isFinishing());
    }

    @Test
    public void sharedTextOpensItsLinkInTheBrowser() throws Exception {
        // The link sits among other words in EXTRA_TEXT and has to be picked out of them.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://videos.example/clip/42 now");
        // sharedFile_123 keeps the link in its static url field and starts the main activity. The
        // main activity created next loads the link and resets the field to an empty string.
        sharedFile_123 shared = Robolectric.buildActivity(sharedFile_123.class, share).create().get();
        Intent open = shadowOf(shared).getNextStartedActivity();
        assertEquals(MainActivity_123.class.getName(), open.getComponent().getClassName());

        MainActivity_123 main = TestSupport.startMain();
        assertEquals("https://videos.example/clip/42", shadowOf(web(main)).getLastLoadedUrl());
        assertEquals("", sharedFile_123.url);
    }

    @Test
    public void startNotificationWhenOnOpensTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.startMain();
        // With the preference unset, starting the main screen posts no notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The flag is stored in the preferences file named by pref_appname, under the key from
        // pref_notification.
        app.getSharedPreferences(app.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.pref_notification), true).commit();
        TestSupport.startMain();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Click here to start download video!", shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent opens MainActivity_123.
        assertEquals(MainActivity_123.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
