/*
 * Shows a client's investment snapshot fetched with one asynchronous Retrofit request and lets the
 * user switch between four list panes. onCreate inflates the layout, binds views, builds the
 * service and starts getData. On a non-null response body, setValues stores the tables and copies
 * the first row of each summary table into text views. It then hands each non-empty detail table
 * to its RecyclerView through one of the set*Adapter methods. The four tab labels share
 * setNormalText, which clears every tab and pane before the clicked tab re-highlights itself and
 * shows its own pane.
 */
package com.renvozo.app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.retrofit.APIService;
import com.renvozo.app.retrofit.RetrofitClient;
import com.renvozo.app.retrofit.SmartCaseResponse;
import com.renvozo.app.ui.adepter.ClosedTransactionAdapter;
import com.renvozo.app.ui.adepter.HoldingAdapter;
import com.renvozo.app.ui.adepter.InvestmentAdapter;
import com.renvozo.app.ui.adepter.TransactionHistryAdapter;
import com.renvozo.app.ui.model.SmartCaseData;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmartCashActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before getData runs, since getData uses it without a null check.
     */
    public APIService mAPIService;
    /**
     * Latest response body; setValues reads every table from it, so it must be set before
     * setValues is called.
     */
    SmartCaseResponse smartCaseResponse;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView txtInformationClient;
    private TextView txtClientID;
    private TextView txtCashRemaining;
    private TextView txtTotalInvestment;
    private TextView txtWithdrawals;
    private TextView txtInvestmentStartDate;
    private TextView txtInvestmentEndDate;
    private TextView txtAccountType;
    private TextView txtInvestMentHistry;
    ArrayList<SmartCaseData> investmentHistryArray;

    private RecyclerView rv_closed_transaction;
    private RecyclerView rv_transaction_history;
    private RecyclerView rv_investment_histry;
    private RecyclerView rv_holding;
 /**
  * Pane containers for the four tabs; after any tab click exactly one of them is VISIBLE and the
  * other three are GONE.
  */
 LinearLayout layoutTransactionHistory ,layoutInvestMentHistry ,layoutClosedTransaction ,layoutHolding;
    private TextView txtHolding;
    private TextView txtClosedTransaction;
    private TextView txtTransactionHistry;
    /**
     * Detail rows (Table2) for the holdings list; holdingHeaderArray (Table1) supplies only the
     * portfolio summary figures.
     */
    ArrayList<SmartCaseData> holdingArray;
    ArrayList<SmartCaseData> holdingHeaderArray;
    HoldingAdapter holdingAdapter;
    ClosedTransactionAdapter closedTransactionAdapter;
    /**
     * Detail rows (Table4) for the closed-transaction list; the header array (Table3) supplies the
     * sold-stock summary figures.
     */
    ArrayList<SmartCaseData> closedTransactionArray;
    ArrayList<SmartCaseData> closedTransactionheaderArray;

    TransactionHistryAdapter transactionHistryAdapter;
    private TextView txtNumberOfStockSold;
    private TextView txtTotalPurchaseValue;
    private TextView txtTotalSaleValue;
    private TextView txtTotalProfitLossBooked;
    private TextView txtDividendReceivedFromStock;
    ArrayList<SmartCaseData> transactionHistryArray;
    private TextView txtInvestMentValue;
    private TextView txtPortfolioValue;
    private TextView txtTotalDividendReceived;
    private TextView txtPortfolioAbsReturn;
    private TextView txtNifty500Return;

    InvestmentAdapter investmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because findViews looks up views in it and getData's
        // callback writes to them.
        setContentView(R.layout.smart_case_activity);
        findViews();
        mAPIService = getAPIService();

        getData();
    }

    /**
     * Builds the request parameters, using the client's UserId and ObjSec values read from
     * ConstantData.MSFLUserData, and enqueues the snapshot call. It returns at once and the screen
     * is filled later in the callback.
     */
    public void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("RequestType", "ClientSmartCaseSnapshotDetails");
        hashMap.put("UserId", ConstantData.MSFLUserData.getValueForKey("UserId"));
        hashMap.put("ObjSec", ConstantData.MSFLUserData.getValueForKey("ObjSec"));
        mAPIService.getClientSmartCaseSnapshot(hashMap).enqueue(new Callback<SmartCaseResponse>() {
            @Override
            public void onResponse(Call<SmartCaseResponse> call, Response<SmartCaseResponse> response) {
                // A missing body leaves every view at its layout default and calls nothing else,
                // because setValues needs smartCaseResponse.
                if (response.body() != null) {
                    smartCaseResponse = response.body();
                    setValues();
                }
            }

            @Override
            public void onFailure(Call<SmartCaseResponse> call, Throwable t) {
                // A failed request is only logged, so the screen stays unfilled and no retry is
                // made.
                Log.d("TAG", "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            }
        });
    }

    /**
     * Copies the six detail and header tables into fields, then fills the views. It writes to
     * views directly, so it relies on being called on the UI thread. Each list or summary block is
     * filled only when its table is non-null and non-empty. For example, an empty Table5 leaves
     * rv_transaction_history without an adapter.
     */
    public void setValues() {

        holdingHeaderArray = smartCaseResponse.getTable1();
        holdingArray = smartCaseResponse.getTable2();
        closedTransactionheaderArray = smartCaseResponse.getTable3();
        closedTransactionArray = smartCaseResponse.getTable4();
        transactionHistryArray = smartCaseResponse.getTable5();
        investmentHistryArray = smartCaseResponse.getTable6();


        // Only row 0 of the main table is shown; any further rows are ignored.
        if (smartCaseResponse.getTable().size() != 0) {
            txtCashRemaining.setText(smartCaseResponse.getTable().get(0).getCashRemaining());
            txtTotalInvestment.setText(smartCaseResponse.getTable().get(0).getInvestmentAmount());
            txtWithdrawals.setText(smartCaseResponse.getTable().get(0).getWithdrawls());
            // Start and end dates are shown after conversion by ConstantData.ConvertDate, not in
            // their raw form.
            txtInvestmentStartDate.setText(ConstantData.ConvertDate(smartCaseResponse.getTable().get(0).getStartDate()));
            txtInvestmentEndDate.setText(ConstantData.ConvertDate(smartCaseResponse.getTable().get(0).getEndDate()));
            txtAccountType.setText(smartCaseResponse.getTable().get(0).getAccountType());
            txtClientID.setText(smartCaseResponse.getTable().get(0).getClientCode());
            txtInformationClient.setText(smartCaseResponse.getTable().get(0).getProductName());

        }


        // Closed transactions go through setHoldingAdepter, which binds rv_closed_transaction.
        // Holdings use the similarly named setHoldingAdapter further down.
        if (closedTransactionArray != null && closedTransactionArray.size() != 0) {
            setHoldingAdepter(closedTransactionArray);

        }
        if (transactionHistryArray != null && transactionHistryArray.size() != 0) {
            setTransactionHistryAdapter(transactionHistryArray);

        }
        if (investmentHistryArray != null && investmentHistryArray.size() != 0) {
            setInvestmentHistryAdapter(investmentHistryArray);

        }
        if (holdingArray != null && holdingArray.size() != 0) {
            setHoldingAdapter(holdingArray);
        }
        // Each summary figure comes from the first header row and is formatted with
        // ConstantData.convertValues before display.
        if (closedTransactionheaderArray != null && closedTransactionheaderArray.size() != 0) {
            txtNumberOfStockSold.setText(ConstantData.convertValues(closedTransactionheaderArray.get(0).getNumberOfStocksTraded()));
            txtTotalProfitLossBooked.setText(ConstantData.convertValues(closedTransactionheaderArray.get(0).getTotalProfitLossBooked()));
            txtTotalPurchaseValue.setText(ConstantData.convertValues(closedTransactionheaderArray.get(0).getTotalPurchaseValue()));
            txtTotalSaleValue.setText(ConstantData.convertValues(closedTransactionheaderArray.get(0).getTotalSaleValue()));
            txtDividendReceivedFromStock.setText(ConstantData.convertValues(closedTransactionheaderArray.get(0).getDividendsReceivedFromStocks()));
        }
        if (holdingHeaderArray != null && holdingHeaderArray.size() != 0) {

            txtInvestMentValue.setText(ConstantData.convertValues(holdingHeaderArray.get(0).getInvestmentAmount()));
            // The Nifty IRR and portfolio IRR values are written into the Nifty 500 return and
            // portfolio absolute return labels.
            txtNifty500Return.setText(ConstantData.convertValues(holdingHeaderArray.get(0).getNiftyIRR()));
            txtPortfolioAbsReturn.setText(ConstantData.convertValues(holdingHeaderArray.get(0).getPortfolioIRR()));
            txtPortfolioValue.setText(ConstantData.convertValues(holdingHeaderArray.get(0).getCurrentPortfolioValue()));
            txtTotalDividendReceived.setText(ConstantData.convertValues(holdingHeaderArray.get(0).getTotalDivdntRcvd()));

        }

    }

    /**
     * Creates a ClosedTransactionAdapter for the given rows and attaches it to
     * rv_closed_transaction with a vertical linear layout. Each call replaces the previous
     * adapter.
     */
    public void setHoldingAdepter(ArrayList<SmartCaseData> investList) {
        closedTransactionAdapter = new ClosedTransactionAdapter(this, investList);
        rv_closed_transaction.setLayoutManager(new LinearLayoutManager(this));
        rv_closed_transaction.setAdapter(closedTransactionAdapter);
        // setValues already passes only non-null lists, so this guard matters only for other
        // callers.
        if (investList != null) {
            closedTransactionAdapter.addData(investList);
        }

    }

    /**
     * Same pattern as above, but for HoldingAdapter on rv_holding.
     */
    public void setHoldingAdapter(ArrayList<SmartCaseData> investList) {
        holdingAdapter = new HoldingAdapter(this, investList);
        rv_holding.setLayoutManager(new LinearLayoutManager(this));
        rv_holding.setAdapter(holdingAdapter);
        if (investList != null) {
            holdingAdapter.addData(investList);
        }

    }
    /**
     * Same pattern, for TransactionHistryAdapter on rv_transaction_history.
     */
    public void setTransactionHistryAdapter(ArrayList<SmartCaseData> investList) {
        transactionHistryAdapter = new TransactionHistryAdapter(this, investList);
        rv_transaction_history.setLayoutManager(new LinearLayoutManager(this));
        rv_transaction_history.setAdapter(transactionHistryAdapter);
        if (investList != null) {
            transactionHistryAdapter.addData(investList);
        }

    }
    /**
     * Same pattern, for InvestmentAdapter on rv_investment_histry.
     */
    public void setInvestmentHistryAdapter(ArrayList<SmartCaseData> investList) {
        investmentAdapter = new InvestmentAdapter(this, investList);
        rv_investment_histry.setLayoutManager(new LinearLayoutManager(this));
        rv_investment_histry.setAdapter(investmentAdapter);
        if (investList != null) {
            investmentAdapter.addData(investList);
        }

    }

    /**
     * Creates the APIService interface from the Retrofit client.
     *
     * @return the APIService instance
     */
    public static APIService getAPIService() {
        // Builds a new proxy from RetrofitClient.getClient() on every call. onCreate calls it once
        // and keeps the result in mAPIService.
        return RetrofitClient.getClient().create(APIService.class);
    }


    /**
     * Looks up every view field and wires the click handlers. It must run after setContentView and
     * before any response arrives, or setValues would write to null fields.
     */
    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        txtInformationClient = findViewById(R.id.txtInformationClient);
        txtClientID = findViewById(R.id.txtClientID);
        txtCashRemaining = findViewById(R.id.txtCashRemaining);
        txtTotalInvestment = findViewById(R.id.txtTotalInvestment);
        txtWithdrawals = findViewById(R.id.txtWithdrawals);
        txtInvestmentStartDate = findViewById(R.id.txtInvestmentStartDate);
        txtInvestmentEndDate = findViewById(R.id.txtInvestmentEndDate);
        txtAccountType = findViewById(R.id.txtAccountType);
        txtHolding = findViewById(R.id.txtHolding);
        txtClosedTransaction = findViewById(R.id.txtClosedTransaction);
        txtTransactionHistry = findViewById(R.id.txtTransactionHistry);
        txtInvestMentHistry = findViewById(R.id.txtInvestMentHistry);
        layoutTransactionHistory = findViewById(R.id.layoutTransactionHistory);
        layoutInvestMentHistry = findViewById(R.id.layoutInvestMentHistry);
        layoutClosedTransaction = findViewById(R.id.layoutClosedTransaction);
        layoutHolding = findViewById(R.id.layoutHolding);
        txtNumberOfStockSold = findViewById(R.id.txtNumberOfStockSold);
        txtTotalPurchaseValue = findViewById(R.id.txtTotalPurchaseValue);
        txtTotalSaleValue = findViewById(R.id.txtTotalSaleValue);
        txtTotalProfitLossBooked = findViewById(R.id.txtTotalProfitLossBooked);
        txtDividendReceivedFromStock = findViewById(R.id.txtDividendReceivedFromStock);
        txtInvestMentValue = findViewById(R.id.txtInvestMentValue);
        txtPortfolioValue = findViewById(R.id.txtPortfolioValue);
        txtTotalDividendReceived = findViewById(R.id.txtTotalDividendReceived);
        txtPortfolioAbsReturn = findViewById(R.id.txtPortfolioAbsReturn);
        txtNifty500Return = findViewById(R.id.txtNifty500Return);

        rv_closed_transaction = findViewById(R.id.rv_closed_transaction);
        rv_transaction_history = findViewById(R.id.rv_transaction_history);
        rv_investment_histry  = findViewById(R.id.rv_investment_histry);
        rv_holding  = findViewById(R.id.rv_holding);
       // Each tab handler first calls setNormalText to reset all tabs and panes, then shows its
       // own pane and marks its label bold with the rounded background. Reversing the order would
       // wipe the new highlight.
       txtHolding.setOnClickListener(view -> {
            setNormalText();
            layoutHolding.setVisibility(View.VISIBLE);
            txtHolding.setBackgroundResource(R.drawable.ic_rounded_cornar);
            txtHolding.setTypeface(null, Typeface.BOLD);
        });
        txtClosedTransaction.setOnClickListener(view -> {
            setNormalText();
            layoutClosedTransaction.setVisibility(View.VISIBLE);
            txtClosedTransaction.setBackgroundResource(R.drawable.ic_rounded_cornar);
            txtClosedTransaction.setTypeface(null, Typeface.BOLD);
        });
        txtTransactionHistry.setOnClickListener(view -> {
            setNormalText();
            layoutTransactionHistory.setVisibility(View.VISIBLE);
            txtTransactionHistry.setBackgroundResource(R.drawable.ic_rounded_cornar);
            txtTransactionHistry.setTypeface(null, Typeface.BOLD);
        });
        txtInvestMentHistry.setOnClickListener(view -> {
            setNormalText();
            layoutInvestMentHistry.setVisibility(View.VISIBLE);
            txtInvestMentHistry.setBackgroundResource(R.drawable.ic_rounded_cornar);
            txtInvestMentHistry.setTypeface(null, Typeface.BOLD);
        });

        // The back icon closes the activity.
        iv_back.setOnClickListener(v -> finish());
    }

    /**
     * Returns all four tab labels to a plain style with no background and hides all four panes. It
     * is called only as the first step of a tab click, which then restores one of them.
     */
    public void setNormalText() {

        txtHolding.setBackgroundResource(0);
        txtClosedTransaction.setBackgroundResource(0);
        txtTransactionHistry.setBackgroundResource(0);
        txtInvestMentHistry.setBackgroundResource(0);

        txtHolding.setTypeface(null, Typeface.NORMAL);
        txtClosedTransaction.setTypeface(null, Typeface.NORMAL);
        txtTransactionHistry.setTypeface(null, Typeface.NORMAL);
        txtInvestMentHistry.setTypeface(null, Typeface.NORMAL);

// Hiding every pane here lets each tab handler show just its own pane without tracking which one
// was open before.
layoutClosedTransaction.setVisibility(View.GONE);
layoutTransactionHistory .setVisibility(View.GONE);
layoutInvestMentHistry .setVisibility(View.GONE);
layoutHolding .setVisibility(View.GONE);
    }
}
