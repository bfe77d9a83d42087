/*
 * Drives the Scrip Haircut report through paging of scrips, a delayed name search with its no-data
 * and clear states, and a request that fails. Both tests sign in and reach the screen through
 * Reports > Scrip Haircut.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.settled;
import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScripHairCutActivityTest {

    @Test
    public void scripsAreSearchedByNameAPageAtATime() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "Reports", "Scrip Haircut");
        ScripHairCutActivity haircut = next(main, ScripHairCutActivity.class);
        RecyclerView list = haircut.findViewById(R.id.rv_list);
        EditText search = haircut.findViewById(R.id.edt_script_name_search);
        View noData = haircut.findViewById(R.id.tv_no_data_found);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        assertEquals("ASIANPAINT|12.50|", texts(list.getChildAt(0)));
        list.smoothScrollToPosition(19);
        // The first page holds 20 rows; scrolling to its last row brings a second page of 12, for
        // 32 in all.
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 32);

        // the search waits for a second of no typing
        search.setText("tata");
        // idle runs only what is due now without moving the clock, so the count still reads 32;
        // waitUntil then moves the clock 20 ms a turn until the search goes out.
        SignInHelper.idle();
        assertEquals(32, list.getAdapter().getItemCount());
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(0);
        waitUntil("the found rows", () -> texts(list.getChildAt(2)).equals("TATASTEEL|18.00|"));

        search.setText("zzz");
        waitUntil("no data", noData::isShown);
        assertTrue(haircut.findViewById(R.id.iv_clear).isShown());

        // Clearing empties the field, hides the clear icon and brings back the unfiltered first
        // page in place of the no-data view.
        haircut.findViewById(R.id.iv_clear).performClick();
        waitUntil("the first page again", () -> list.getAdapter().getItemCount() == 20 && list.isShown());
        assertEquals("", search.getText().toString());
        assertFalse(haircut.findViewById(R.id.iv_clear).isShown());
    }

    @Test
    public void aFailedRequestTakesTheProgressAway() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "Reports", "Scrip Haircut");
        ScripHairCutActivity haircut = next(main, ScripHairCutActivity.class);
        settled(haircut);
        // The copy keeps the extras the main screen set and replaces only the api address with a
        // host that can't be reached, so the new screen's request fails.
        Intent unreachable = new Intent(haircut.getIntent())
                .putExtra("api", "https://unreachable.example/MobileApplicationAPI/ClientAPI/ScripWiseHairCut.aspx");
        settled(Robolectric.buildActivity(ScripHairCutActivity.class, unreachable).setup().get());
    }
}
