package com.weldelor.trackcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10 to 13 and 15: the download queue, the saved files, the Completed tab, rename and the GIF viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGifImageView.class, ShadowSizedDownloadManager.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class SavedFilesTest {
    private MainActivity_123 main;
    private File folder;

    @Before
    public void startWithFiles() throws Exception {
        main = TestSupport.startMain();
        folder = TestSupport.downloadFolder(main);
        file("old.mp4", 1000);
        file("notes.pdf", 3000);
        file("song.mp3", 2000);
        file("anim.gif", 500);
        file("readme.xyz", 4000);
    }

    private File file(String name, long modifiedSeconds) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (recylerview_map_adapter_123 row : ((recylerview_adapter_123) list.getAdapter()).mData) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's menu and taps one of play, rename, move, share, delete. */
    private static void menu(RecyclerView list, int position, int item) {
        row(list, position).findViewById(R.id.menu).performClick();
        TestSupport.tapPopupItem(item);
    }

    private RecyclerView completedTab() {
        ((BottomNavigationView) main.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.completed);
        ShadowLooper.idleMainLooper();
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private long queue(String name) {
        main.mDialogDownloader("http://media.example/" + name + ".mp4", "", 1L, "", "");
        ShadowLooper.idleMainLooper();
        mp4downloader_123 downloader = (mp4downloader_123) main.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        downloader.editsaveas.setText(name);
        downloader.download_123.performClick();
        ShadowLooper.idleMainLooper();
        return MainActivity_123.downloadid.get(MainActivity_123.downloadid.size() - 1);
    }

    /** Runs the main thread's tasks one by one until the condition holds. */
    private static void runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void queueShowsEachDownloadAndRemoveCancelsIt() {
        MainActivity_123.downloadid.clear();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        long first = queue("first");
        long second = queue("second");
        for (long id : new long[]{first, second}) {
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
            shadowOf(request).setTotalSize(4 * 1024 * 1024);
            shadowOf(request).setBytesSoFar(1024 * 1024);
        }

        // Each row polls the DownloadManager without pause and posts every reading to the main
        // thread, so the main looper is never idle while a download runs: the test runs its
        // tasks one by one instead of idling it.
        queue_123 queue = Robolectric.buildActivity(queue_123.class).create().start().resume().get();
        RecyclerView list = queue.findViewById(R.id.my_recycler_queue);
        View row = row(list, 0);
        runUntil(() -> "25%".equals(((TextView) row.findViewById(R.id.percentage)).getText().toString()));
        assertEquals("1.0 MB / 4.0 MB", ((TextView) row.findViewById(R.id.megabyte)).getText().toString());
        assertEquals("first.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(shadowOf(shadowOf(manager).getRequest(first)).getDestination().toString(),
                ((TextView) row.findViewById(R.id.path)).getText().toString());

        shadowOf(shadowOf(manager).getRequest(first)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(java.util.Collections.singletonList(second), MainActivity_123.downloadid);

        row(list, 0).findViewById(R.id.remover).performClick();
        assertEquals(null, shadowOf(manager).getRequest(second));
        assertTrue(MainActivity_123.downloadid.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
