/*
 * Gson model that pairs a pending read count with the main and sub menu ids it applies to.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

public class NotificationCountObject {

    /**
     * The count is a string as received; parse it before comparing or adding.
     */
    @Expose
    private String PendingReadCount;

    @Expose
    private String SubMenuID;

    @Expose
    private String MainMenuID;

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

    public String getPendingReadCount() {
        return PendingReadCount;
    }

    public void setPendingReadCount(String pendingReadCount) {
        PendingReadCount = pendingReadCount;
    }
}
