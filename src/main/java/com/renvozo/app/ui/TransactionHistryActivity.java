/*
 * Shows a list of SmartCaseData rows that the launching Intent passes under the extra key "array",
 * in a full-screen window. onCreate reads the extra, inflates the layout and binds the views. When
 * the list is non-empty, setAdepter attaches a TransactionHistryAdapter to rv_holding. Nothing is
 * fetched from the network here; the screen shows only what the caller supplied.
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
import com.renvozo.app.ui.adepter.TransactionHistryAdapter;
import com.renvozo.app.ui.model.SmartCaseData;

import java.util.ArrayList;

public class TransactionHistryActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_title;
    ArrayList<SmartCaseData> ListArray;
    private TextView txtInvestMentValue;
    private TextView txtPortfolioValue;
    private TextView txtTotalDividendReceived;
    private TextView txtPortfolioAbsReturn;
    private TextView txtNifty500Return;
    private RecyclerView rv_holding;
    TransactionHistryAdapter  transactionHistryAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_histry_activity);
        // The extra is cast unchecked to ArrayList<SmartCaseData>. If the Intent has no "array"
        // extra the result is null, and the list below is skipped.
        ListArray = (ArrayList<SmartCaseData>) getIntent().getSerializableExtra("array");

        // Sets the window to full screen, hiding the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViews();


        // A null or empty list leaves rv_holding without an adapter, so the list area stays blank.
        if (ListArray != null && ListArray.size() != 0) {
            setAdepter(ListArray);
        }

    }
/**
 * Binds the view fields and makes the back icon finish the activity. The summary text views are
 * looked up but not filled in this class.
 */
private void findViews() {
    iv_back = findViewById(R.id.iv_back);
    tv_title = findViewById(R.id.tv_title);
    txtInvestMentValue = findViewById(R.id.txtInvestMentValue);
    txtPortfolioValue = findViewById(R.id.txtPortfolioValue);
    txtTotalDividendReceived = findViewById(R.id.txtTotalDividendReceived);
    txtPortfolioAbsReturn = findViewById(R.id.txtPortfolioAbsReturn);
    txtNifty500Return = findViewById(R.id.txtNifty500Return);
    rv_holding = findViewById(R.id.rv_holding);
    iv_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
}
    /**
     * Builds the adapter for the given rows and attaches it to rv_holding with a vertical linear
     * layout. It then passes the same list to addData when it is non-null.
     */
    public void setAdepter(ArrayList<SmartCaseData> investList) {
        transactionHistryAdapter = new TransactionHistryAdapter(this, investList);
        rv_holding.setLayoutManager(new LinearLayoutManager(this));
        rv_holding.setAdapter(transactionHistryAdapter);
        if (investList != null) {
            transactionHistryAdapter.addData(investList);
        }

    }
}
