package com.weldelor.trackcaller.a;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, clipboard, sharing, playback, notification and download helpers used across the screens.
 */
public class AppUtils {
    private static final String CHANNEL_ID = "downloader";
    private static long lastName;

    /**
     * A new file name without extension, different from every earlier one in this process.
     */
    public static synchronized String newFileName() {
        lastName = Math.max(lastName + 1, System.currentTimeMillis());
        return "VID_" + lastName;
    }

    /**
     * Group 1 of the first match, "" when nothing matches.
     */
    public static String matchRegex(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Group 1 of every match, in order.
     */
    public static ArrayList<String> findMatches(String text, String regex) {
        ArrayList<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }

    /**
     * Turns &amp;quot; and &amp;amp; back into quote and ampersand, so that quoted links in
     * attributes match.
     */
    public static String normalizeHtml(String html) {
        return html.replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * A saved file goes through the FileProvider, an address as it is.
     */
    static Uri uriOf(String pathOrUrl, Context context) {
        if (pathOrUrl.startsWith("/")) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(pathOrUrl));
        }
        return Uri.parse(pathOrUrl);
    }

    static String mimeTypeOf(String pathOrUrl) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extension(pathOrUrl.split("[?#]")[0]));
        return type == null ? "*/*" : type;
    }

    /**
     * Hands a saved file or an address to another app that can show it.
     */
    public static void playVideo(String pathOrUrl, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(pathOrUrl, activity), mimeTypeOf(pathOrUrl));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void shareFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeTypeOf(path));
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(path, activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void shareText(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Whether the address's path ends in a video or audio extension; an .m3u8 playlist is not one.
     */
    public static boolean isMediaUrl(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && (FileUtils.isVideoFile(path) || FileUtils.isAudioFile(path));
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getClipboardText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * Bytes in the largest fitting unit with one decimal, such as "12.3 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Posts a notification whose tap opens activityClass.
     */
    public static void showNotification(String title, String text, int icon, Context context, Class<?> activityClass) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent tap = PendingIntent.getActivity(context, 0, new Intent(context, activityClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Queues url in the DownloadManager, saved at path and titled by its file name; it shows in
     * the downloads list and notifies only when notify is set. Returns the download id.
     */
    public static long queueDownload(Activity activity, String url, String path, boolean notify) {
        File file = new File(path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(file.getName());
        request.setVisibleInDownloadsUi(notify);
        request.setNotificationVisibility(notify ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        return ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
