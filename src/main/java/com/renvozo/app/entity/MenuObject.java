/*
 * Models one node of a menu tree parsed by Gson: main and sub menu ids and titles, icon name, API
 * links, notification count, and the node's child menus, report columns, API parameters and input
 * controls. Children nest further MenuObject nodes and ParentObject points upward, while the
 * column, parameter and control entries each link back to a MenuObject as well. The fields without
 * @Expose, makeClone and the OldTitle strings, hold values the app keeps for itself. It is
 * Serializable so a whole tree can be passed as one object, which needs every list and linked
 * object to be serializable too.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MenuObject implements Serializable {


    /**
     * Printed by toString, so it must not lead back to this object, or printing would not end.
     */
    public MenuObject makeClone;

    public MenuObject getMakeClone() {
        return makeClone;
    }

    public void setMakeClone(MenuObject makeClone) {
        this.makeClone = makeClone;
    }

    public String OldTitle = "";
    public String OldTitle1 = "";
    public String OldTitle2 = "";
    public String OldTitle3 = "";


    @Expose
    private String SubMenuID;

    @Expose
    private String SubMenuTitle;

    @Expose
    private String NextLevelMenuRequired;

    /**
     * A String, not the FlatDrilDown class of the same name.
     */
    @Expose
    private String FlatDrilDown;

    @Expose
    private String DrilDownAPILink;

    @Expose
    private String DrilDownAPILink2;

    @Expose
    private MenuObject ParentObject;

    /**
     * $ref and $id keep the dollar sign because Gson matches JSON keys to field names.
     */
    @Expose
    private String $ref;

    @Expose
    private String $id;

    @Expose
    private String MainMenuID;

    @Expose
    private String MainMenuTitle;

    /**
     * Starts as an empty string; Gson builds instances through the no-argument constructor, so the
     * value stays empty when the key is absent, but an explicit JSON null replaces it.
     */
    @Expose
    private String MainMenuIconName = "";

    /**
     * Null unless the JSON has a Children key, so code walking the tree must check it before
     * iterating.
     */
    @Expose
    private List<MenuObject> Children;

    @Expose
    private List<ColumnsDetailObject> ReportColumnsDetailChildren;

    @Expose
    private List<APIParameterObject> APIParameterDetailChildren;

    @Expose
    private List<ControlDetailChildrenObject> ControlDetailChildren;

    @Expose
    private String APILink;

    /**
     * The count arrives as text and must be parsed before any arithmetic.
     */
    @Expose
    private String Notificationcount;


    public MenuObject() {
    }

    /**
     * Uses the same id for both $id and MainMenuID; for example, new MenuObject("5", "Reports")
     * gives $id "5" and MainMenuID "5" and leaves every list null.
     */
    public MenuObject(String id, String mainMenuTitle) {
        this.$id = id;
        this.MainMenuID = id;
        this.MainMenuTitle = mainMenuTitle;
    }

    public String getSubMenuID() {
        return SubMenuID;
    }

    public void setSubMenuID(String subMenuID) {
        SubMenuID = subMenuID;
    }

    public String getSubMenuTitle() {
        return SubMenuTitle;
    }

    public void setSubMenuTitle(String subMenuTitle) {
        SubMenuTitle = subMenuTitle;
    }

    public String getNextLevelMenuRequired() {
        return NextLevelMenuRequired;
    }

    public void setNextLevelMenuRequired(String nextLevelMenuRequired) {
        NextLevelMenuRequired = nextLevelMenuRequired;
    }

    public String getFlatDrilDown() {
        return FlatDrilDown;
    }

    public void setFlatDrilDown(String flatDrilDown) {
        FlatDrilDown = flatDrilDown;
    }

    public String getDrilDownAPILink() {
        return DrilDownAPILink;
    }

    public void setDrilDownAPILink(String drilDownAPILink) {
        DrilDownAPILink = drilDownAPILink;
    }

    public String getDrilDownAPILink2() {
        return DrilDownAPILink2;
    }

    public void setDrilDownAPILink2(String drilDownAPILink2) {
        DrilDownAPILink2 = drilDownAPILink2;
    }

    public MenuObject getParentObject() {
        return ParentObject;
    }

    public void setParentObject(MenuObject parentObject) {
        ParentObject = parentObject;
    }

    public String getAPILink() {
        return APILink;
    }

    public void setAPILink(String aPILink) {
        APILink = aPILink;
    }

    public List<ControlDetailChildrenObject> getControlDetailChildren() {
        return ControlDetailChildren;
    }

    public void setControlDetailChildren(List<ControlDetailChildrenObject> controlDetailChildren) {
        ControlDetailChildren = controlDetailChildren;
    }

    public List<ColumnsDetailObject> getReportColumnsDetailChildren() {
        return ReportColumnsDetailChildren;
    }

    public void setReportColumnsDetailChildren(List<ColumnsDetailObject> reportColumnsDetailChildren) {
        ReportColumnsDetailChildren = reportColumnsDetailChildren;
    }

    public List<APIParameterObject> getAPIParameterDetailChildren() {
        return APIParameterDetailChildren;
    }

    public void setAPIParameterDetailChildren(List<APIParameterObject> APIParameterDetailChildren) {
        this.APIParameterDetailChildren = APIParameterDetailChildren;
    }



    public String get$ref() {
        return $ref;
    }

    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getMainMenuID() {
        return MainMenuID;
    }

    public void setMainMenuID(String mainMenuID) {
        MainMenuID = mainMenuID;
    }

    public String getMainMenuTitle() {
        return MainMenuTitle;
    }

    public void setMainMenuTitle(String mainMenuTitle) {
        MainMenuTitle = mainMenuTitle;
    }


    public String getMainMenuIconName() {
        return MainMenuIconName;
    }

    public void setMainMenuIconName(String mainMenuIconName) {
        MainMenuIconName = mainMenuIconName;
    }


    public List<MenuObject> getChildren() {
        return Children;
    }

    public void setChildren(List<MenuObject> children) {
        Children = children;
    }


    public String getNotificationcount() {
        return Notificationcount;
    }

    public void setNotificationcount(String notificationcount) {
        Notificationcount = notificationcount;
    }


    /**
     * Walks makeClone, ParentObject and every child list recursively, so the text grows with the
     * tree and ends only if none of these links form a loop.
     */
    @Override
    public String toString() {
        return "MenuObject{" +
                "makeClone=" + makeClone +
                ", OldTitle='" + OldTitle + '\'' +
                ", OldTitle1='" + OldTitle1 + '\'' +
                ", OldTitle2='" + OldTitle2 + '\'' +
                ", OldTitle3='" + OldTitle3 + '\'' +
                ", SubMenuID='" + SubMenuID + '\'' +
                ", SubMenuTitle='" + SubMenuTitle + '\'' +
                ", NextLevelMenuRequired='" + NextLevelMenuRequired + '\'' +
                ", FlatDrilDown='" + FlatDrilDown + '\'' +
                ", DrilDownAPILink='" + DrilDownAPILink + '\'' +
                ", DrilDownAPILink2='" + DrilDownAPILink2 + '\'' +
                ", ParentObject=" + ParentObject +
                ", $ref='" + $ref + '\'' +
                ", $id='" + $id + '\'' +
                ", MainMenuID='" + MainMenuID + '\'' +
                ", MainMenuTitle='" + MainMenuTitle + '\'' +
                ", MainMenuIconName='" + MainMenuIconName + '\'' +
                ", Children=" + Children +
                ", ReportColumnsDetailChildren=" + ReportColumnsDetailChildren +
                ", APIParameterDetailChildren=" + APIParameterDetailChildren +
                ", ControlDetailChildren=" + ControlDetailChildren +
                ", APILink='" + APILink + '\'' +
                ", Notificationcount='" + Notificationcount + '\'' +
                '}';
    }
}
