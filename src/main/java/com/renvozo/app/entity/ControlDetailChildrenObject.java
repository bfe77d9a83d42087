/*
 * Describes one input control of a menu entry: its index, label, type id and type name, a mapped
 * list kept as a string, and the options a user can pick from. Gson fills each field from the JSON
 * key of the same name, including the dollar-prefixed $id. The options list holds
 * ControlOptionChildrenObject entries, and ParentObject links to the owning MenuObject, while
 * ParentObjectMain is a separate plain string. The class is Serializable because MenuObject holds
 * a list of these.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ControlDetailChildrenObject implements Serializable {

    @Expose
    private String $id;

    @Expose
    private String ControlIndex;

    /**
     * Field and getter keep the spelling Lable, which must match the JSON key; correcting it would
     * leave the value null after parsing.
     */
    @Expose
    private String ControlLable;

    @Expose
    private String ControlTypeId;

    @Expose
    private String ControlType;

    @Expose
    private String ControlMappedList;

    /**
     * Null when the JSON has no such key, so code iterating the options must check for that first.
     */
    @Expose
    private List<ControlOptionChildrenObject> ControlOptionChildren;

    @Expose
    private MenuObject ParentObject;

    /**
     * Unlike ParentObject, this is only a string, not a linked MenuObject.
     */
    @Expose
    private String ParentObjectMain;



    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getControlIndex() {
        return ControlIndex;
    }

    public void setControlIndex(String controlIndex) {
        ControlIndex = controlIndex;
    }

    public String getControlLable() {
        return ControlLable;
    }

    public void setControlLable(String controlLable) {
        ControlLable = controlLable;
    }

    public String getControlTypeId() {
        return ControlTypeId;
    }

    public void setControlTypeId(String controlTypeId) {
        ControlTypeId = controlTypeId;
    }

    public String getControlType() {
        return ControlType;
    }

    public void setControlType(String controlType) {
        ControlType = controlType;
    }

    public String getControlMappedList() {
        return ControlMappedList;
    }

    public void setControlMappedList(String controlMappedList) {
        ControlMappedList = controlMappedList;
    }

    public MenuObject getParentObject() {
        return ParentObject;
    }

    public void setParentObject(MenuObject parentObject) {
        ParentObject = parentObject;
    }

    public String getParentObjectMain() {
        return ParentObjectMain;
    }

    public void setParentObjectMain(String parentObjectMain) {
        ParentObjectMain = parentObjectMain;
    }

    public List<ControlOptionChildrenObject> getControlOptionChildren() {
        return ControlOptionChildren;
    }

    public void setControlOptionChildren(List<ControlOptionChildrenObject> controlOptionChildren) {
        ControlOptionChildren = controlOptionChildren;
    }

    /**
     * Prints every option and the full ParentObject, so the output length grows with both.
     */
    @Override
    public String toString() {
        return "ControlDetailChildrenObject{" +
                "$id='" + $id + '\'' +
                ", ControlIndex='" + ControlIndex + '\'' +
                ", ControlLable='" + ControlLable + '\'' +
                ", ControlTypeId='" + ControlTypeId + '\'' +
                ", ControlType='" + ControlType + '\'' +
                ", ControlMappedList='" + ControlMappedList + '\'' +
                ", ControlOptionChildren=" + ControlOptionChildren +
                ", ParentObject=" + ParentObject +
                ", ParentObjectMain='" + ParentObjectMain + '\'' +
                '}';
    }
}
