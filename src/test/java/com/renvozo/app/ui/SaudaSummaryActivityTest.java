package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.hasText;
import static com.renvozo.app.ui.FromLogin.next;
import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.pick;
import static com.renvozo.app.ui.FromLogin.settled;
import static com.renvozo.app.ui.FromLogin.signIn;
import static com.renvozo.app.ui.FromLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaudaSummaryActivityTest {

    @Test
    public void tradesOfTheChosenSegmentAndDatesComeAPageAtATime() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "1", "34");
        SaudaSummaryActivity sauda = next(main, SaudaSummaryActivity.class);
        RecyclerView list = sauda.findViewById(R.id.rv_list);
        settled(sauda);

        sauda.findViewById(R.id.tv_segment).performClick();
        pick("NSE Cash");
        settled(sauda);
        setDate(sauda, R.id.tv_from_date, 2025, 3, 1);
        setDate(sauda, R.id.tv_to_date, 2025, 5, 30);
        sauda.findViewById(R.id.tv_view).performClick();

        waitFor(() -> list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertTrue(hasText(first, "INFY") && hasText(first, "03/Apr/2025") && hasText(first, "30") && hasText(first, "1449.67"));

        // the next page comes on scrolling to the end, a loader row standing in for it meanwhile
        List<Integer> rows = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows.add(list.getAdapter().getItemCount());
            }
        });
        list.smoothScrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(Arrays.asList(11, 13), rows);
        list.scrollToPosition(12);
        waitFor(() -> hasText(list.getChildAt(list.getChildCount() - 1), "WIPRO"));
    }

    private static void setDate(SaudaSummaryActivity sauda, int field, int year, int month, int day) {
        sauda.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
