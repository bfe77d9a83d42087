/*
 * Holds one API parameter of a menu entry as read from JSON through Gson: its parameter index,
 * calling variable name and default value, and the main menu, sub menu and control it belongs to.
 * Each field name doubles as its JSON key, because no @SerializedName is given, and @Expose marks
 * every field for a Gson that includes only annotated fields. ParentObject points back to a
 * MenuObject, and the class is Serializable so it can travel inside a MenuObject's parameter list.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class APIParameterObject implements Serializable {

    @Expose
    private String $id;

    @Expose
    private String ParameterIndex;

    @Expose
    private String MainMenuID;

    @Expose
    private String SubMenuID;

    @Expose
    private String ControlIndex;


    @Expose
    private String APIParameterName;

    @Expose
    private String CallingParameterVariableName;

    @Expose
    private String DefaultParameterValue;

    @Expose
    private MenuObject ParentObject;


    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public String getParameterIndex() {
        return ParameterIndex;
    }

    public void setParameterIndex(String parameterIndex) {
        ParameterIndex = parameterIndex;
    }

    public String getAPIParameterName() {
        return APIParameterName;
    }

    public void setAPIParameterName(String APIParameterName) {
        this.APIParameterName = APIParameterName;
    }

    public String getCallingParameterVariableName() {
        return CallingParameterVariableName;
    }

    public void setCallingParameterVariableName(String callingParameterVariableName) {
        CallingParameterVariableName = callingParameterVariableName;
    }

    public String getDefaultParameterValue() {
        return DefaultParameterValue;
    }

    public void setDefaultParameterValue(String defaultParameterValue) {
        DefaultParameterValue = defaultParameterValue;
    }

    public MenuObject getParentObject() {
        return ParentObject;
    }

    public void setParentObject(MenuObject parentObject) {
        ParentObject = parentObject;
    }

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

    public String getControlIndex() {
        return ControlIndex;
    }

    public void setControlIndex(String controlIndex) {
        ControlIndex = controlIndex;
    }


    /**
     * Includes ParentObject's own toString, so the output also prints the whole parent menu entry.
     */
    @Override
    public String toString() {
        return "APIParameterObject{" +
                "MainMenuID='" + MainMenuID + '\'' +
                ", SubMenuID='" + SubMenuID + '\'' +
                ", $id='" + $id + '\'' +
                ", ControlIndex='" + ControlIndex + '\'' +
                ", ParameterIndex='" + ParameterIndex + '\'' +
                ", APIParameterName='" + APIParameterName + '\'' +
                ", CallingParameterVariableName='" + CallingParameterVariableName + '\'' +
                ", DefaultParameterValue='" + DefaultParameterValue + '\'' +
                ", ParentObject=" + ParentObject +
                '}';
    }
}
