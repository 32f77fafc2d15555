/*
 * Drives the app as a chain of activity starts. Each loop turn builds the activity named by the
 * current intent, grants any permissions it asked for and runs pending main-thread work. It
 * captures the window unless the activity is finishing, then advances the clock three seconds and
 * takes the next intent the app started. The run ends when the app starts nothing more or ten
 * steps have passed.
 */
package com.weldelor.trackcaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The README's run command: starts the manifest's launcher activity under Robolectric as Android
 * would, grants the permissions the app asks for, lets the splash delay pass, follows every
 * activity the app starts and writes a PNG of each screen it shows to target/screens.
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of ten steps ends a loop of activities that keep starting one another.
        for (int step = 1; intent != null && step <= 10; step++) {
            // An intent without a component, such as an implicit share or view intent, cannot be
            // built here, so it is logged and skipped.
            if (intent.getComponent() == null) {
                System.out.println("Outside the app (the host answers it): " + intent);
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Started " + activity.getClass().getSimpleName());
            ShadowActivity shadow = shadowOf(activity);
            // Only the last permission request is answered; an activity that asks twice before
            // this point gets only its second request granted.
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null) {
                System.out.println("Granted " + Arrays.toString(asked.requestedPermissions));
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // Every entry is PERMISSION_GRANTED, so the callback sees each requested
                // permission as granted.
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
            // Runs work posted during creation or by the permission callback before the screen is
            // captured.
            ShadowLooper.idleMainLooper();
            // A finishing activity such as splash2_123, which finishes in onCreate, has no screen
            // worth saving.
            if (!activity.isFinishing()) {
                // Names the file from the step and class, so step 2 on splash2_123 would give
                // "2-splash2_123.png".
                save(activity.getWindow().getDecorView(), new File(screens, step + "-" + activity.getClass().getSimpleName() + ".png"));
            }
            // Moves the clock three seconds so delayed posts, such as a splash timer, fire and
            // start the next activity.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void save(View view, File file) throws Exception {
        // The decor view must already be laid out, because createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
