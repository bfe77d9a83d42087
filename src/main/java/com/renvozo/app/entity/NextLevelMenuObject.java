/*
 * Holds one column entry with an id, a name, a row display setting and a link to its MenuObject:
 * the same shape as ColumnsDetailObject, but without the menu ids. Unlike that class it is not
 * Serializable, so a Java-serialized object graph cannot contain it.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

public class NextLevelMenuObject {

    @Expose
    private String $id;

    @Expose
    private MenuObject ParentObject;

    @Expose
    private String ColumnId;

    @Expose
    private String ColumnName;

    @Expose
    private String DisplayInRow;


    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getColumnId() {
        return ColumnId;
    }

    public void setColumnId(String columnId) {
        ColumnId = columnId;
    }

    public String getColumnName() {
        return ColumnName;
    }

    public void setColumnName(String columnName) {
        ColumnName = columnName;
    }

    public String getDisplayInRow() {
        return DisplayInRow;
    }

    public void setDisplayInRow(String displayInRow) {
        DisplayInRow = displayInRow;
    }

    public MenuObject getParentObject() {
        return ParentObject;
    }

    public void setParentObject(MenuObject parentObject) {
        ParentObject = parentObject;
    }
}
