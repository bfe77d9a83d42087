/*
 * Plain holder of public fields for a group and one member, read and written directly.
 */
package com.renvozo.app.entity;

public class CreateGroupMembersObj {

    public String group_id;
    public String CattingWithUserName;
    public String group_name;
    public String ChattingWithUserID;
    public String UserIDToCategoryID;
    public String Me;
}
