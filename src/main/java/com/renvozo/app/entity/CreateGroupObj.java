/*
 * Plain holder of a group's id and name as public fields.
 */
package com.renvozo.app.entity;

public class CreateGroupObj {
    /*group_id*/
    public String group_id;

    /*group_name*/
    public String group_name;

}
