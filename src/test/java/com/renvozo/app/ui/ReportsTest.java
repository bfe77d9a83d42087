/*
 * Drives the app's report screens from sign-in to drill-down under Robolectric. Each test signs in
 * through the helper, opens a report from a submenu and runs the main looper until rows or an
 * alert arrive. It then reads the rows as '|'-joined texts and compares them with fixed
 * expectations. The private helpers find a report's list, its first visible filter control of a
 * given type and its view button, while allPages scrolls until paging stops. The class hooks
 * switch spinners to real selection before the first test and restore the default after the last.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.SignInHelper.alert;
import static com.renvozo.app.ui.SignInHelper.endSession;
import static com.renvozo.app.ui.SignInHelper.idle;
import static com.renvozo.app.ui.SignInHelper.screen;
import static com.renvozo.app.ui.SignInHelper.search;
import static com.renvozo.app.ui.SignInHelper.sessionDialogReturnsToLogin;
import static com.renvozo.app.ui.SignInHelper.shownRows;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.tapRow;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.renvozo.app.R;
import com.renvozo.app.entity.APIParameterObject;
import com.renvozo.app.entity.FlatDrilDown;
import com.renvozo.app.entity.MenuObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The server-described reports from Login against the back-office stand-in: a report's rows in its menu's columns, paged
 * on scroll and filtered by the search box; the demat holding statement of each user; its filter controls; the
 * drill-down to the second and third levels; the parameter rules; and the session dialog of each level.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** A real spinner tells its listener of changes only; Robolectric's default tells it of every selection, so the two copies of a filter's spinner would select each other forever. */
    @BeforeClass
    public static void realSpinners() {
        // A system property, so it stays in force for every test of this class and for any later
        // class in the same JVM unless cleared.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Clearing it returns later test classes in the same process to Robolectric's default
        // spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * screen waits until the content frame holds a NextLevelMenuFragment and throws an
     * AssertionError if some other fragment stays there.
     */
    private static NextLevelMenuFragment openReport(XmppSideMenuActivityWithDrawer main, String title) {
        openSubMenu(main, "Reports", title);
        return screen(main, NextLevelMenuFragment.class);
    }

    /**
     * All three report levels use this list id, so one helper serves NextLevelMenuFragment,
     * FlatDrilDownFragment and ThirdLevelFragment; the fragment's view must already exist.
     */
    private static AbsListView rows(Fragment screen) {
        return screen.getView().findViewById(R.id.subMenulistView);
    }

    /** The first view of that type in the filter controls. */
    private static <T extends View> T control(NextLevelMenuFragment report, Class<T> type) {
        ViewGroup controls = report.getView().findViewById(R.id.layControls);
        // The list grows as each group's children are appended, so the index loop walks the
        // controls breadth-first and the first visible match in that order wins.
        List<View> views = new ArrayList<>(Arrays.asList(controls));
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i)) && views.get(i).getVisibility() == View.VISIBLE) {
                return type.cast(views.get(i));
            }
            // Children are queued even when their parent did not match or is hidden, since only
            // the candidate's own visibility is checked.
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /**
     * Scrolls to the report's last row until its last page is in. The report pages whenever its last row shows, also while
     * a test reads or filters it, and a page that comes in refills the list.
     */
    private static void allPages(NextLevelMenuFragment report) {
        AbsListView rows = rows(report);
        waitUntil("the end of the report", () -> {
            // Each turn selects the last row, which is what makes the fragment ask for the next
            // page; waitUntil runs the looper between turns so that page arrives. The wait ends on
            // the first turn at which webapicall reads false after the selection.
            rows.setSelection(rows.getCount() - 1);
            return !report.webapicall;
        });
    }

    private static void view(NextLevelMenuFragment report) {
        // The view button is what sends the filter controls' current values, so tests always
        // follow it with a wait on rows or an alert.
        report.getView().findViewById(R.id.buttonView).performClick();
    }

    @Test
    public void holdingsShowInTheMenusColumnsPageOnScrollAndFilterBySearch() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        NextLevelMenuFragment holdings = openReport(main, "Holdings");
        AbsListView rows = rows(holdings);
        // Waiting for any row first means the screen text below is read from the first page,
        // before any scroll pages further.
        waitUntil("the first page", () -> rows.getCount() > 0);
        String screen = texts(holdings.getView());
        // texts keeps each visible non-blank TextView, so this matches the header in order: label,
        // date, time, then the menu's three column names.
        assertTrue(screen, screen.contains("Last updated|11/Dec/26|06:30:00 PM|Scrip|Quantity|Value|"));
        // The list's rows come before the header in the view tree, so the screen text starts with
        // the first two rows, each as scrip, quantity and value.
        assertTrue(screen, screen.startsWith("ASIANPAINT|12|34681.20|BAJFINANCE|6|42092.70|"));

        allPages(holdings);
        assertEquals("End of the report.", ShadowToast.getTextOfLatestToast());
        // pageindex is the fragment's own page counter; it reads 4 once the end-of-report toast
        // has shown.
        assertEquals(4, holdings.pageindex);
        // shownRows scrolls to every position, so all thirteen rows are compared, not only those
        // on screen.
        assertEquals(Arrays.asList("ASIANPAINT|12|34681.20|", "BAJFINANCE|6|42092.70|", "HDFCBANK|50|82615.00|",
                "HINDUNILVR|20|48200.00|", "ICICIBANK|70|83212.50|", "INFY|75|114026.25|", "ITC|200|87720.00|", "LT|10|36208.00|",
                "MARUTI|4|47400.00|", "RELIANCE|30|88056.00|", "SBIN|120|97488.00|", "TATAMOTORS|80|77452.00|", "TCS|20|80210.00|"),
                shownRows(rows));

        // The query is set without submitting; lowercase "tata" still narrows the list to
        // TATAMOTORS, so matching ignores case.
        search(main, "tata");
        waitUntil("the rows found", () -> shownRows(rows).equals(Arrays.asList("TATAMOTORS|80|77452.00|")));
    }

    @Test
    public void theHoldingStatementShowsEachUsersOwnDematHoldings() {
        // Each call signs in afresh, since signIn clears the stored user data before opening
        // Login.
        NextLevelMenuFragment dealer = holdingStatement("DEALER1", "Dealer@123");
        waitUntil("DEALER1's holdings", () -> shownRows(rows(dealer)).equals(Arrays.asList("INE018A01030|LT|15|", "INE585B01010|MARUTI|3|")));

        NextLevelMenuFragment client = holdingStatement("CLIENT1", "Client@123");
        // The wait is for the whole list, so the row reads below see every holding.
        waitUntil("CLIENT1's holdings", () -> shownRows(rows(client)).size() == 13);
        List<String> shown = shownRows(rows(client));
        assertEquals("INE021A01026|ASIANPAINT|12|", shown.get(0));
        assertEquals("INE009A01021|INFY|75|", shown.get(5));

        holdingStatement("CLIENT2", "Client@456");
        // CLIENT2 has no holdings, so the statement answers with the no-data alert instead of
        // rows.
        alert("No Data Found !!!");
    }

    private static NextLevelMenuFragment holdingStatement(String userId, String password) {
        XmppSideMenuActivityWithDrawer main = signIn(userId, password);
        openSubMenu(main, "Depository", "Holding Statement");
        return screen(main, NextLevelMenuFragment.class);
    }

    @Test
    public void theFilterControlsGoToTheServerAsTheirParameters() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        NextLevelMenuFragment outstanding = openReport(main, "Outstanding Position");
        assertTrue(texts(outstanding.getView()).contains("Exchange|NSE|Scrip name|"));

        // The first visible EditText is the scrip box, and the spinner starts on NSE, as the
        // header check above shows.
        control(outstanding, EditText.class).setText("tata");
        view(outstanding);
        waitUntil("the NSE positions", () -> shownRows(rows(outstanding)).equals(
                Arrays.asList("TATAMOTORS|NSE|-80|", "TATASTEEL|NSE|250|")));

        control(outstanding, Spinner.class).setSelection(1);
        // idle lets the selection listener run before the view button reads the spinner's value.
        idle();
        view(outstanding);
        waitUntil("the BSE positions", () -> shownRows(rows(outstanding)).equals(Arrays.asList("TATAPOWER|BSE|400|")));

        // BSE stays selected, so only the scrip changes, and a scrip with no position gives the
        // no-data alert.
        control(outstanding, EditText.class).setText("wipro");
        view(outstanding);
        alert("No Data Found !!!");
    }

    @Test
    public void aMissingParameterIsNamedInAnAlert() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        NextLevelMenuFragment outstanding = openReport(main, "Outstanding Position");
        // With the scrip box still empty, the required parameter is named in the alert, which is
        // dismissed before the next step.
        view(outstanding);
        alert("Please Enter Scrip").dismiss();

        // The child at index 9 is checked by its sub-menu id, 41, so a reordered menu fails here
        // rather than editing the wrong report.
        MenuObject menu = main.mainMenu.get(0).getChildren().get(9);
        assertEquals("41", menu.getSubMenuID());
        APIParameterObject branch = new APIParameterObject();
        branch.setAPIParameterName("Branch");
        branch.setCallingParameterVariableName("Branch");
        // A parameter that no filter control supplies is added to the live menu object, so view
        // reports it by name.
        menu.getAPIParameterDetailChildren().add(branch);
        control(outstanding, EditText.class).setText("tata");
        view(outstanding);
        alert("No Parameter Found : Branch").dismiss();

        // A hand-built drill-down whose only required parameter is Branch, with no columns and no
        // row data, opened straight on the holdings menu, id 40.
        FlatDrilDown drill = new FlatDrilDown();
        drill.setColumnDisplaySettingDetail(new ArrayList<>());
        drill.setReportParameterDetail(Arrays.asList(branch));
        drill.dataHash = new HashMap<>();
        MenuObject holdings = main.mainMenu.get(0).getChildren().get(8);
        assertEquals("40", holdings.getSubMenuID());
        main.SwitchFragment(new FlatDrilDownFragment("INFY", drill, holdings, "1", "40"), "flatDrilDownFragment");
        alert("No Requre Parameter Found :Branch");
    }

    @Test
    public void aHoldingDrillsDownToItsTradesAndATradeToItsContract() {
        // turnable builds a second main activity from the first one's intent and keeps its
        // controller, so the test can recreate it later.
        ActivityController<XmppSideMenuActivityWithDrawer> turned = SignInHelper.turnable(signIn("CLIENT1", "Client@123"));
        XmppSideMenuActivityWithDrawer main = turned.get();
        NextLevelMenuFragment holdings = openReport(main, "Holdings");
        allPages(holdings);
        search(main, "infy");
        waitUntil("the row found", () -> shownRows(rows(holdings)).equals(Arrays.asList("INFY|75|114026.25|")));
        tapRow(rows(holdings), "INFY");

        FlatDrilDownFragment trades = screen(main, FlatDrilDownFragment.class);
        // mTitleText is static and shows the last screen's title, here the drilled scrip.
        assertEquals("INFY", XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
        waitUntil("the scrip's trades", () -> shownRows(rows(trades)).equals(Arrays.asList(
                "03-04-2026|Buy|60|1402.50|NSE/2026/0401|", "18-06-2026|Buy|40|1465.00|NSE/2026/0618|",
                "02-09-2026|Sell|25|1540.20|NSE/2026/0902|")));
        // "0618" narrows the three trades to the one whose reference contains it.
        search(main, "0618");
        waitUntil("the trade found", () -> shownRows(rows(trades)).size() == 1);
        tapRow(rows(trades), "NSE/2026/0618");

        ThirdLevelFragment contract = screen(main, ThirdLevelFragment.class);
        waitUntil("the contract's charges", () -> shownRows(rows(contract)).equals(Arrays.asList(
                "Trade value|142860.00|", "Brokerage|142.86|", "GST on brokerage|25.71|", "Total charges|168.57|")));

        // the screen turned: the activity is made again, with each level as it was
        turned.recreate();
        XmppSideMenuActivityWithDrawer again = turned.get();
        // Fragment equality is identity, so this shows that the recreated activity holds the very
        // same third-level fragment object.
        assertEquals(contract, screen(again, ThirdLevelFragment.class));
        assertEquals("INFY", XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
        waitUntil("the contract's charges again", () -> shownRows(rows(contract)).size() == 4);

        // back on the holdings, the report loads again from its first page
        again.OnBackPress();
        assertEquals(trades, screen(again, FlatDrilDownFragment.class));
        again.OnBackPress();
        assertEquals(holdings, screen(again, NextLevelMenuFragment.class));
        // The holdings list reloads from its first page, so its first row is ASIANPAINT again
        // despite the earlier search.
        waitUntil("the holdings' first page", () -> shownRows(rows(holdings)).size() > 0);
        assertEquals("ASIANPAINT|12|34681.20|", shownRows(rows(holdings)).get(0));
        again.OnBackPress();
        screen(again, SubMenuFragment.class);
        assertEquals("Reports", XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
    }

    @Test
    public void aStaleSessionOnEachLevelGivesTheSessionDialogAndLogin() throws Exception {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT2", "Client@456");
        // endSession logs the current user out at the back office, so the app's next request, here
        // the report's first page, meets an ended session.
        endSession();
        openReport(main, "Holdings");
        sessionDialogReturnsToLogin(main, "Authentication Failed");

        XmppSideMenuActivityWithDrawer second = signIn("CLIENT2", "Client@456");
        NextLevelMenuFragment holdings = openReport(second, "Holdings");
        // Every page is in before the session ends, so the drill-down tap is the request that
        // fails.
        allPages(holdings);
        endSession();
        tapRow(rows(holdings), "SBIN");
        sessionDialogReturnsToLogin(second, "Authentication Failed");

        XmppSideMenuActivityWithDrawer third = signIn("CLIENT2", "Client@456");
        NextLevelMenuFragment again = openReport(third, "Holdings");
        allPages(again);
        tapRow(rows(again), "SBIN");
        FlatDrilDownFragment trades = screen(third, FlatDrilDownFragment.class);
        // The trades must be shown before the session ends, so the failing request is the third
        // level's.
        waitUntil("the scrip's trades", () -> !shownRows(rows(trades)).isEmpty());
        endSession();
        tapRow(rows(trades), "NSE/2026/0609");
        sessionDialogReturnsToLogin(third, "Authentication Failed");
    }
}
