package com.weldelor.trackcaller.a;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File kinds by extension, moving files and keeping the media store in step.
 */
public class FileUtils {
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "m4v", "wmv");
    public static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus");
    public static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    public static final List<String> DOCUMENT_EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx");

    /**
     * The extension after the last dot of the last path segment, lower case; "" when none.
     */
    static String extension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
    }

    public static boolean isVideoFile(String path) {
        return VIDEO_EXTENSIONS.contains(extension(path));
    }

    public static boolean isAudioFile(String path) {
        return AUDIO_EXTENSIONS.contains(extension(path));
    }

    public static boolean isImageFile(String path) {
        return IMAGE_EXTENSIONS.contains(extension(path));
    }

    public static boolean isDocumentFile(String path) {
        return DOCUMENT_EXTENSIONS.contains(extension(path));
    }

    /**
     * Copies source into folder under its own name; the source is deleted when deleteSource is
     * set and the copy succeeded. A source already in folder is left as it is.
     */
    public static boolean moveFile(File source, File folder, boolean deleteSource) {
        File target = new File(folder, source.getName());
        try {
            if (target.getCanonicalFile().equals(source.getCanonicalFile())) {
                return true;
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return !deleteSource || source.delete();
    }

    /**
     * Scanning a path whose file is gone drops its media store entry.
     */
    public static void removeFromMediaStore(File file, Context context) {
        scanFile(file, context);
    }

    public static void scanFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * What is done of the total, such as "3.0 MB / 12.0 MB" for 25 percent of 12 MB.
     */
    public static String formatProgress(int percent, long totalBytes) {
        return AppUtils.formatSize(totalBytes * percent / 100) + " / " + AppUtils.formatSize(totalBytes);
    }
}
