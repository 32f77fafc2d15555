/*
 * Robolectric tests for the download queue, the saved-files list, the Completed tab, renaming and
 * the GIF viewer, using shadows for the GIF view and for a DownloadManager that reports sizes.
 * Before each test the main activity is started and five dated files are written to the download
 * folder. The expected lists show that the .xyz file is left out and the others are sorted newest
 * first. Helpers lay out a RecyclerView to reach its rows, open a row's popup menu, switch to the
 * Completed tab and queue a download through the mp4 dialog. Two more helpers step the main looper
 * and count the queue's polling threads.
 */
package com.weldelor.trackcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The download queue, the saved files, the Completed tab, rename and the GIF viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGifImageView.class, ShadowSizedDownloadManager.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class SavedFilesTest {
    // Started afresh before every test; queue, completedTab and rename all act on it.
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

    // The file's content is its own name, so a test can later confirm the file wasn't replaced.
    private File file(String name, long modifiedSeconds) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        // The time is given in seconds and stored in milliseconds, so 3000 becomes 3,000,000 ms
        // after the epoch; only the relative order matters for sorting.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's mData directly, so titles reflect its list even when no row has been
        // laid out.
        for (recylerview_map_adapter_123 row : ((recylerview_adapter_123) list.getAdapter()).mData) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it is measured and laid out. The 1080 by 4000 pixel
        // layout makes enough rows bind that findViewHolderForAdapterPosition finds one instead of
        // returning null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's menu and taps one of play, rename, move, share, delete. */
    private static void menu(RecyclerView list, int position, int item) {
        // The popup is anchored on the row's menu icon, and TestSupport then taps the item at the
        // given index.
        row(list, position).findViewById(R.id.menu).performClick();
        TestSupport.tapPopupItem(item);
    }

    private RecyclerView completedTab() {
        ((BottomNavigationView) main.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.completed);
        ShadowLooper.idleMainLooper();
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private long queue(String name) {
        // Opens the mp4 dialog for a URL built from name, sets the save-as name and presses
        // download. That enqueues a request and appends its id to the static downloadid list,
        // whose last element is returned.
        main.mDialogDownloader("http://media.example/" + name + ".mp4", "", 1L, "", "");
        ShadowLooper.idleMainLooper();
        mp4downloader_123 downloader = (mp4downloader_123) main.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        downloader.editsaveas.setText(name);
        downloader.download_123.performClick();
        ShadowLooper.idleMainLooper();
        return MainActivity_123.downloadid.get(MainActivity_123.downloadid.size() - 1);
    }

    /** Runs the main thread's tasks one by one until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // Capped at ten seconds of wall time, so a condition that never holds fails at the assert
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs a single posted task, so the condition is checked again after each task.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The threads, other than this one, that run the queue's code. */
    private static long pollers() {
        // Counts live threads with any stack frame whose class name starts with queueAdapter_123's
        // name, which also covers its nested and anonymous classes.
        return Thread.getAllStackTraces().entrySet().stream().filter(thread -> thread.getKey() != Thread.currentThread()
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(queueAdapter_123.class.getName()))).count();
    }

    @Test
    public void queueShowsEachDownloadAndRemoveCancelsIt() throws Exception {
        // downloadid is static, so ids left by earlier tests are cleared first.
        MainActivity_123.downloadid.clear();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        long first = queue("first");
        long second = queue("second");
        long third = queue("third");
        for (long id : new long[]{first, second, third}) {
            // Each request reports running with 1 MiB of 4 MiB, which a row shows as 25% and as
            // 1.0 MB / 4.0 MB.
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
            shadowOf(request).setTotalSize(4 * 1024 * 1024);
            shadowOf(request).setBytesSoFar(1024 * 1024);
        }

        // Each row polls the DownloadManager without pause and posts every reading to the main
        // thread, so the main looper is never idle while a download runs: the test runs its
        // tasks one by one instead of idling it.
        // queue_123 and the Downloading tab both show the queue.
        queue_123 queue = Robolectric.buildActivity(queue_123.class).create().start().resume().get();
        RecyclerView list = queue.findViewById(R.id.my_recycler_queue);
        ((BottomNavigationView) main.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.downloading);
        runUntil(() -> main.findViewById(R.id.my_recycler_queue) != null);
        RecyclerView tab = main.findViewById(R.id.my_recycler_queue);
        // The tab's list is laid out as well, so its rows also start polling and later drop the
        // finished download.
        row(tab, 0);
        View row = row(list, 0);
        runUntil(() -> "25%".equals(((TextView) row.findViewById(R.id.percentage)).getText().toString()));
        assertEquals("1.0 MB / 4.0 MB", ((TextView) row.findViewById(R.id.megabyte)).getText().toString());
        assertEquals("first.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(shadowOf(shadowOf(manager).getRequest(first)).getDestination().toString(),
                ((TextView) row.findViewById(R.id.path)).getText().toString());

        // Marking the first download successful removes it from both lists and from downloadid,
        // leaving second and third in order.
        shadowOf(shadowOf(manager).getRequest(first)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        runUntil(() -> list.getAdapter().getItemCount() == 2 && tab.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(second, third), MainActivity_123.downloadid);

        // A row bound again is polled by its new thread alone.
        long polling = pollers();
        for (int i = 0; i < 5; i++) {
            list.getAdapter().notifyDataSetChanged();
            row(list, 0);
        }
        runUntil(() -> pollers() <= polling);

        // Remove cancels the request in the DownloadManager, so getRequest returns null, and it
        // drops the id from downloadid and the row from the list.
        row(list, 0).findViewById(R.id.remover).performClick();
        assertEquals(null, shadowOf(manager).getRequest(second));
        assertEquals(Collections.singletonList(third), MainActivity_123.downloadid);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void savedFilesListsMediaAndDocumentsNewestFirstWithFilterAndActions() throws Exception {
        recyclerview_123 files = Robolectric.buildActivity(recyclerview_123.class).setup().get();
        RecyclerView list = files.findViewById(R.id.my_recycler_view);
        // btndir shows the path of the folder the list reads.
        assertEquals(folder.getAbsolutePath(), ((TextView) files.findViewById(R.id.btndir)).getText().toString());
        assertEquals(Arrays.asList("notes.pdf", "song.mp3", "old.mp4", "anim.gif"), titles(list));
        // A row's view reused for another file shows only that file's play mark.
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder is created by hand and bound first to old.mp4 at position 2, then to notes.pdf
        // at position 1, so a play mark left over from the first bind would show.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(reused, 2);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.iconplayer).getVisibility());
        adapter.bindViewHolder(reused, 1);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.iconplayer).getVisibility());

        // Filtering ignores case, so SONG matches song.mp3; an empty query brings back all four.
        files.onQueryTextChange("SONG");
        assertEquals(Collections.singletonList("song.mp3"), titles(list));
        files.onQueryTextChange("");

        // Tapping the mp4 row starts videoPlayer_123 with the file's absolute path under vid.
        row(list, 2).findViewById(R.id.card_view).performClick();
        Intent play = shadowOf(files).getNextStartedActivity();
        assertEquals(videoPlayer_123.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(folder, "old.mp4").getAbsolutePath(), play.getStringExtra("vid"));

        // Share on song.mp3 starts a chooser whose wrapped ACTION_SEND carries audio/mpeg and a
        // content: URI rather than a file path.
        menu(list, 1, 3);
        Intent share = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/mpeg", share.getType());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // The card view is kept before the delete so it can still be tapped after its row is gone.
        View deleted = row(list, 0).findViewById(R.id.card_view);
        menu(list, 0, 4);
        assertFalse(new File(folder, "notes.pdf").exists());
        assertEquals(Arrays.asList("song.mp3", "old.mp4", "anim.gif"), titles(list));
        // A tap on the row while it is being taken away does nothing.
        deleted.performClick();
        assertNull(shadowOf(files).getNextStartedActivity());

        // Move on old.mp4 opens the directory chooser, and after the new folder Kept is picked the
        // file is gone from this folder and from the list.
        menu(list, 1, 2);
        Intent chooser = shadowOf(files).getNextStartedActivity();
        File moved = TestSupport.chooseNewFolder(files, chooser, "Kept");
        assertTrue(new File(moved, "old.mp4").exists());
        assertFalse(new File(folder, "old.mp4").exists());
        assertEquals(Arrays.asList("song.mp3", "anim.gif"), titles(list));
    }

    @Test
    public void completedTabListsTheSameFilesAndMovesThem() throws Exception {
        RecyclerView list = completedTab();
        assertEquals(Arrays.asList("notes.pdf", "song.mp3", "old.mp4", "anim.gif"), titles(list));

        // Moved into the folder it is already in, the file stays as it is.
        menu(list, 2, 2);
        // receiveResult hands the chooser's answer back as if DirectoryChooserActivity had
        // returned the folder the file is already in.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder.getPath()));
        // The content is still the file's own name, so the file was neither emptied nor replaced.
        assertEquals("old.mp4", new String(Files.readAllBytes(new File(folder, "old.mp4").toPath())));

        menu(list, 1, 2);
        File moved = TestSupport.chooseNewFolder(main, shadowOf(main).getNextStartedActivity(), "Music");
        assertTrue(new File(moved, "song.mp3").exists());
        assertFalse(new File(folder, "song.mp3").exists());
        assertEquals(Arrays.asList("notes.pdf", "old.mp4", "anim.gif"), titles(list));
    }

    private void rename(RecyclerView list, int position, String name) {
        menu(list, position, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is found by type within the dialog's view tree.
        TestSupport.findView(dialog.getWindow().getDecorView(), EditText.class, null).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnUnchangedName() throws Exception {
        RecyclerView list = completedTab();
        // The new name is typed without an extension; the file becomes meeting.pdf and stays at
        // the top of the list.
        rename(list, 0, "meeting");
        assertTrue(new File(folder, "meeting.pdf").exists());
        assertFalse(new File(folder, "notes.pdf").exists());
        assertEquals("meeting.pdf", titles(list).get(0));

        // Renaming to the same name shows a failure toast and leaves the file where it is.
        rename(list, 0, "meeting");
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "meeting.pdf").exists());
    }

    @Test
    public void gifOpensInTheViewerFromTheListAndFromOtherApps() throws Exception {
        recyclerview_123 files = Robolectric.buildActivity(recyclerview_123.class).setup().get();
        RecyclerView list = files.findViewById(R.id.my_recycler_view);
        // Row 3 is anim.gif, whose row shows the GIF mark.
        View gif = row(list, 3);
        assertEquals(View.VISIBLE, gif.findViewById(R.id.iconplayergif).getVisibility());
        // The long press is consumed, so lifting the finger doesn't also play the file.
        assertTrue(gif.findViewById(R.id.card_view).performLongClick());
        // Popup item 0 on a GIF row opens the viewer.
        TestSupport.tapPopupItem(0);
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(gifanimate_123.class.getName(), view.getComponent().getClassName());

        gifanimate_123 viewer = Robolectric.buildActivity(gifanimate_123.class, view).setup().get();
        // The title is the file name without .gif. The shadow records the URI given to the GIF
        // view, a content: URI ending in the file name.
        assertEquals("anim", viewer.getSupportActionBar().getTitle());
        ShadowGifImageView shown = Shadow.extract(viewer.findViewById(R.id.gif));
        assertEquals("content", shown.uri.getScheme());
        assertTrue(shown.uri.getPath().endsWith("/anim.gif"));

        // For an ACTION_VIEW intent from another app, the URI reaches the view unchanged, and the
        // title is the last path segment without its extension.
        Uri image = Uri.parse("content://gallery.example/media/party.gif");
        gifanimate_123 fromApp = Robolectric.buildActivity(gifanimate_123.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(image, "image/gif")).setup().get();
        assertEquals("party", fromApp.getSupportActionBar().getTitle());
        assertEquals(image, ((ShadowGifImageView) Shadow.extract(fromApp.findViewById(R.id.gif))).uri);
    }
}
