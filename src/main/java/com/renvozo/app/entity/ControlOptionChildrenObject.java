/*
 * Pairs the value kept for a choice with the text shown for it; both are raw strings, and the
 * field names equal the JSON keys Gson reads.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of one selectable option. ControlDetailChildrenObject holds a list of these, so it is
 * Serializable as that class is.
 */
public class ControlOptionChildrenObject implements Serializable {

    @Expose
    private String $id;

    @Expose
    private String OptionValue;

    @Expose
    private String OptionDisplay;

    /**
     * Links to the owning MenuObject, which is Serializable, as Java serialization of this object
     * requires.
     */
    @Expose
    private MenuObject ParentObject;


    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getOptionValue() {
        return OptionValue;
    }

    public void setOptionValue(String optionValue) {
        OptionValue = optionValue;
    }

    public String getOptionDisplay() {
        return OptionDisplay;
    }

    public void setOptionDisplay(String optionDisplay) {
        OptionDisplay = optionDisplay;
    }

    public MenuObject getParentObject() {
        return ParentObject;
    }

    public void setParentObject(MenuObject parentObject) {
        ParentObject = parentObject;
    }

    /**
     * OptionValue and OptionDisplay are printed side by side, which tells a stored value apart
     * from its label in logs.
     */
    @Override
    public String toString() {
        return "ControlOptionChildrenObject{" +
                "$id='" + $id + '\'' +
                ", OptionValue='" + OptionValue + '\'' +
                ", OptionDisplay='" + OptionDisplay + '\'' +
                ", ParentObject=" + ParentObject +
                '}';
    }
}
