/*
 * Opens the P&L report for last financial year and checks its rows, then picks the following year,
 * which has no trades, and checks the empty state. Each row is a TextView in lay_report listing
 * "label : value" lines for one scrip: segment, buy and sell quantities and values, realised P&L
 * and open quantity.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.pick;
import static com.renvozo.app.ui.FromLogin.settled;
import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.app.R;
import com.renvozo.app.utils.FiscalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PLReportActivityTest {

    @Test
    public void theChosenFinancialYearsProfitAndLossShowsAScripARow() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "Reports", "P&L Report");
        PLReportActivity report = next(main, PLReportActivity.class);
        LinearLayout rows = report.findViewById(R.id.lay_report);
        View noData = report.findViewById(R.id.tv_no_data_found);
        // The report's first load must finish before the year is picked.
        settled(report);

        int year = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 1;
        report.findViewById(R.id.yearLayout).performClick();
        pick("FY " + year + "-" + (year + 1));
        // The chosen year has eleven rows; rows 10 and 1 are checked below.
        waitUntil("the year's rows", () -> rows.getChildCount() == 11);
        // RealisedPL is SellValue minus BuyValue: 1856662.5 - 1845750.0 = 10912.5. OpenQty is 0
        // because 75 were bought and 75 sold.
        assertEquals("Segment : NSE F&O\nScrip : NIFTY25MAYFUT\nBuyQty : 75\nBuyValue : 1845750.0\nSellQty : 75\n"
                + "SellValue : 1856662.5\nRealisedPL : 10912.5\nOpenQty : 0", ((TextView) rows.getChildAt(10)).getText().toString());
        // shares bought in the year before, sold in this one
        assertEquals("Segment : BSE Cash\nScrip : TATAPOWER\nBuyQty : 0\nBuyValue : 0.0\nSellQty : 100\nSellValue : 37125.0\n"
                + "RealisedPL : 885.0\nOpenQty : 0", ((TextView) rows.getChildAt(1)).getText().toString());
        // The field named textTodate shows the start of the chosen year, 01-04 of its first
        // calendar year.
        assertEquals("01-04-" + year, ((TextView) report.findViewById(R.id.textTodate)).getText().toString());

        // a year without trades: "No Data Found !!!"
        report.findViewById(R.id.yearLayout).performClick();
        // The year after the one checked above, which is the current financial year.
        pick("FY " + (year + 1) + "-" + (year + 2));
        waitUntil("no data", noData::isShown);
        // The rows of the earlier year are removed, not left beside the message.
        assertEquals(0, rows.getChildCount());
    }
}
