/*
 * Checks Login from launch to the main screen. The launcher intent points at Login, and the push
 * token is fetched on setup. Right credentials open the main screen with the user's menus, while
 * empty or wrong ones are refused. Forgot password hands an address to the browser. The first test
 * clears ConstantData.TOKEN before building Login, so a non-null value afterwards can only come
 * from that setup.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.SignInHelper.openLogin;
import static com.renvozo.app.ui.SignInHelper.tapLogin;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void appStartsAtLoginWithItsFieldsAndFetchesThePushToken() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The app's launch intent must resolve to Login.
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        // TOKEN is static and shared across tests, so it is cleared here for the next assertion to
        // prove that Login set it.
        ConstantData.TOKEN = null;

        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();

        for (int id : new int[]{R.id.editText1, R.id.editText2, R.id.button1, R.id.forgot_set_password}) {
            assertTrue(login.findViewById(id).isShown());
        }
        assertNotNull(ConstantData.TOKEN);
        // The stored token must match what getTokenId returns for this context.
        assertEquals(ConstantData.TOKEN, ConstantData.getTokenId(login));
    }

    @Test
    public void rightIdAndPasswordOpenTheMainScreenWithTheUsersMenus() {
        XmppSideMenuActivityWithDrawer main = SignInHelper.signIn("DEALER1", "Dealer@123");

        assertEquals("Neha Shah", ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName"));
        // The dealer's menu titles in grid order; Reports is not among them.
        assertEquals(Arrays.asList("Depository", "Broadcast Groups", "Chat", "Downloads", "Change Password", "Contact Us", "Logout"),
                SignInHelper.texts((GridView) main.findViewById(R.id.home_gridview), R.id.menu_title));
    }

    @Test
    public void emptyIdEmptyPasswordAndAWrongPasswordAreRefused() {
        Login login = openLogin(new Intent());

        // An empty id gets an alert, read right away without waiting, so the alert is raised on
        // the tap itself.
        tapLogin(login, "", "Client@456");
        assertEquals("Please enter UserId", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tapLogin(login, "CLIENT2", "");
        assertEquals("Please enter PassWord", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A wrong password gets a toast instead, and only later, so the test waits for it.
        tapLogin(login, "CLIENT2", "Client@465");
        waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter correct username & password", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensTheBackOfficePageInTheBrowser() {
        Login login = openLogin(new Intent());

        login.findViewById(R.id.forgot_set_password).performClick();

        // The page opens outside the app, as an ACTION_VIEW intent with the address as its data.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://backoffice.brokerapp.example/Backoffice/Login.aspx", browser.getDataString());
    }
}
