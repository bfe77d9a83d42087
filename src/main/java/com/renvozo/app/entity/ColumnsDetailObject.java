/*
 * Describes one report column of a menu entry as parsed by Gson: its id, display name, a row
 * display setting kept as text, and the main and sub menu ids it belongs to. Fields keep their
 * JSON key names, and ParentObject links back to the owning MenuObject. It is Serializable so that
 * MenuObject, which holds a list of these, can be serialized with it.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ColumnsDetailObject implements Serializable {

    @Expose
    private String $id;

    @Expose
    private MenuObject ParentObject;

    @Expose
    private String ColumnId;

    @Expose
    private String ColumnName;

    /**
     * Held as the raw string from JSON, not a boolean; callers decide what its values mean.
     */
    @Expose
    private String DisplayInRow;

    @Expose
    private String MainMenuID;

    @Expose
    private String SubMenuID;

    public String getMainMenuID() {
        return MainMenuID;
    }

    public void setMainMenuID(String mainMenuID) {
        MainMenuID = mainMenuID;
    }

    public String getSubMenuID() {
        return SubMenuID;
    }

    public void setSubMenuID(String subMenuID) {
        SubMenuID = subMenuID;
    }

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



    /**
     * Prints ParentObject in full too, so each column's text repeats the owning menu entry.
     */
    @Override
    public String toString() {
        return "ColumnsDetailObject{" +
                "MainMenuID='" + MainMenuID + '\'' +
                ", SubMenuID='" + SubMenuID + '\'' +
                ", $id='" + $id + '\'' +
                ", ColumnId='" + ColumnId + '\'' +
                ", ColumnName='" + ColumnName + '\'' +
                ", DisplayInRow='" + DisplayInRow + '\'' +
                ", ParentObject=" + ParentObject +
                '}';
    }
}
