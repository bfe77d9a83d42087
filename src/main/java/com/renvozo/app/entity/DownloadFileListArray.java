/*
 * Wraps the downloadfilelist JSON array so Gson can parse it into a list of
 * DownloadsFileListObject entries; the list is null when that key is missing.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DownloadFileListArray {

    @Expose
    private List<DownloadsFileListObject> downloadfilelist;

    public List<DownloadsFileListObject> getDownloadfilelist() {
        return downloadfilelist;
    }

    public void setDownloadfilelist(List<DownloadsFileListObject> downloadfilelist) {
        this.downloadfilelist = downloadfilelist;
    }

}
