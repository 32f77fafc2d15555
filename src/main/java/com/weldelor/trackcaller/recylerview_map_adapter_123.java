/*
 * Holds one list entry for the file adapter: a file path, a display title and a last-modified
 * value that the adapter trims to ten digits when longer and formats as a date.
 */
package com.weldelor.trackcaller;

class recylerview_map_adapter_123 {

    private String title;
    private String filePath;
    private Long lastModifed;

    recylerview_map_adapter_123(String filePath, String title, Long lastModifed) {
        this.filePath = filePath;
        this.title = title;
        this.lastModifed = lastModifed;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public String getTitle() {
        return title;
    }

    public void setLastModifed(Long lastModifed) {
        this.lastModifed = lastModifed;
    }

}
