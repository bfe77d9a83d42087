/*
 * Gson model of a paged file listing: the total page count and the files on this page, each with
 * an HTML file name and a folder name.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContractNoteResponse {
    @Expose
    @SerializedName("totalPages")
    private Integer totalPages;
    @Expose
    @SerializedName("lstFiles")
    private ArrayList<LstFiles> lstFiles;

    public ArrayList<LstFiles> getLstFiles() {
        return lstFiles;
    }

    public void setLstFiles(ArrayList<LstFiles> lstFiles) {
        this.lstFiles = lstFiles;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public String toString() {
        return "ClassPojo [lstFiles = " + lstFiles + ", totalPages = " + totalPages + "]";
    }

    public class LstFiles {
        private String HTMLFileName;

        private String FolderName;

        public String getHTMLFileName() {
            return HTMLFileName;
        }

        public void setHTMLFileName(String HTMLFileName) {
            this.HTMLFileName = HTMLFileName;
        }

        public String getFolderName() {
            return FolderName;
        }

        public void setFolderName(String FolderName) {
            this.FolderName = FolderName;
        }

        @Override
        public String toString() {
            return "ClassPojo [HTMLFileName = " + HTMLFileName + ", FolderName = " + FolderName + "]";
        }
    }
}
