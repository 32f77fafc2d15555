package com.weldelor.trackcaller.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs an action once its permissions are granted. The caller passes the grant result back
 * through onGranted or onDenied.
 */
public class PermissionHelper {
    private final String[] permissions;
    private final Runnable action;
    private final int requestCode;

    public PermissionHelper(String[] permissions, Runnable action, int requestCode) {
        this.permissions = permissions;
        this.action = action;
        this.requestCode = requestCode;
    }

    /**
     * Runs the action at once when every permission is granted; otherwise asks Android for them
     * under the request code.
     */
    public void requestPermission(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        action.run();
    }

    public void onGranted(Activity activity) {
        action.run();
    }

    public void onDenied(Activity activity) {
        Toast.makeText(activity, "The app can't go on without this permission. Please grant it to continue.", Toast.LENGTH_LONG).show();
    }
}
