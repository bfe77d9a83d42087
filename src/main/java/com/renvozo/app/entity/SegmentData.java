package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One trading segment of the client, from the ClientSegmentList answer.
 */
public class SegmentData {

    @SerializedName("SegmentName")
    @Expose
    private String segmentName;

    /**
     * This name is what the sauda summary request sends as SegmentName.
     */
    public String getSegmentName() {
        return segmentName;
    }
}
