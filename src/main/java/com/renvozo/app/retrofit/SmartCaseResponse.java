/*
 * Serializable holder for the reply to APIService.getClientSmartCaseSnapshot, made of nine lists
 * of SmartCaseData. No @SerializedName is used, so Gson fills a list only from a JSON key spelled
 * exactly like its field (Table, Table1 to Table8); the order of the fields does not matter.
 */
package com.renvozo.app.retrofit;

import com.renvozo.app.ui.model.SmartCaseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Being Serializable means the reply can be put in a Bundle or Intent extra, but writing it only
 * succeeds if SmartCaseData is Serializable too.
 */
public class SmartCaseResponse implements Serializable {
    /**
     * Each table starts null and stays null when its key is absent, so callers must check before
     * iterating; an empty JSON array gives an empty list instead.
     */
    private ArrayList<SmartCaseData> Table = null;
    private ArrayList<SmartCaseData> Table6 = null;
    private ArrayList<SmartCaseData> Table7 = null;
    private ArrayList<SmartCaseData> Table8 = null;
    private ArrayList<SmartCaseData> Table2 = null;
    private ArrayList<SmartCaseData> Table3 = null;
    private ArrayList<SmartCaseData> Table4 = null;
    private ArrayList<SmartCaseData> Table5 = null;
    private ArrayList<SmartCaseData> Table1 = null;

    public ArrayList<SmartCaseData> getTable() {
        return Table;
    }

    public void setTable(ArrayList<SmartCaseData> table) {
        Table = table;
    }

    public ArrayList<SmartCaseData> getTable6() {
        return Table6;
    }

    public void setTable6(ArrayList<SmartCaseData> table6) {
        Table6 = table6;
    }

    public ArrayList<SmartCaseData> getTable7() {
        return Table7;
    }

    public void setTable7(ArrayList<SmartCaseData> table7) {
        Table7 = table7;
    }

    public ArrayList<SmartCaseData> getTable8() {
        return Table8;
    }

    public void setTable8(ArrayList<SmartCaseData> table8) {
        Table8 = table8;
    }

    public ArrayList<SmartCaseData> getTable2() {
        return Table2;
    }

    public void setTable2(ArrayList<SmartCaseData> table2) {
        Table2 = table2;
    }

    public ArrayList<SmartCaseData> getTable3() {
        return Table3;
    }

    public void setTable3(ArrayList<SmartCaseData> table3) {
        Table3 = table3;
    }

    public ArrayList<SmartCaseData> getTable4() {
        return Table4;
    }

    public void setTable4(ArrayList<SmartCaseData> table4) {
        Table4 = table4;
    }

    public ArrayList<SmartCaseData> getTable5() {
        return Table5;
    }

    public void setTable5(ArrayList<SmartCaseData> table5) {
        Table5 = table5;
    }

    public ArrayList<SmartCaseData> getTable1() {
        return Table1;
    }

    public void setTable1(ArrayList<SmartCaseData> table1) {
        Table1 = table1;
    }
}
