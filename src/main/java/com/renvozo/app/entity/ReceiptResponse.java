/*
 * Holds one ledger row from JSON: an amount, a balance, a narration, a credit date-time, a date
 * and a receipt or payment value, all as strings.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReceiptResponse implements Serializable {
    private String Amount;
    private String balance;
    private String Narration;
    private String CrDateTime;
    private String Date;
    @SerializedName("Receipt/Payment")
    private String Payment;

    public String getNarration() {
        return Narration;
    }

    public void setNarration(String narration) {
        Narration = narration;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String debit) {
        this.Amount = debit;
    }

    public String getPayment() {
        return Payment;
    }

    public void setPayment(String payment) {
        Payment = payment;
    }

    public String getCrDateTime() {
        return CrDateTime;
    }

    public void setCrDateTime(String crDateTime) {
        CrDateTime = crDateTime;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
