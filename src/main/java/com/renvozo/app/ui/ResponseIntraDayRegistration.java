/*
 * Read-only holder: Gson sets the private fields by reflection, and callers read them through the
 * getters, with no setters or checks.
 */
package com.renvozo.app.ui;

/**
 * First element of the IntradayRegistration answer, read by Gson; the field names are the JSON keys.
 */
public class ResponseIntraDayRegistration {

    /**
     * A key missing from the JSON leaves its field null, so any getter can return null.
     */
    private String Branch;
    private String TradingCode;
    private String Name;
    private String EmailID;
    private String MobileNo;
    private String RegisteredSegments;
    private String Status;
    private String Response;
    private String OTPStatus;
    private String ErrorMsg;

    public String getBranch() {
        return Branch;
    }

    public String getTradingCode() {
        return TradingCode;
    }

    public String getName() {
        return Name;
    }

    public String getEmailID() {
        return EmailID;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getRegisteredSegments() {
        return RegisteredSegments;
    }

    public String getStatus() {
        return Status;
    }

    public String getResponse() {
        return Response;
    }

    public String getOTPStatus() {
        return OTPStatus;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }
}
