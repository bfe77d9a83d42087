/*
 * Shows a full-screen summary of closed stock transactions. The first item of the "header" extra
 * fills five totals, and the "array" extra is listed in a RecyclerView through
 * ClosedTransactionAdapter. Either extra may be missing or empty, and that part of the screen is
 * then left unfilled.
 */
package com.renvozo.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;
import com.renvozo.app.ui.adepter.ClosedTransactionAdapter;
import com.renvozo.app.ui.model.SmartCaseData;

import java.util.ArrayList;

public class ClosedTransactionActivity extends AppCompatActivity {
    ArrayList<SmartCaseData> headerArray;
    ArrayList<SmartCaseData> ListArray;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView txtNumberOfStockSold;
    private TextView txtTotalPurchaseValue;
    private TextView txtTotalSaleValue;
    private TextView txtTotalProfitLossBooked;
    private TextView txtDividendReceivedFromStock;
    private RecyclerView rv_holding;
    ClosedTransactionAdapter closedTransactionAdapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closed_transaction_activity);
        // Both extras are read before findViews, but nothing is shown until the views are found.
        headerArray = (ArrayList<SmartCaseData>) getIntent().getSerializableExtra("header");
        ListArray = (ArrayList<SmartCaseData>) getIntent().getSerializableExtra("array");
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViews();
        // The adapter is created only for a non-empty list, so an empty list leaves the
        // RecyclerView without an adapter.
        if (ListArray != null && ListArray.size() != 0) {
            setAdepter(ListArray);
        }
        if (headerArray != null && headerArray.size() != 0) {
            // Only the first header item is read; any further items are ignored.
            txtNumberOfStockSold.setText(headerArray.get(0).getNumberOfStocksTraded());
            txtTotalProfitLossBooked.setText(headerArray.get(0).getTotalProfitLossBooked());
            txtTotalPurchaseValue.setText(headerArray.get(0).getTotalPurchaseValue());
            txtTotalSaleValue.setText(headerArray.get(0).getTotalSaleValue());
            txtDividendReceivedFromStock.setText(headerArray.get(0).getDividendsReceivedFromStocks());
        }
    }

    private void findViews (){
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        txtNumberOfStockSold = findViewById(R.id.txtNumberOfStockSold);
        txtTotalPurchaseValue = findViewById(R.id.txtTotalPurchaseValue);
        txtTotalSaleValue = findViewById(R.id.txtTotalSaleValue);
        txtTotalProfitLossBooked = findViewById(R.id.txtTotalProfitLossBooked);
        txtDividendReceivedFromStock = findViewById(R.id.txtDividendReceivedFromStock);
        rv_holding = findViewById(R.id.rv_holding);
        // The back icon only finishes this screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Builds a new adapter for the given list, attaches it with a vertical linear layout, then
     * passes the same list to addData.
     */
    public void setAdepter(ArrayList<SmartCaseData> ListArray) {
        closedTransactionAdapter = new ClosedTransactionAdapter(ClosedTransactionActivity.this, ListArray);
        rv_holding.setLayoutManager(new LinearLayoutManager(ClosedTransactionActivity.this));
        rv_holding.setAdapter(closedTransactionAdapter);
        if (ListArray != null) {
            closedTransactionAdapter.addData(ListArray);
        }
    }
}
