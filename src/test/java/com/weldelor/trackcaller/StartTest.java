package com.weldelor.trackcaller;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

/** Job 1: the launcher activity hands on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenThroughSplash2() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashActivity_123 splash = Robolectric.buildActivity(SplashActivity_123.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent second = shadowOf(splash).getNextStartedActivity();
        assertEquals(splash2_123.class.getName(), second.getComponent().getClassName());
        splash2_123 splash2 = Robolectric.buildActivity(splash2_123.class, second).setup().get();
        Intent main = shadowOf(splash2).getNextStartedActivity();
        assertEquals(MainActivity_123.class.getName(), main.getComponent().getClassName());
    }
}
