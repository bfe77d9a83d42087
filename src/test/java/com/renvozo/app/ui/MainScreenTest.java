/*
 * Robolectric tests of the main screen after sign-in, sharing the static
 * ConstantData.MSFLUserData, which several tests set and then reset to null. They check that the
 * home grid and side drawer list the same menus, and that opening a sub menu clears its badge and
 * lowers the drawer count. They also check that logout clears the user both in memory and as
 * getData reloads it, and that the old session key is then refused. Contact Us is checked to keep
 * its text across recreation, and a stored stale key is checked to bring up the timeout dialog and
 * Login.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.SignInHelper.openMainMenu;
import static com.renvozo.app.ui.SignInHelper.tapRow;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainMenusShowTheirPendingCountsAndASubMenuTapClearsItsBadge() {
        XmppSideMenuActivityWithDrawer main = SignInHelper.signIn("CLIENT1", "Client@123");
        ListView sideMenu = main.findViewById(R.id.left_drawer);
        // The home grid and the side drawer must list the same titles in the same order.
        assertEquals(texts((GridView) main.findViewById(R.id.home_gridview), R.id.menu_title), texts(sideMenu, R.id.menu_title));
        assertEquals("3", texts(sideMenu, R.id.menu_badge).get(0));

        openMainMenu(main, "Reports");
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof SubMenuFragment);
        ListView subMenus = shown.getView().findViewById(R.id.subMenulistView);
        // Row index 4 is the fifth sub-menu row; it must be Contract Notes with one pending item.
        assertEquals("Contract Notes", texts(subMenus, R.id.menuitem).get(4));
        assertEquals("1", texts(subMenus, R.id.notificationindex_submenu).get(4));

        tapRow(subMenus, "Contract Notes");
        assertEquals(ContractNoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // getView with a null convertView builds a fresh row from the adapter, so the check reads
        // the adapter's current badge state.
        assertEquals(View.GONE, subMenus.getAdapter().getView(4, null, subMenus).findViewById(R.id.notificationindex_submenu).getVisibility());
        // Opening Contract Notes takes its one item off the drawer count, which goes from 3 to 2.
        assertEquals("2", texts(sideMenu, R.id.menu_badge).get(0));
    }

    @Test
    public void logoutTellsTheBackOfficeClearsTheUserAndShowsLogin() {
        XmppSideMenuActivityWithDrawer main = SignInHelper.signIn("CLIENT2", "Client@456");
        // The signed-in map is kept before logout clears it, so its session key can be tried again
        // afterwards.
        HashMap<String, String> signedIn = ConstantData.MSFLUserData.UserHashMap;

        openMainMenu(main, "Logout");
        Login login = SignInHelper.openLogin(shadowOf(main).getNextStartedActivity());
        // The sign-out finishes asynchronously, and MSFLUserData becoming null marks its end.
        waitUntil("the sign-out", () -> ConstantData.MSFLUserData == null);

        assertTrue(main.isFinishing());
        assertTrue(login.findViewById(R.id.button1).isShown());
        // Reloading through getData still gives null, so logout cleared the user as stored as well
        // as the field.
        ConstantData.getData(login);
        assertNull(ConstantData.MSFLUserData);
        // The old map is put back only to send its session key again; AuthenticationFalse shows it
        // is no longer accepted.
        ConstantData.MSFLUserData = new UserData();
        ConstantData.MSFLUserData.UserHashMap = signedIn;
        assertEquals("AuthenticationFalse", new UserFunctions().loadSideMenu());
        // The field is reset so later tests start with no user signed in.
        ConstantData.MSFLUserData = null;
    }

    @Test
    public void contactUsShowsItsText() {
        XmppSideMenuActivityWithDrawer main = SignInHelper.signIn("DEALER1", "Dealer@123");

        openMainMenu(main, "Contact Us");

        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof ContactUsFragment);
        assertTrue(shown.getView().isShown());
        assertEquals("Contact Us", ((TextView) shown.getView().findViewById(R.id.textView1)).getText().toString());

        // the screen turned: the activity is made again, and the text with it
        ActivityController<XmppSideMenuActivityWithDrawer> turned = SignInHelper.turnable(main);
        // Opening Contact Us before recreate() makes the rebuilt activity restore that fragment
        // and its text.
        openMainMenu(turned.get(), "Contact Us");
        turned.recreate();
        Fragment again = turned.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("Contact Us", ((TextView) again.getView().findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void aStaleSessionKeySendsTheUserBackToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        ConstantData.MSFLUserData = new UserData();
        ConstantData.MSFLUserData.UserHashMap = new HashMap<>();
        ConstantData.MSFLUserData.UserHashMap.put("UserId", "CLIENT2");
        ConstantData.MSFLUserData.UserHashMap.put("ObjSec", "stale");
        ConstantData.MSFLUserData.UserHashMap.put("MobileUserCategoryID", "1");
        // The user is stored with a stale ObjSec and the field is then cleared, so the activity
        // has to load this user from what was stored.
        ConstantData.setUserData(app);
        ConstantData.MSFLUserData = null;

        XmppSideMenuActivityWithDrawer main = Robolectric.buildActivity(XmppSideMenuActivityWithDrawer.class).setup().get();
        waitUntil("the session dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("your session has timed out", shadowOf(expired).getMessage().toString());
        // Tapping OK and then idling lets the queued work run before the started activity is read.
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignInHelper.idle();

        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the dialog, getData finds no user, so the stale user was removed from storage too.
        ConstantData.getData(app);
        assertNull(ConstantData.MSFLUserData);
    }
}
