package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;

import android.app.Activity;

import com.renvozo.app.ConstantData;
import com.renvozo.app.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    /** Each report screen of the Reports menu, asking with a session that the back office has ended, sends the user to Login. */
    @Test
    public void anEndedSessionGivesTheSessionDialogAndLogin() throws Exception {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        // Kept before endSession, since each screen's return to Login sets MSFLUserData to null.
        UserData signedIn = ConstantData.MSFLUserData;
        SignInHelper.endSession();
        Object[][] screens = {{"Sauda Summary", SaudaSummaryActivity.class}, {"P&L Report", PLReportActivity.class},
                {"Contract Notes", ContractNoteActivity.class}, {"Margin Pledge", ClientMarginPledgeActivity.class},
                {"Scrip Haircut", ScripHairCutActivity.class}};
        for (Object[] screen : screens) {
            // each screen's way to Login clears the user data that the main screen still holds
            ConstantData.MSFLUserData = signedIn;
            openSubMenu(main, "Reports", (String) screen[0]);
            // The table holds Class<?>, so asSubclass is needed for next(). It throws if an entry
            // is not an Activity.
            Activity report = next(main, ((Class<?>) screen[1]).asSubclass(Activity.class));
            // The trailing '|' makes texts() match a whole text that ends in "Authentication
            // Failed".
            SignInHelper.sessionDialogReturnsToLogin(report, "Authentication Failed|");
        }
    }
}
