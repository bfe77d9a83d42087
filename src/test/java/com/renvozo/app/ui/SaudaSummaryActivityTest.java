/*
 * Signs in, opens Reports > Sauda Summary, filters by the NSE Cash segment and a date range in the
 * previous fiscal year, then checks the first page of ten trades and that scrolling to the end
 * loads the rest. A data observer on the list's adapter records the item count at each whole-set
 * change, which shows a loader row appended before the next page replaces it.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.pick;
import static com.renvozo.app.ui.FromLogin.pickDate;
import static com.renvozo.app.ui.FromLogin.settled;
import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;
import com.renvozo.app.utils.FiscalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaudaSummaryActivityTest {

    @Test
    public void tradesOfTheChosenSegmentAndDatesComeAPageAtATime() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "Reports", "Sauda Summary");
        SaudaSummaryActivity sauda = next(main, SaudaSummaryActivity.class);
        RecyclerView list = sauda.findViewById(R.id.rv_list);
        settled(sauda);

        sauda.findViewById(R.id.tv_segment).performClick();
        pick("NSE Cash");
        settled(sauda);
        // One less than the current fiscal year, so the range always lies in the past: on 1 April
        // 2027 the fiscal year is 2027 and year is 2026.
        int year = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 1;
        pickDate(sauda.findViewById(R.id.tv_from_date), year, 3, 1);
        pickDate(sauda.findViewById(R.id.tv_to_date), year, 5, 30);
        sauda.findViewById(R.id.tv_view).performClick();

        waitUntil("the first page", () -> list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        // texts joins the row's visible non-blank texts, each trimmed and followed by '|', so
        // labels and values alternate in view order.
        assertEquals("INFY|03/Apr/" + year + "|Buy Qty|30|Avg Buy Price|1449.67|Sell Qty|0|Avg Sell Price|0.0|", texts(first));

        // the next page comes on scrolling to the end, a loader row standing in for it meanwhile
        List<Integer> rows = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows.add(list.getAdapter().getItemCount());
            }
        });
        list.smoothScrollToPosition(9);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 13);
        // 11 is the ten rows plus the loader row; 13 is the loader replaced by the three rows of
        // the second page.
        assertEquals(Arrays.asList(11, 13), rows);
        list.scrollToPosition(12);
        waitUntil("the last row", () -> texts(list.getChildAt(list.getChildCount() - 1)).startsWith("WIPRO|27/Jun/" + year + "|"));
    }
}
