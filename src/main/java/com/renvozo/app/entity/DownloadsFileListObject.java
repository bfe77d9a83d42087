/*
 * Gson model of one downloadable file: its name, link, type, size and two last-modified values,
 * all kept as the strings found in the JSON.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

public class DownloadsFileListObject {

    @Expose
    private String FileName;

    /**
     * The link is stored as given; no URL checking happens here.
     */
    @Expose
    private String DownloadLink;

    @Expose
    private String Filetype;

    /**
     * Size is text, not a number, so sorting or summing by it needs parsing first.
     */
    @Expose
    private String Filesize;

    @Expose
    private String LastModifiedDate;

    /**
     * A second date value read from its own JSON key; this class does not relate it to
     * LastModifiedDate.
     */
    @Expose
    private String LastModifiedDate1;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getDownloadLink() {
        return DownloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        DownloadLink = downloadLink;
    }

    public String getFiletype() {
        return Filetype;
    }

    public void setFiletype(String filetype) {
        Filetype = filetype;
    }

    public String getFilesize() {
        return Filesize;
    }

    public void setFilesize(String filesize) {
        Filesize = filesize;
    }

    public String getLastModifiedDate() {
        return LastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        LastModifiedDate = lastModifiedDate;
    }

    public String getLastModifiedDate1() {
        return LastModifiedDate1;
    }

    public void setLastModifiedDate1(String lastModifiedDate1) {
        LastModifiedDate1 = lastModifiedDate1;
    }
}
