/*
 * Drives the download dialogs through MainActivity_123 under Robolectric. Each test opens a
 * dialog, finds it by tag and clicks its views. It then checks the DownloadManager requests the
 * shadow recorded, toasts, started intents and written files. Pages and playlists come from a
 * local HttpServer built by TestSupport.serve, and work on background threads is awaited with
 * TestSupport.waitFor.
 */
package com.weldelor.trackcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The download dialog, the MP4 searcher, the HLS dialog and the player. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogsTest {
    /**
     * Only tests that fetch over HTTP set this; the others leave it null, hence the check in
     * stopServer.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes the server at once, without waiting for open exchanges, so the next
            // test starts with it gone.
            server.stop(0);
        }
    }

    private static DownloadManager.Request lastRequest(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest request is looked up by the last id in MainActivity_123.downloadid, which
        // relies on ids being appended in queue order.
        return shadowOf(manager).getRequest(MainActivity_123.downloadid.get(MainActivity_123.downloadid.size() - 1));
    }

    private static <T> T dialog(MainActivity_123 main, String tag) {
        // Idling runs pending fragment transactions, so a dialog shown by a click can be found and
        // a dismissed one yields null.
        ShadowLooper.idleMainLooper();
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void downloadDialogQueuesTheFileInTheFolder() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        // The address carries a query, yet the file must still take ".mp4" from the path.
        main.mDialogDownloader("http://media.example/path/clip.mp4?x=1", "", 1L, "", "");
        mp4downloader_123 downloader = dialog(main, "fragment_downloader");
        downloader.editsaveas.setText("my.holiday");
        downloader.download_123.performClick();

        DownloadManager.Request request = lastRequest(main);
        // The save-as text "my.holiday" is expected to become "my_holiday.mp4": the dot is
        // replaced and the extension comes from the address.
        File expected = new File(TestSupport.downloadFolder(main), "my_holiday.mp4");
        assertEquals(expected.getAbsolutePath(), shadowOf(request).getDestination().getPath());
        assertEquals("my_holiday.mp4", shadowOf(request).getTitle().toString());
        // This visibility is the one AppUtils.queueDownload sets when notify is true.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
        // Null means the dialog dismissed itself after queueing.
        assertNull(dialog(main, "fragment_downloader"));
    }

    @Test
    public void newDownloadNeedsAnAddressAndPastesOne() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.addnewdownload, 0);
        mp4downloader_123 downloader = dialog(main, "fragment_downloader");
        // Saves the count so the next step can show that a click with no address queues nothing.
        int queued = MainActivity_123.downloadid.size();
        downloader.download_123.performClick();
        assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
        assertEquals(queued, MainActivity_123.downloadid.size());

        com.weldelor.trackcaller.a.AppUtils.copyToClipboard(main, "http://media.example/song.mp3");
        // The paste button fills the address field from the clipboard.
        downloader.past.performClick();
        assertEquals("http://media.example/song.mp3", downloader.editwebadress.getText().toString());
    }

    @Test
    public void folderButtonStoresTheChosenFolder() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.mDialogDownloader("http://media.example/clip.mp4", "", 1L, "", "");
        mp4downloader_123 downloader = dialog(main, "fragment_downloader");
        downloader.dir.performClick();
        // The fragment's chooser start goes through its host activity, so it shows up in the
        // activity shadow's started intents.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());

        File folder = TestSupport.chooseNewFolder(main, chooser, "Movies");
        // After a choice the button shows the folder's absolute path, as in SettingsFragment_123.
        assertEquals(folder.getAbsolutePath(), downloader.dir.getText().toString());
        downloader.editsaveas.setText("clip");
        downloader.download_123.performClick();
        // The destination follows the chosen folder rather than the default one.
        assertEquals(new File(folder, "clip.mp4").getPath(), shadowOf(lastRequest(main)).getDestination().getPath());
    }

    @Test
    public void streamOpensThePlayerWithTheAddressAndName() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        main.mDialogDownloader("http://media.example/live/clip.mp4", "", 1L, "", "");
        mp4downloader_123 downloader = dialog(main, "fragment_downloader");
        downloader.editsaveas.setText("Evening news");
        downloader.stream_123.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(videoPlayer_123.class.getName(), play.getComponent().getClassName());

        videoPlayer_123 player = Robolectric.buildActivity(videoPlayer_123.class, play).setup().get();
        // The player's title is the save-as text, not a name derived from the address.
        assertEquals("Evening news", player.getSupportActionBar().getTitle());
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("http://media.example/live/clip.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void searcherListsThePageMp4LinksAfterADesktopRetry() throws Exception {
        server = TestSupport.serve(Map.of("/empty", "<p>nothing</p>"));
        // /gallery is registered through serveByAgent, and the later steps rely on it giving the
        // first, mobile request nothing to find.
        TestSupport.serveByAgent(server, "/gallery", null, "<video src=\"http://cdn.example/one.mp4\"></video>"
                + "<a href=\"http://cdn.example/two.mp4?dl=1\">two</a>");
        MainActivity_123 main = TestSupport.startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mp4searcher, 0);
        mp4Searcher_123 searcher = dialog(main, "fragment_mp4Searcher");
        searcher.editurltagret.setText("not an address");
        // Text with no address in it is refused before any fetch.
        searcher.search.performClick();
        assertEquals("Your URL is invalid. please try to put correct URL to begin Search.", ShadowToast.getTextOfLatestToast());

        // A search that finds nothing leaves the next search its desktop retry, and a page the
        // mobile agent can't read is reported once, after that retry.
        searcher.editurltagret.setText(TestSupport.base(server) + "/empty");
        searcher.search.performClick();
        String notFound = "Sorry to tell you that we are not able to find your Video. but you can try other URL. ";
        TestSupport.waitFor(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The address sits inside other text, so the searcher has to pick it out.
        searcher.editurltagret.setText("see " + TestSupport.base(server) + "/gallery");
        searcher.search.performClick();
        TestSupport.waitFor(() -> searcher.grouprecycler.getVisibility() == View.VISIBLE);
        // No toast at all shows that the failed mobile attempt went unreported.
        assertEquals(0, ShadowToast.shownToastCount());
        // Both the video's src and the link are kept in page order, the link with its query.
        assertEquals(Arrays.asList("http://cdn.example/one.mp4", "http://cdn.example/two.mp4?dl=1"), searcher.VIDEO_123);

        RecyclerView list = searcher.recycler_Searcher;
        // Robolectric lays nothing out by itself; without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // Lays out again so that position 0 now binds the remaining item.
        list.layout(0, 0, 1000, 1000);
        // "two" and ".mp4" are the same values UrlUtils.fileNameFromUrl and extensionFromUrl give
        // for the address, with the ?dl=1 query ignored.
        assertEquals("two", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(".mp4", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.format)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        mp4downloader_123 downloader = dialog(main, "fragment_downloader");
        // The row hands over the full address, query included, under the "webadress" key.
        assertEquals("http://cdn.example/two.mp4?dl=1", downloader.getArguments().getString("webadress"));
    }

    private newDownloadDialog_123 openHls(MainActivity_123 main, String... playlists) {
        // m3u8list must be set before mDialogAdvance, which shows the dialog under
        // "fragment_info".
        main.m3u8list = new ArrayList<>(Arrays.asList(playlists));
        main.mDialogAdvance();
        return dialog(main, "fragment_info");
    }

    @Test
    public void hlsDownloadJoinsTheSegmentsInOrder() throws Exception {
        // Segments may be given whole, beside the playlist or from the host's root.
        server = TestSupport.serve(Map.of("/hls/s1.ts", "AAA", "/hls/s2.ts", "BBB", "/hls/s3.ts", "CCC",
                "/hls/index.m3u8", "#EXTM3U\n#EXTINF:2,\n{base}/hls/s1.ts\n#EXTINF:2,\ns2.ts\n\n"
                        + "#EXTINF:2,\n/hls/s3.ts\n#EXT-X-ENDLIST\n",
                "/hls/broken.m3u8", "#EXTM3U\ns1.ts\nmissing.ts\ns3.ts\n"));
        MainActivity_123 main = TestSupport.startMain();
        // The index playlist's first entry holds {base}, which serve must turn into the server's
        // address for s1 to be fetched. broken.m3u8 lists missing.ts, which nothing serves.
        newDownloadDialog_123 hls = openHls(main, TestSupport.base(server) + "/hls/index.m3u8");
        assertEquals(View.VISIBLE, hls.linearm3u81.getVisibility());
        hls.m3u81.performClick();
        // The finish row becoming visible marks the end of the background download.
        TestSupport.waitFor(() -> hls.finalleanerm3u81.getVisibility() == View.VISIBLE);

        File saved = new File(hls.pathm3u81);
        assertEquals(TestSupport.downloadFolder(main), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".mp4"));
        // The bytes are joined in playlist order, and the tag lines and the blank line add
        // nothing.
        assertEquals("AAABBBCCC", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // A maximum of 100 means the bar counts percent.
        assertEquals(100, hls.progressbar1.getMax());

        hls.openm3u81.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        // The content scheme is what a FileProvider gives for a saved path, as in AppUtils.uriOf.
        assertEquals("content", open.getData().getScheme());
        hls.deletem3u81.performClick();
        assertFalse(saved.exists());
        assertEquals(View.GONE, hls.linearm3u81.getVisibility());

        // A segment that can't be fetched fails the download.
        hls.dismiss();
        // The first dialog was dismissed just above, so dialog() finds this new one by the shared
        // tag.
        newDownloadDialog_123 broken = openHls(main, TestSupport.base(server) + "/hls/broken.m3u8");
        broken.m3u81.performClick();
        TestSupport.waitFor(() -> "failed download.".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the finish row stays hidden.
        assertEquals(View.GONE, broken.finalleanerm3u81.getVisibility());
    }

    @Test
    public void hlsStopRemovesThePartFileAndStopsOnlyItsRow() throws Exception {
        // release holds s2's response until stop has been pressed, while asked and served mark the
        // request's arrival and the end of the reply.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch served = new CountDownLatch(1);
        String playlist = "#EXTM3U\n{base}/hls/s1.ts\n{base}/hls/s2.ts\n";
        server = TestSupport.serve(Map.of("/hls/index.m3u8", playlist, "/hls/again.m3u8", playlist, "/hls/s1.ts", "AAA"));
        // The blocking handler keeps the first download mid-way, with s1 written and s2 in flight,
        // when stop is clicked.
        server.createContext("/hls/s2.ts", exchange -> {
            asked.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            // The length 3 matches the "BBB" body written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("BBB".getBytes(StandardCharsets.UTF_8));
            exchange.close();
            served.countDown();
        });
        MainActivity_123 main = TestSupport.startMain();
        newDownloadDialog_123 hls = openHls(main, TestSupport.base(server) + "/hls/index.m3u8", TestSupport.base(server) + "/hls/again.m3u8");
        hls.m3u81.performClick();
        File part = new File(hls.pathm3u81);
        TestSupport.waitFor(() -> asked.getCount() == 0);
        // The part file already exists while s2 is pending, so the stop has something to remove.
        assertTrue(part.exists());

        // Stop is pressed before the response is released, so the downloader receives s2 only
        // after it was told to stop.
        hls.m3u8stop1.performClick();
        release.countDown();
        served.await();
        // served only shows the reply was sent, so the sleep gives the background thread time to
        // react and the idle runs what it posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(part.exists());
        assertEquals(View.GONE, hls.linearm3u81.getVisibility());

        // A row started after another row's stop still writes its file.
        hls.m3u82.performClick();
        TestSupport.waitFor(() -> hls.finalleanerm3u82.getVisibility() == View.VISIBLE);
        // The second row's full "AAABBB" shows that row one's stop did not stop rows started
        // later.
        assertEquals("AAABBB", new String(Files.readAllBytes(new File(hls.pathm3u82).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void videoRowsDownloadThroughTheDownloadManager() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        // The dialog is built by hand, with one video and empty image and m3u8 lists, instead of
        // through mDialogAdvance.
        newDownloadDialog_123 hls = new newDownloadDialog_123();
        android.os.Bundle args = new android.os.Bundle();
        args.putStringArrayList("imagelist", new ArrayList<>());
        args.putStringArrayList("videolist", new ArrayList<>(Arrays.asList("http://cdn.example/v/clip.webm")));
        args.putStringArrayList("m3u8list", new ArrayList<>());
        args.putString("desc", "");
        hls.setArguments(args);
        hls.show(main.getSupportFragmentManager(), "fragment_info");
        // Runs the show transaction so the dialog's views exist before they are clicked.
        ShadowLooper.idleMainLooper();

        hls.watch1.performClick();
        // Watching hands the address to the started activity under "vid".
        assertEquals("http://cdn.example/v/clip.webm", shadowOf(main).getNextStartedActivity().getStringExtra("vid"));
        hls.editvideo1.setText("party");
        hls.video1.performClick();
        DownloadManager.Request request = lastRequest(main);
        // The name comes from the field and ".webm" from the address, so "party" becomes
        // party.webm.
        assertEquals(new File(TestSupport.downloadFolder(main), "party.webm").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals("party.webm", shadowOf(request).getTitle().toString());
        // Queueing a video row closes the dialog.
        assertNull(dialog(main, "fragment_info"));
    }
}
