/*
 * Public-field holder for a contact: name, jid, id, status and a string conference flag.
 */
package com.renvozo.app.entity;

public class User {
    public String name;
    public String jid;
    public String isConference;
    public String status;
    public String id;
}
