/*
 * Gson model of one paged summary reply: a list of per-symbol rows plus totalCount, totalPages and
 * status, with a nested row type holding buy and sell quantities, amounts and averages.
 * @SerializedName ties each field to its JSON key, so a Java field can be renamed freely, but
 * changing a key string breaks parsing.
 */
package com.renvozo.app.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaudaSummeryResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<SaudaSummeryData> data = null;
    /**
     * The header values are Integer wrappers, not int, so each reads as null instead of 0 when its
     * key is missing.
     */
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;
    @SerializedName("status")
    @Expose
    private Integer status;

    public ArrayList<SaudaSummeryData> getData() {
        return data;
    }

    public void setData(ArrayList<SaudaSummeryData> data) {
        this.data = data;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }



    /**
     * Static nested class, so Gson can build it without an outer instance; there is one object per
     * element of the "data" array.
     */
    public static class SaudaSummeryData {

        @SerializedName("ExcSymbol")
        @Expose
        private String excSymbol;
        /**
         * TrxDate is kept as the raw JSON string; no date parsing happens here.
         */
        @SerializedName("TrxDate")
        @Expose
        private String trxDate;
        /**
         * buyQty and sellQty are primitive int: an absent key leaves 0, and a fractional JSON
         * number fails to parse as int. The Double fields instead stay null when absent.
         */
        @SerializedName("BuyQty")
        @Expose
        private int buyQty;
        @SerializedName("BuyAmt")
        @Expose
        private Double buyAmt;
        @SerializedName("SellQty")
        @Expose
        private int sellQty;
        @SerializedName("SellAmt")
        @Expose
        private Double sellAmt;
        @SerializedName("AvrgBuyPrice")
        @Expose
        private Double avrgBuyPrice;
        @SerializedName("AvrgSellPrice")
        @Expose
        private Double avrgSellPrice;
        /**
         * netQty is a Double although the buy and sell quantities are ints, so code comparing them
         * must convert types.
         */
        @SerializedName("NetQty")
        @Expose
        private Double netQty;

        public String getExcSymbol() {
            return excSymbol;
        }

        public void setExcSymbol(String excSymbol) {
            this.excSymbol = excSymbol;
        }

        public String getTrxDate() {
            return trxDate;
        }

        public void setTrxDate(String trxDate) {
            this.trxDate = trxDate;
        }

        public int getBuyQty() {
            return buyQty;
        }

        public void setBuyQty(int buyQty) {
            this.buyQty = buyQty;
        }

        public Double getBuyAmt() {
            return buyAmt;
        }

        public void setBuyAmt(Double buyAmt) {
            this.buyAmt = buyAmt;
        }

        public int getSellQty() {
            return sellQty;
        }

        public void setSellQty(int sellQty) {
            this.sellQty = sellQty;
        }

        public Double getSellAmt() {
            return sellAmt;
        }

        public void setSellAmt(Double sellAmt) {
            this.sellAmt = sellAmt;
        }

        public Double getAvrgBuyPrice() {
            return avrgBuyPrice;
        }

        public void setAvrgBuyPrice(Double avrgBuyPrice) {
            this.avrgBuyPrice = avrgBuyPrice;
        }

        public Double getAvrgSellPrice() {
            return avrgSellPrice;
        }

        public void setAvrgSellPrice(Double avrgSellPrice) {
            this.avrgSellPrice = avrgSellPrice;
        }

        public Double getNetQty() {
            return netQty;
        }

        public void setNetQty(Double netQty) {
            this.netQty = netQty;
        }
    }
}
