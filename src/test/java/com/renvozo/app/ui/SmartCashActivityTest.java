/*
 * Checks the Smart Cash screen: its account header, its four tabs and their first rows, and the
 * full-screen transaction and closed-transaction lists. Each test signs in and opens the screen
 * from the main menu. The second test passes the arrays that the first screen loaded to the list
 * screens as intent extras.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SmartCashActivityTest {
    static {
        // Retrofit hands its answers to the main thread on Android, which it knows by the VM's name, once a class loader
        String vm = System.getProperty("java.vm.name");
        // Set before the builder is made and put back right after, so only Retrofit's one-time
        // platform check sees Dalvik and later readers of the property see the real VM.
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    @Test
    public void theSnapshotShowsTheAccountAndItsFourTabs() {
        SmartCashActivity snapshot = open();
        waitUntil("the account", () -> text(snapshot, R.id.txtClientID).equals("SC10457"));
        assertEquals("253648.40", text(snapshot, R.id.txtCashRemaining));
        assertEquals("01/Apr/2025", text(snapshot, R.id.txtInvestmentStartDate));
        assertEquals("407,791.00", text(snapshot, R.id.txtPortfolioValue));

        // Each tab click must show its own section; the holding row's values agree, since 80 ×
        // 1,815.50 = 145,240.00 and 80 × 1,968.40 = 157,472.00.
        assertTab(snapshot, R.id.txtHolding, R.id.layoutHolding, R.id.rv_holding, 3,
                "HDFCBANK|Qty: 80|Allocation(%): 38.62|1,815.50|145,240.00|1,968.40|157,472.00|");
        assertTab(snapshot, R.id.txtClosedTransaction, R.id.layoutClosedTransaction, R.id.rv_closed_transaction, 2,
                "INFY|40|1,452.00|58.08|1,538.40|61.54|3,336.38|");
        // The booked total is the sum of the closed rows' last column: 3,336.38 for INFY and
        // -5,217.02 for ITC give -1,880.64.
        assertEquals("-1,880.64", text(snapshot, R.id.txtTotalProfitLossBooked));
        assertTab(snapshot, R.id.txtTransactionHistry, R.id.layoutTransactionHistory, R.id.rv_transaction_history, 6,
                "INFY|02/Apr/2025|100|Price: 1,452.00|Type: Buy|Value: 145,200.00|15,825.00|");
        assertTab(snapshot, R.id.txtInvestMentHistry, R.id.layoutInvestMentHistry, R.id.rv_investment_histry, 3,
                "01/Apr/2025|Investment|500,000.00|0.00|500,000.00|");
        // Opening the investment tab last hides the holding section shown earlier, so choosing a
        // tab replaces the section shown before.
        assertFalse(snapshot.findViewById(R.id.layoutHolding).isShown());
    }

    @Test
    public void theFullScreenListsShowTheRowsTheyAreGiven() {
        SmartCashActivity snapshot = open();
        // The arrays are fields of the snapshot screen that are set once its answer arrives;
        // building the list screens earlier would pass null.
        waitUntil("the transaction history", () -> snapshot.transactionHistryArray != null);

        TransactionHistryActivity history = Robolectric.buildActivity(TransactionHistryActivity.class,
                new Intent(snapshot, TransactionHistryActivity.class).putExtra("array", snapshot.transactionHistryArray)).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv_holding);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("HDFCBANK|02/Apr/2025|80|Price: 1,815.50|Type: Buy|Value: 145,240.00|12,232.00|", texts(rows.getChildAt(1)));

        ClosedTransactionActivity closed = Robolectric.buildActivity(ClosedTransactionActivity.class,
                new Intent(snapshot, ClosedTransactionActivity.class).putExtra("header", snapshot.closedTransactionheaderArray)
                        .putExtra("array", snapshot.closedTransactionArray)).setup().get();
        rows = closed.findViewById(R.id.rv_holding);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("ITC|300|428.30|128.49|411.75|123.53|-5,217.02|", texts(rows.getChildAt(1)));
        // The closed-transaction screen shows the same total as the snapshot but without grouping
        // separators, -1880.64 against -1,880.64.
        assertEquals("-1880.64", ((TextView) closed.findViewById(R.id.txtTotalProfitLossBooked)).getText().toString());
    }

    /** Signs in and opens Smart Cash on the main screen. */
    private static SmartCashActivity open() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        SignInHelper.openMainMenu(main, "Smart Cash");
        return next(main, SmartCashActivity.class);
    }

    private static String text(SmartCashActivity snapshot, int id) {
        return ((TextView) snapshot.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the tab, checks that its section is shown and that its list holds rows items, then
     * waits for the list to lay out before reading the first row's texts.
     */
    private static void assertTab(SmartCashActivity snapshot, int tab, int section, int list, int rows, String firstRow) {
        snapshot.findViewById(tab).performClick();
        assertTrue(snapshot.findViewById(section).isShown());
        RecyclerView recycler = snapshot.findViewById(list);
        assertEquals(rows, recycler.getAdapter().getItemCount());
        waitUntil("the tab's rows", () -> recycler.getChildCount() > 0);
        assertEquals(firstRow, texts(recycler.getChildAt(0)));
    }
}
