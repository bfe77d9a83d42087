/*
 * Gson model of one sub-menu entry, linking up to its parent MenuObject and down to a list of
 * NextLevelMenuObject children. No @SerializedName is used, so JSON keys must match the field
 * names exactly, including case and the leading "$" of $id.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SubMenuObject {

    @Expose
    private String $id;
    @Expose
    private String SubMenuID;
    @Expose
    private String SubMenuTitle;
    /**
     * Both flags are kept as strings, not booleans, so callers compare text values.
     */
    @Expose
    private String NextLevelMenuRequired;
    @Expose
    private String FlatDrilDown;
    @Expose
    private MenuObject ParentObject;
    /**
     * Null when the JSON has no such array; the getter returns this stored list itself, not a
     * copy.
     */
    @Expose
    private List<NextLevelMenuObject> ReportColumnsDetailChildren ;

    public List<NextLevelMenuObject> getReportColumnsDetailChildren() {
        return ReportColumnsDetailChildren;
    }

    public void setReportColumnsDetailChildren(List<NextLevelMenuObject> reportColumnsDetailChildren) {
        this.ReportColumnsDetailChildren = reportColumnsDetailChildren;
    }

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getSubMenuID() {
        return SubMenuID;
    }

    public void setSubMenuID(String subMenuID) {
        this.SubMenuID = subMenuID;
    }

    public String getSubMenuTitle() {
        return SubMenuTitle;
    }

    public void setSubMenuTitle(String subMenuTitle) {
        this.SubMenuTitle = subMenuTitle;
    }

    public String getNextLevelMenuRequired() {
        return NextLevelMenuRequired;
    }

    public void setNextLevelMenuRequired(String nextLevelMenuRequired) {
        this.NextLevelMenuRequired = nextLevelMenuRequired;
    }

    public String getFlatDrilDown() {
        return FlatDrilDown;
    }

    public void setFlatDrilDown(String flatDrilDown) {
        this.FlatDrilDown = flatDrilDown;
    }

    public MenuObject getParentObject() {
        return ParentObject;
    }

    public void setParentObject(MenuObject parentObject) {
        this.ParentObject = parentObject;
    }

}
