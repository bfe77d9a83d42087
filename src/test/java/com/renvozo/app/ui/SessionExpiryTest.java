package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.next;
import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.signIn;
import static com.renvozo.app.ui.FromLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvozo.app.ConstantData;
import com.renvozo.app.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    /** Each report screen of main menu 1, sending a session key the back office does not know (an ended one), sends the user to Login. */
    @Test
    public void anEndedSessionGivesTheSessionDialogAndLogin() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        UserData signedIn = ConstantData.MSFLUserData;
        Object[][] screens = {{"34", SaudaSummaryActivity.class}, {"35", PLReportActivity.class}, {"36", ContractNoteActivity.class},
                {"37", ClientMarginPledgeActivity.class}, {"38", ScripHairCutActivity.class}};
        for (Object[] screen : screens) {
            ConstantData.MSFLUserData = new UserData();
            ConstantData.MSFLUserData.UserHashMap = new HashMap<>(signedIn.UserHashMap);
            ConstantData.MSFLUserData.UserHashMap.put("ObjSec", "ended");
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            openSubMenu(main, "1", (String) screen[0]);
            Activity report = next(main, ((Class<?>) screen[1]).asSubclass(Activity.class));

            AlertDialog dialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before ? ShadowAlertDialog.getLatestAlertDialog() : null);
            assertEquals("Authentication Failed", shadowOf(dialog).getTitle().toString());
            assertEquals("your session has timed out", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Login.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
            assertNull(ConstantData.MSFLUserData);
        }
    }
}
