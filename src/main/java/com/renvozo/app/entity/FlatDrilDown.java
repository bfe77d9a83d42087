/*
 * Pairs a report's column settings with its parameter list, both parsed by Gson, and adds two
 * public fields that the app fills in itself.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class FlatDrilDown {

    @Expose
    private List<ColumnsDetailObject> ColumnDisplaySettingDetail;

    @Expose
    private List<APIParameterObject> ReportParameterDetail;

    public int selectedIndex;

    public HashMap<String, String> dataHash;

    public List<ColumnsDetailObject> getColumnDisplaySettingDetail() {
        return ColumnDisplaySettingDetail;
    }

    public void setColumnDisplaySettingDetail(List<ColumnsDetailObject> columnDisplaySettingDetail) {
        ColumnDisplaySettingDetail = columnDisplaySettingDetail;
    }

    public List<APIParameterObject> getReportParameterDetail() {
        return ReportParameterDetail;
    }

    public void setReportParameterDetail(List<APIParameterObject> reportParameterDetail) {
        ReportParameterDetail = reportParameterDetail;
    }
}
