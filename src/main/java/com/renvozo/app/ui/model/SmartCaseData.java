/*
 * Holds one record of portfolio, stock and transaction figures as plain text for the UI layer.
 * Every value is a String behind a getter and setter pair with no logic, so numbers and dates are
 * kept exactly as supplied and any parsing or formatting is left to the caller. Fields stay null
 * until set, and an instance may carry only the subset of fields one screen fills. Implementing
 * Serializable lets a whole instance be written out and read back by any component that serializes
 * objects.
 */
package com.renvozo.app.ui.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it and makes previously serialized instances unreadable by the new
 * class.
 */
public class SmartCaseData implements Serializable {
    /**
     * Fields start with a capital letter, which lets each setter assign with the bare name because
     * its lowercase parameter never shadows the field.
     */
    private String Allocation;
    private String BoughtValue;
    private String CurrentValue;
    private String NiftyIRR;
    private String Qty;
    /**
     * Row numbers are held as text too, so sorting by this value is text order unless the caller
     * parses it first.
     */
    private String Srno;
    private String StockName;
    private String Details;
    private String CurrentPrice;
    private String BuyPrice;
    private String SellQty;
    private String SellPrice;
    private String ProfitLoss;
    /**
     * Brokerage1 and Brokerage are independent fields with separate accessors; setting one never
     * changes the other.
     */
    private String Brokerage1;
    private String Brokerage;
    /**
     * BoughtPrice is stored apart from BuyPrice and Price, and none of them is derived from
     * another, so each must be set on its own.
     */
    private String BoughtPrice;
    private String Price;
    private String Company;
    private String GainLoss;
    private String PendingAmount;
    /**
     * Date, CurrentDate, StartDate and EndDate follow no pattern enforced here;
     * Utils.convertStrDateFrormat can move a value from one pattern to another.
     */
    private String Date;
    private String CurrentDate;
    /**
     * InvestmentAmount and AmountInvested are two separate fields that are never synchronized, so
     * a screen must read the one its data source fills.
     */
    private String InvestmentAmount;
    private String AmountInvested;
    private String TransactionType;
    private String TransactionValue;
    private String NumberOfStocksTraded;
    private String TotalProfitLossBooked;
    private String TotalSaleValue;
    private String TotalPurchaseValue;
    /**
     * DividendsReceivedFromStocks and TotalDivdntRcvd are likewise independent; neither is summed
     * from the other.
     */
    private String DividendsReceivedFromStocks;
    private String TotalDivdntRcvd;
    private String CurrentPortfolioValue;
    /**
     * The only field with a lowercase first letter; its setter therefore needs this to reach the
     * field past the parameter of the same name.
     */
    private String portfolioIRR;
    private String StartDate;
    /**
     * The spelling Withdrawls is carried into getWithdrawls and setWithdrawls, so renaming the
     * field means renaming both accessors and changes the serialized form.
     */
    private String Withdrawls;
    private String CashRemaining;
    private String ProductName;
    private String ClientCode;
    private String EndDate;
    private String AccountType;

    /**
     * Getters return the stored reference as is, so any field never set comes back as null.
     */
    public String getStockName() {
        return StockName;
    }

    /**
     * Setters accept any value, including null or empty text, with no trimming or checks;
     * PearlTextUtils.isBlank can test a value before it is used.
     */
    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public String getSellQty() {
        return SellQty;
    }

    public void setSellQty(String sellQty) {
        SellQty = sellQty;
    }

    public String getBuyPrice() {
        return BuyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        BuyPrice = buyPrice;
    }

    public String getBrokerage() {
        return Brokerage;
    }

    public void setBrokerage(String brokerage) {
        Brokerage = brokerage;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellPrice) {
        SellPrice = sellPrice;
    }

    public String getBrokerage1() {
        return Brokerage1;
    }

    public void setBrokerage1(String brokerage1) {
        Brokerage1 = brokerage1;
    }

    public String getProfitLoss() {
        return ProfitLoss;
    }

    public void setProfitLoss(String profitLoss) {
        ProfitLoss = profitLoss;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getCurrentPrice() {
        return CurrentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        CurrentPrice = currentPrice;
    }

    public String getAllocation() {
        return Allocation;
    }

    public void setAllocation(String allocation) {
        Allocation = allocation;
    }

    public String getSrno() {
        return Srno;
    }

    public void setSrno(String srno) {
        Srno = srno;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getBoughtValue() {
        return BoughtValue;
    }

    public void setBoughtValue(String boughtValue) {
        BoughtValue = boughtValue;
    }

    public String getCurrentValue() {
        return CurrentValue;
    }

    public void setCurrentValue(String currentValue) {
        CurrentValue = currentValue;
    }

    public String getBoughtPrice() {
        return BoughtPrice;
    }

    public void setBoughtPrice(String boughtPrice) {
        BoughtPrice = boughtPrice;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public String getAmountInvested() {
        return AmountInvested;
    }

    public void setAmountInvested(String amountInvested) {
        AmountInvested = amountInvested;
    }

    public String getInvestmentAmount() {
        return InvestmentAmount;
    }

    public void setInvestmentAmount(String investmentAmount) {
        InvestmentAmount = investmentAmount;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getPendingAmount() {
        return PendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        PendingAmount = pendingAmount;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getTransactionValue() {
        return TransactionValue;
    }

    public void setTransactionValue(String transactionValue) {
        TransactionValue = transactionValue;
    }

    public String getGainLoss() {
        return GainLoss;
    }

    public void setGainLoss(String gainLoss) {
        GainLoss = gainLoss;
    }

    public String getNumberOfStocksTraded() {
        return NumberOfStocksTraded;
    }

    public void setNumberOfStocksTraded(String numberOfStocksTraded) {
        NumberOfStocksTraded = numberOfStocksTraded;
    }

    public String getTotalProfitLossBooked() {
        return TotalProfitLossBooked;
    }

    public void setTotalProfitLossBooked(String totalProfitLossBooked) {
        TotalProfitLossBooked = totalProfitLossBooked;
    }

    public String getTotalSaleValue() {
        return TotalSaleValue;
    }

    public void setTotalSaleValue(String totalSaleValue) {
        TotalSaleValue = totalSaleValue;
    }

    public String getTotalPurchaseValue() {
        return TotalPurchaseValue;
    }

    public void setTotalPurchaseValue(String totalPurchaseValue) {
        TotalPurchaseValue = totalPurchaseValue;
    }

    public String getDividendsReceivedFromStocks() {
        return DividendsReceivedFromStocks;
    }

    public void setDividendsReceivedFromStocks(String dividendsReceivedFromStocks) {
        DividendsReceivedFromStocks = dividendsReceivedFromStocks;
    }

    public String getTotalDivdntRcvd() {
        return TotalDivdntRcvd;
    }

    public void setTotalDivdntRcvd(String totalDivdntRcvd) {
        TotalDivdntRcvd = totalDivdntRcvd;
    }

    public String getNiftyIRR() {
        return NiftyIRR;
    }

    public void setNiftyIRR(String niftyIRR) {
        NiftyIRR = niftyIRR;
    }

    public String getPortfolioIRR() {
        return portfolioIRR;
    }

    /**
     * Unlike the other setters this one must qualify the field with this, otherwise the assignment
     * would only overwrite the parameter.
     */
    public void setPortfolioIRR(String portfolioIRR) {
        this.portfolioIRR = portfolioIRR;
    }

    public String getCurrentPortfolioValue() {
        return CurrentPortfolioValue;
    }

    public void setCurrentPortfolioValue(String currentPortfolioValue) {
        CurrentPortfolioValue = currentPortfolioValue;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getWithdrawls() {
        return Withdrawls;
    }

    public void setWithdrawls(String withdrawls) {
        Withdrawls = withdrawls;
    }

    public String getCashRemaining() {
        return CashRemaining;
    }

    public void setCashRemaining(String cashRemaining) {
        CashRemaining = cashRemaining;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getAccountType() {
        return AccountType;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    /**
     * CurrentDate is the last pair added and, like the rest, returns whatever text was last set,
     * or null.
     */
    public String getCurrentDate() {
        return CurrentDate;
    }

    public void setCurrentDate(String currentDate) {
        CurrentDate = currentDate;
    }
}
