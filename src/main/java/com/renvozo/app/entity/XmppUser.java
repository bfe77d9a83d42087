/*
 * Public-field holder for one chat list entry: user name and id, last message, last seen and
 * status.
 */
package com.renvozo.app.entity;

public class XmppUser {
    public String userName;
    public String lstMessage;
    public String lastSeen;
    public String status;
    public String userId;
}
