package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of the scrip-wise haircut answer; status 1 means the page holds data.
 */
public class ScriptHairCutResponse {

    /**
     * Stays null when the answer has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Data> data = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * Boxed, so it is null when the answer carries no status.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * One scrip and its haircut.
     */
    public static class Data {

        @SerializedName("ScripName")
        @Expose
        private String scripName;
        @SerializedName("Hcut")
        @Expose
        private String hCut;

        public String getScripName() {
            return scripName;
        }

        /**
         * The haircut arrives as text, not as a number.
         */
        public String gethCut() {
            return hCut;
        }
    }
}
