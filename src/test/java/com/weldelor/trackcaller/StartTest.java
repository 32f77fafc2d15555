/*
 * Tests the launcher's hand-off, in which SplashActivity_123 leads to splash2_123 and then to
 * MainActivity_123 once storage permissions are granted and a network is present. Without a
 * network the splash shows its connection notice and starts nothing, and tapping the notice starts
 * the splash again. A refused permission is asked for again while Android would still show a
 * rationale, and once it would not, the splash goes on to splash2_123.
 */
package com.weldelor.trackcaller;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.weldelor.trackcaller.activity.splash2_123;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher activity hands on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenThroughSplash2() throws Exception {
        // Granting these up front means the splash asks for nothing and goes straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashActivity_123 splash = Robolectric.buildActivity(SplashActivity_123.class).setup().get();
        // Runs the main looper's tasks that fall due within the next three seconds, so a delayed
        // hand-off by the splash takes place.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent second = shadowOf(splash).getNextStartedActivity();
        assertEquals(splash2_123.class.getName(), second.getComponent().getClassName());
        // splash2 is built from the very intent the splash started, so it gets any extras the
        // splash put there.
        splash2_123 splash2 = Robolectric.buildActivity(splash2_123.class, second).setup().get();
        Intent main = shadowOf(splash2).getNextStartedActivity();
        assertEquals(MainActivity_123.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheConnectionNoticeShowsAndRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity_123 splash = Robolectric.buildActivity(SplashActivity_123.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View notice = splash.findViewById(R.id.connection);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        notice.performClick();
        // Tapping the notice starts the splash activity again rather than moving on.
        assertEquals(SplashActivity_123.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionIsAskedAgain() throws Exception {
        // Nothing is granted here, so setup already makes a first permission request.
        SplashActivity_123 splash = Robolectric.buildActivity(SplashActivity_123.class).setup().get();
        // A rationale to show means the user refused but may still be asked.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // This object is kept for an identity check, since a new request replaces it.
        Object asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(SplashActivity_123.RequestPermissionCode,
                new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertEquals(SplashActivity_123.RequestPermissionCode, shadowOf(splash).getLastRequestedPermission().requestCode);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Every started intent must be a permission request, which shows the splash did not move
        // on to another screen.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        // Refused for good: Android would deny a new request at once, so the app goes on.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(SplashActivity_123.RequestPermissionCode,
                new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The same object means no new request was made.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next;
        // Permission-request intents carry only an action, so they are skipped until the first
        // intent that names an activity.
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(splash2_123.class.getName(), next.getComponent().getClassName());
    }
}
