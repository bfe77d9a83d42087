/*
 * Covers two Reports sub-menus that both open ReceiptPaymentDetailsFragment: Receipt / Payment
 * Records and Ledger. FY is fixed once for the class from FiscalDate, and each test picks years
 * and dates relative to it. Each test taps View where needed and waits for the visible rows,
 * joined with "|" by shownRows, to equal the expected list. The ledger test also narrows the rows
 * through the toolbar search and then clears it. The last test ends the session before opening a
 * screen and checks that the session dialog leads back to Login.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.pick;
import static com.renvozo.app.ui.FromLogin.pickDate;
import static com.renvozo.app.ui.SignInHelper.endSession;
import static com.renvozo.app.ui.SignInHelper.screen;
import static com.renvozo.app.ui.SignInHelper.search;
import static com.renvozo.app.ui.SignInHelper.sessionDialogReturnsToLogin;
import static com.renvozo.app.ui.SignInHelper.shownRows;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.TextView;

import com.renvozo.app.R;
import com.renvozo.app.utils.FiscalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Receipts/payments and the ledger (sub-menus 32 and 33 of Reports) from Login against the back-office stand-in, whose
 * ledger entries sit in this financial year (April to March) and the one before; the toolbar's search over the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPaymentTest {

    /** The year this financial year starts in. */
    private static final int FY = new FiscalDate(Calendar.getInstance()).getFiscalYear();

    private static ReceiptPaymentDetailsFragment open(XmppSideMenuActivityWithDrawer main, String title) {
        openSubMenu(main, "Reports", title);
        // Both menu items bring up this fragment class; screen finds it in the main activity.
        return screen(main, ReceiptPaymentDetailsFragment.class);
    }

    private static AbsListView rows(ReceiptPaymentDetailsFragment screen) {
        // The main activity has a list with this same id, so the lookup starts from the fragment's
        // own view to get the report rows.
        return screen.getView().findViewById(R.id.subMenulistView);
    }

    private static void chooseLastYear(ReceiptPaymentDetailsFragment screen) {
        screen.getView().findViewById(R.id.yearLayout).performClick();
        // Label of the year before this one: "FY (FY-1)-FY".
        pick("FY " + (FY - 1) + "-" + FY);
    }

    @Test
    public void receiptsAndPaymentsOfTheChosenYearShowAsCrAndDr() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        ReceiptPaymentDetailsFragment receipts = open(main, "Receipt / Payment Records");
        // The screen opens on this financial year, from 01-04-FY to 31-03-(FY+1).
        assertEquals("FY " + FY + "-" + (FY + 1) + "|01-04-" + FY + "|31-03-" + (FY + 1) + "|View|Email|",
                texts(receipts.getView().findViewById(R.id.lview)));
        // This year's single receipt loads on opening, before View is tapped.
        waitUntil("this year's receipts", () -> shownRows(rows(receipts)).equals(Arrays.asList(
                "01-04-" + FY + "|Receipt|10000.00 \nCr|")));

        chooseLastYear(receipts);
        // View asks for the chosen year's rows.
        receipts.getView().findViewById(R.id.txtView).performClick();
        // Payments show as negative amounts marked Dr, and receipts as positive amounts marked Cr.
        waitUntil("last year's receipts and payments", () -> shownRows(rows(receipts)).equals(Arrays.asList(
                "08-04-" + (FY - 1) + "|Receipt|50000.00 \nCr|", "19-07-" + (FY - 1) + "|Payment|-20000.00 \nDr|",
                "11-02-" + FY + "|Receipt|30000.00 \nCr|")));
    }

    @Test
    public void theLedgerBetweenThePickedDatesShowsItsRunningBalanceAndFiltersBySearch() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        ReceiptPaymentDetailsFragment ledger = open(main, "Ledger");
        chooseLastYear(ledger);
        // Calendar months start from 0, so Calendar.NOVEMBER sets 30 November of year FY-1 in the
        // field named FromDateLayout. The expected rows end on 25-11 and start in April.
        pickDate(ledger.getView().findViewById(R.id.FromDateLayout), FY - 1, Calendar.NOVEMBER, 30);
        ledger.getView().findViewById(R.id.txtView).performClick();
        // The running balance starts from an opening of 25000.00 Cr: 25000 + 50000 = 75000; 75000
        // - 42310.75 = 32689.25; + 18240.10 = 50929.35; - 20000 = 30929.35; - 15670.40 = 15258.95.
        waitUntil("the ledger from April to November", () -> shownRows(rows(ledger)).equals(Arrays.asList(
                "08-04-" + (FY - 1) + "\nCheque 104512 received|50000.00 \nCr|75000.00 \nCr|",
                "15-04-" + (FY - 1) + "\nNSE bill 15-04|-42310.75 \nDr|32689.25 \nCr|",
                "02-06-" + (FY - 1) + "\nNSE bill 02-06 (sale)|18240.10 \nCr|50929.35 \nCr|",
                "19-07-" + (FY - 1) + "\nFunds paid out, NEFT|-20000.00 \nDr|30929.35 \nCr|",
                "25-11-" + (FY - 1) + "\nBSE bill 25-11|-15670.40 \nDr|15258.95 \nCr|")));
        assertEquals("30-11-" + (FY - 1), ((TextView) ledger.getView().findViewById(R.id.textFromdate)).getText().toString());

        // The upper-case query still matches "NSE bill" rows, so the filter ignores case.
        search(main, "NSE BILL");
        waitUntil("the NSE bills", () -> shownRows(rows(ledger)).equals(Arrays.asList(
                "15-04-" + (FY - 1) + "\nNSE bill 15-04|-42310.75 \nDr|32689.25 \nCr|",
                "02-06-" + (FY - 1) + "\nNSE bill 02-06 (sale)|18240.10 \nCr|50929.35 \nCr|")));
        // An empty query brings back all five rows.
        search(main, "");
        waitUntil("all rows back", () -> shownRows(rows(ledger)).size() == 5);
    }

    @Test
    public void aStaleSessionGivesTheSessionDialogAndLogin() throws Exception {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT2", "Client@456");
        // The session is ended before the screen asks for data, so its request gets an
        // authentication failure.
        endSession();
        open(main, "Ledger");
        sessionDialogReturnsToLogin(main, "Authentication Failed");
    }
}
