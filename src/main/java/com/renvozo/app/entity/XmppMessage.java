/*
 * Chat message record with int codes for message type and status. The TYPE_ and STATUS_ values
 * overlap (3 is both TYPE_STATUS and STATUS_SEND_FAILED), so a code only has meaning within its
 * group, while Status and MessageType themselves are Strings.
 */
package com.renvozo.app.entity;

public class XmppMessage {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_STATUS = 3;
    public static final int STATUS_RECEIVING = -1;
    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_RECEPTION_FAILED = -3;
    public static final int STATUS_UNSEND = 1;
    public static final int STATUS_SEND = 2;
    public static final int STATUS_SEND_FAILED = 3;
    public static final int STATUS_WAITING = 5;
    public static final int STATUS_SEND_RECEIVED = 7;
    public long dateTime;
    public String Message;
    public String Status;
    public String MessageType;
    protected boolean read = true;
}
