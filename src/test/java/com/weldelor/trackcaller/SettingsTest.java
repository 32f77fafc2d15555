/*
 * Checks that the settings screen shows and stores the preferences a later download reads. The
 * first test opens settings from the bottom navigation and checks the stored folder and both
 * notification switches. It then picks a new folder through the folder chooser, turns download
 * notifications off, starts a download and inspects the request that Robolectric's DownloadManager
 * shadow kept. The second test opens the same settings from their own activity.
 */
package com.weldelor.trackcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The settings are the preferences the downloads then use. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void chosenFolderAndNotificationSwitchGoIntoTheNextDownload() throws Exception {
        MainActivity_123 main = TestSupport.startMain();
        ((BottomNavigationView) main.findViewById(R.id.my_btn_nav_view)).setSelectedItemId(R.id.settings);
        // Selecting the tab only posts the fragment change, so running the main looper makes it
        // take place before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        SettingsFragment_123 settings = (SettingsFragment_123) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TextView folderButton = settings.getView().findViewById(R.id.btndir);
        // The button shows the default folder the app stores in its preferences on first start.
        assertEquals(TestSupport.downloadFolder(main).getAbsolutePath(), folderButton.getText().toString());
        SwitchCompat startNotification = settings.getView().findViewById(R.id.switch_notification);
        SwitchCompat downloadNotifications = settings.getView().findViewById(R.id.switch_notificationdownloader);
        // As first shown, the start notification is off and download notifications are on.
        assertFalse(startNotification.isChecked());
        assertTrue(downloadNotifications.isChecked());

        folderButton.performClick();
        // The click started the chooser activity, and its intent is passed on so that the chosen
        // folder comes back to main as a real result would.
        File folder = TestSupport.chooseNewFolder(main, shadowOf(main).getNextStartedActivity(), "Clips");
        assertEquals(folder.getAbsolutePath(), folderButton.getText().toString());
        // This turns download notifications off, which the request checked below must reflect.
        downloadNotifications.performClick();

        main.mDialogDownloader("http://media.example/talk.mp4", "", 1L, "", "");
        ShadowLooper.idleMainLooper();
        mp4downloader_123 downloader = (mp4downloader_123) main.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        // The typed name has no extension, and the expected destination below adds .mp4 to it.
        downloader.editsaveas.setText("talk");
        downloader.download_123.performClick();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The last id in the app's downloadid list belongs to the request just queued.
        DownloadManager.Request request = shadowOf(manager).getRequest(MainActivity_123.downloadid.get(MainActivity_123.downloadid.size() - 1));
        assertEquals(new File(folder, "talk.mp4").getPath(), shadowOf(request).getDestination().getPath());
        // With download notifications off, the request is hidden both from the notification shade
        // and from the system downloads list.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request).getNotificationVisibility());
        assertFalse(shadowOf(request).getVisibleInDownloadsUi());
    }

    @Test
    public void drawerSettingsShowTheSameSettings() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragment is already
        // attached.
        SettingsActivity_123 activity = Robolectric.buildActivity(SettingsActivity_123.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment_123);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
    }
}
