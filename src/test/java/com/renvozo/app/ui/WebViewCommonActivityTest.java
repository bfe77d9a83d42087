/*
 * Opens the NSDL / CDSL chooser from both the Reports and the Depository menus. It checks that
 * each choice starts the web screen titled with the depository's name and loading that
 * depository's link from ConstantData.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.pick;
import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewCommonActivityTest {

    /** Both NSDL / CDSL sub-menus, the report one with a link and the depository one without, open the chooser. */
    @Test
    public void theChosenDepositorysSiteOpensUnderItsName() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "Reports", "NSDL / CDSL");
        pick("NSDL");
        assertOpens(next(main, WebViewCommonActivity.class), "NSDL", ConstantData.NSDL_LINK);

        // next takes the next started intent, so this check sees the web screen that the CDSL pick
        // started, not the NSDL one.
        openSubMenu(main, "Depository", "NSDL / CDSL");
        pick("CDSL");
        assertOpens(next(main, WebViewCommonActivity.class), "CDSL", ConstantData.CDSL_LINK);
    }

    /**
     * The title view must read the chosen name, and the WebView's last loaded address, as
     * Robolectric's shadow records it, must equal the link exactly.
     */
    private static void assertOpens(WebViewCommonActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
