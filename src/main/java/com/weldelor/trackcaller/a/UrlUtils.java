package com.weldelor.trackcaller.a;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;

/**
 * Helpers that read addresses, user agents and m3u8 playlists.
 */
public class UrlUtils {

    /**
     * The path of an address without scheme, host, query and fragment: "https://a.b/c/d.mp4?x"
     * gives "/c/d.mp4".
     */
    private static String path(String url) {
        String path = url.split("[?#]")[0];
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        return path;
    }

    private static String lastSegment(String url) {
        String path = path(url);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The last path segment without its extension: "https://a.b/c/clip.mp4?x=1" gives "clip".
     */
    public static String fileNameFromUrl(String url) {
        String name = lastSegment(url);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /**
     * The extension of the last path segment with its dot, such as ".mp4"; "" when there is none.
     */
    public static String extensionFromUrl(String url) {
        String name = lastSegment(url);
        return name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
    }

    /**
     * The first http or https address in the text, "" when there is none.
     */
    public static String cleanUrl(String text) {
        return AppUtils.matchRegex(text, "(https?://[^\\s\"'<>]+)");
    }

    public static String userAgent(String kind) {
        if (kind.equalsIgnoreCase("mobile")) {
            return "Mozilla/5.0 (Linux; Android 10; Pixel 3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.106 Mobile Safari/537.36";
        }
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.106 Safari/537.36";
    }

    /**
     * ".mp4" for "video/mp4"; null when the MIME type is unknown.
     */
    public static String extensionFromMimeType(String mime) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return extension == null ? null : "." + extension;
    }

    /**
     * The entries of an m3u8 playlist: its non-empty lines that are not # tags, in order.
     */
    public static ArrayList<String> playlistEntries(String text) {
        ArrayList<String> entries = new ArrayList<>();
        if (text == null) {
            return entries;
        }
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                entries.add(line);
            }
        }
        return entries;
    }
}
