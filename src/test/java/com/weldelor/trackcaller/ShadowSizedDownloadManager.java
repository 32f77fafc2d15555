package com.weldelor.trackcaller;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.concurrent.locks.LockSupport;

/**
 * A device's DownloadManager cursor answers the size columns with getInt too; Robolectric's only
 * with getLong. This answers the columns the queue reads, from Robolectric's requests.
 * <p>
 * On a device the main thread runs what the queue's polling threads post while they poll; a test
 * runs the main looper's tasks one by one, and threads that poll without pause outrun it on a slow
 * machine. So a query from another thread first waits until the main looper has run what was
 * posted before it.
 */
@Implements(DownloadManager.class)
public class ShadowSizedDownloadManager extends ShadowDownloadManager {
    private static final String[] COLUMNS = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TITLE};

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        while (Looper.myLooper() != Looper.getMainLooper() && !Looper.getMainLooper().getQueue().isIdle()) {
            LockSupport.parkNanos(1000000);
        }
        Cursor requests = super.query(query);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        while (requests.moveToNext()) {
            cursor.addRow(new Object[]{requests.getInt(requests.getColumnIndex(COLUMNS[0])),
                    requests.getLong(requests.getColumnIndex(COLUMNS[1])), requests.getLong(requests.getColumnIndex(COLUMNS[2])),
                    requests.getString(requests.getColumnIndex(COLUMNS[3])), requests.getString(requests.getColumnIndex(COLUMNS[4]))});
        }
        return cursor;
    }
}
