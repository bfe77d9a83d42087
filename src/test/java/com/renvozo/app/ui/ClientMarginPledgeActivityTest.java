/*
 * Opens Reports > Margin Pledge as signed-in users and checks what the screen's WebView loads or
 * which alert it shows. For a user with a demat account, the page address carries DPId, BOId and a
 * Token, and the Token is matched only by its shape. The second test rebuilds the activity from a
 * copy of its intent with a replaced "api" extra, so the request either fails or is refused. It
 * then checks the alert, and whether the progress dialog is gone, through the helpers' alert and
 * busy.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.busy;
import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ClientMarginPledgeActivityTest {

    @Test
    public void thePledgePageOfTheUsersDematAccountOpens() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "Reports", "Margin Pledge");
        ClientMarginPledgeActivity pledge = next(main, ClientMarginPledgeActivity.class);
        WebView webView = pledge.findViewById(R.id.web_view);
        // The address is set only once the request behind the screen answers, so the test waits
        // for any URL before checking it.
        waitUntil("the pledge page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The token is checked only for its form: sixteen lowercase hex digits.
        assertTrue(url, url.matches("https://portal\\.service\\.example/MarginPledge/Pledge\\.aspx\\?DPId=IN300214&BOId=10457832&Token=[0-9a-f]{16}"));
        assertEquals("Margin Pledge", ((TextView) pledge.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A user without a demat account gets no address, and a request that fails gets the same message. */
    @Test
    public void noPageAddressOrAFailedRequestSaysSomethingWentWrong() {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT2", "Client@456");
        openSubMenu(main, "Reports", "Margin Pledge");
        ClientMarginPledgeActivity pledge = next(main, ClientMarginPledgeActivity.class);
        // This user has no demat account, so the screen opened from the menu already gives the
        // alert.
        assertSomethingWentWrong(pledge);

        // Copies the menu's intent so every other extra stays the same and only the request
        // address changes.
        Intent unreachable = new Intent(pledge.getIntent())
                .putExtra("api", "https://unreachable.example/MobileApplicationAPI/ClientAPI/ClientMarginPledge.aspx");
        // setup runs the activity through to resumed; the unreachable host makes the request fail
        // and gives the same alert.
        assertSomethingWentWrong(Robolectric.buildActivity(ClientMarginPledgeActivity.class, unreachable).setup().get());

        // a request the server refuses takes the progress away too (it may already be gone once the screen is set up)
        Intent refused = new Intent(pledge.getIntent()).putExtra("api", "https://portal.service.example/NoSuchPage.aspx");
        ClientMarginPledgeActivity notFound = Robolectric.buildActivity(ClientMarginPledgeActivity.class, refused).setup().get();
        // Only the progress is checked here; no alert is expected.
        waitUntil("the progress gone", () -> !busy(notFound));
    }

    /** The alert, with the progress gone; its Ok closes it. */
    private static void assertSomethingWentWrong(ClientMarginPledgeActivity pledge) {
        // busy ignores AlertDialogs, so the alert does not affect the check below. The click
        // closes the alert before the next activity is built.
        SignInHelper.alert("Something went wrong.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(busy(pledge));
    }
}
