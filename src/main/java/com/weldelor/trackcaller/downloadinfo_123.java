/*
 * Read-only holder for one download entry, built either from an id, URL and title or from a URL,
 * title and original URL; whichever constructor is used leaves the other field at 0 or null.
 */
package com.weldelor.trackcaller;

public class downloadinfo_123 {

    private int id;
    private String title;
    private String url;
    private String original_url;

    public downloadinfo_123(int id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;

    }
    public downloadinfo_123( String url, String title,String original_url) {
        this.url = url;
        this.title = title;
        this.original_url=original_url;

    }


    public int getId() {
        return id;
    }

    public String getOriginal_url() {
        return original_url;
    }


    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
