/*
 * Gson model of one chat summary: the other user's id and name, a category mapping, the last chat
 * date as raw text and the full last message as a TextMessage. Field names double as JSON keys, so
 * their spelling, CattingWithUserName included, must match the keys in the JSON.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;

public class ChatObject {
    @Expose
    private String ChattingWithUserID;

    @Expose
    private String CattingWithUserName;

    @Expose
    private String UserIDToCategoryID;

    /**
     * Kept as the received string; no date parsing happens here.
     */
    @Expose
    private String ChatLastDate;

    @Expose
    private TextMessage ChatLastObjFull;

    public String getChattingWithUserID() {
        return ChattingWithUserID;
    }

    public void setChattingWithUserID(String chattingWithUserID) {
        ChattingWithUserID = chattingWithUserID;
    }

    public String getCattingWithUserName() {
        return CattingWithUserName;
    }

    public void setCattingWithUserName(String cattingWithUserName) {
        CattingWithUserName = cattingWithUserName;
    }

    public String getUserIDToCategoryID() {
        return UserIDToCategoryID;
    }

    public void setUserIDToCategoryID(String userIDToCategoryID) {
        UserIDToCategoryID = userIDToCategoryID;
    }

    public String getChatLastDate() {
        return ChatLastDate;
    }

    public void setChatLastDate(String chatLastDate) {
        ChatLastDate = chatLastDate;
    }

    public TextMessage getChatLastObjFull() {
        return ChatLastObjFull;
    }

    public void setChatLastObjFull(TextMessage chatLastObjFull) {
        ChatLastObjFull = chatLastObjFull;
    }
}
