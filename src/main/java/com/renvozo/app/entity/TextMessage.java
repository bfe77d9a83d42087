/*
 * Public-field holder for one chat message; content_download and mid start empty, UploadStatus
 * starts as "Default" and Size as "0", and the rest start null.
 */
package com.renvozo.app.entity;

public class TextMessage {
    public String Sender;
    public String type;
    public String content;
    public String content_download = "";
    public String status;
    public String datetime;
    public String Me;
    public String contactJid;
    public boolean direction;
    public String mid = "", UploadStatus = "Default", Duration, Size = "0";
}
