package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.hasText;
import static com.renvozo.app.ui.FromLogin.next;
import static com.renvozo.app.ui.FromLogin.signIn;
import static com.renvozo.app.ui.FromLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SmartCashActivityTest {

    @Test
    public void theSnapshotShowsTheAccountAndItsFourTabs() {
        SmartCashActivity snapshot = open();
        waitFor(() -> text(snapshot, R.id.txtClientID).equals("SC10457"));
        assertEquals("253648.40", text(snapshot, R.id.txtCashRemaining));
        assertEquals("01/Apr/2025", text(snapshot, R.id.txtInvestmentStartDate));
        assertEquals("407,791.00", text(snapshot, R.id.txtPortfolioValue));

        assertTab(snapshot, R.id.txtHolding, R.id.layoutHolding, R.id.rv_holding, 3, "HDFCBANK");
        assertTab(snapshot, R.id.txtClosedTransaction, R.id.layoutClosedTransaction, R.id.rv_closed_transaction, 2, "INFY");
        assertEquals("-1,880.64", text(snapshot, R.id.txtTotalProfitLossBooked));
        assertTab(snapshot, R.id.txtTransactionHistry, R.id.layoutTransactionHistory, R.id.rv_transaction_history, 6, "INFY");
        assertTab(snapshot, R.id.txtInvestMentHistry, R.id.layoutInvestMentHistry, R.id.rv_investment_histry, 3, "01/Apr/2025");
        assertFalse(snapshot.findViewById(R.id.layoutHolding).isShown());
    }

    @Test
    public void theFullScreenListsShowTheRowsTheyAreGiven() {
        SmartCashActivity snapshot = open();
        waitFor(() -> snapshot.transactionHistryArray);

        TransactionHistryActivity history = Robolectric.buildActivity(TransactionHistryActivity.class,
                new Intent(snapshot, TransactionHistryActivity.class).putExtra("array", snapshot.transactionHistryArray)).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv_holding);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(hasText(rows.getChildAt(1), "HDFCBANK"));

        ClosedTransactionActivity closed = Robolectric.buildActivity(ClosedTransactionActivity.class,
                new Intent(snapshot, ClosedTransactionActivity.class).putExtra("header", snapshot.closedTransactionheaderArray)
                        .putExtra("array", snapshot.closedTransactionArray)).setup().get();
        rows = closed.findViewById(R.id.rv_holding);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(hasText(rows.getChildAt(1), "ITC"));
        assertEquals("-1880.64", ((TextView) closed.findViewById(R.id.txtTotalProfitLossBooked)).getText().toString());
    }

    /** Signs in and opens Smart Cash on the main screen. */
    private static SmartCashActivity open() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        int smartCash = 0;
        while (!"smartcash".equals(main.mainMenu.get(smartCash).getMainMenuIconName())) {
            smartCash++;
        }
        ((GridView) main.findViewById(R.id.home_gridview)).performItemClick(null, smartCash, smartCash);
        return next(main, SmartCashActivity.class);
    }

    private static String text(SmartCashActivity snapshot, int id) {
        return ((TextView) snapshot.findViewById(id)).getText().toString();
    }

    private static void assertTab(SmartCashActivity snapshot, int tab, int section, int list, int rows, String firstRowText) {
        snapshot.findViewById(tab).performClick();
        assertTrue(snapshot.findViewById(section).isShown());
        RecyclerView recycler = snapshot.findViewById(list);
        assertEquals(rows, recycler.getAdapter().getItemCount());
        waitFor(() -> recycler.getChildCount() > 0);
        assertTrue(hasText(recycler.getChildAt(0), firstRowText));
    }
}
