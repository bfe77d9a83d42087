/*
 * Walks one client through intraday registration and then deactivation from the main menu. OTPs
 * are read back from the outbox file: otp scans the lines from the end for the last one addressed
 * to MOBILE and takes the six characters after its prefix. The register path first sends a wrong
 * code, made by raising the first digit, to see the error, and then sends the right one. Reopening
 * the screen shows the registered state, and deactivating needs a fresh OTP.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.SignInHelper.openMainMenu;
import static com.renvozo.app.ui.SignInHelper.screen;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Intraday registration from Login against the back-office stand-in, which sends its OTPs to the client's mobile by
 * writing them to target/backoffice-outbox.txt: a client registers, and then, registered, deactivates.
 */
@RunWith(RobolectricTestRunner.class)
public class IntradayRegistrationTest {

    /**
     * The client's mobile number, used both to find the OTP lines and in the texts the screens
     * show.
     */
    private static final String MOBILE = "9800000101";

    /** The last OTP that the back office sent to the mobile. */
    private static String otp() throws Exception {
        // The file is read again on each call, so the OTP sent most recently is seen.
        List<String> sms = Files.readAllLines(Path.of("target/backoffice-outbox.txt"));
        // The loop has no end condition: if no line is addressed to the mobile, i drops below zero
        // and get throws, which fails the test.
        for (int i = sms.size() - 1; ; i--) {
            if (sms.get(i).startsWith("To " + MOBILE + ": ")) {
                // Takes exactly six characters after the "To <mobile>: " prefix, so the OTP must
                // be six characters long.
                return sms.get(i).substring(("To " + MOBILE + ": ").length(), ("To " + MOBILE + ": ").length() + 6);
            }
        }
    }

    private static void verify(View screen, String otp) {
        ((EditText) screen.findViewById(R.id.edtOtp)).setText(otp);
        screen.findViewById(R.id.txtVerify).performClick();
    }

    private static void waitFor(View screen, int panel, String text) {
        // Waits until the panel is shown and its joined texts contain the text; isShown is checked
        // because a hidden panel may still hold the text.
        waitUntil(text, () -> screen.findViewById(panel).isShown() && texts(screen.findViewById(panel)).contains(text));
    }

    @Test
    public void aClientRegistersWithTheOtpSentAndThenSeesTheDeactivatePath() throws Exception {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openMainMenu(main, "Intraday Registration");
        View screen = screen(main, IntradayRegistrationFragment.class).getView();
        // The confirmation panel comes first; accepting it shows the registration details.
        waitUntil("the confirmation", () -> screen.findViewById(R.id.layConfirmation).isShown());
        screen.findViewById(R.id.txtAccept).performClick();
        // Everything from the Register button onward is cut off, so only the client's details
        // before it are compared.
        assertEquals("Mumbai - Fort|C10001|Asha Mehta|asha.mehta@example.com|" + MOBILE + "|NSE, BSE|",
                texts(screen.findViewById(R.id.layIntraDayReg)).replaceAll("Register\\|.*", ""));

        screen.findViewById(R.id.txtRegi).performClick();
        waitFor(screen, R.id.layEnterOtp, "OTP sent to your mobile No " + MOBILE);
        String otp = otp();
        // A wrong OTP of the same length: the first digit is raised by one, with 9 wrapping to 0,
        // so 482913 becomes 582913.
        verify(screen, (char) ('0' + (otp.charAt(0) - '0' + 1) % 10) + otp.substring(1));
        waitFor(screen, R.id.layEnterOtp, "Wrong OTP Please try again");
        // The right code must still be accepted after one wrong try.
        verify(screen, otp);
        waitFor(screen, R.id.laySubmit, "Congrats! Your Mobile No " + MOBILE + "\n Successfully Verified.");
        screen.findViewById(R.id.txtSubmit).performClick();
        waitFor(screen, R.id.laySubmit, "Your request accepted.");

        // Going back and opening the item again rebuilds the screen, which now shows the
        // registered state.
        main.onBackPressed();
        openMainMenu(main, "Intraday Registration");
        View registered = screen(main, IntradayRegistrationFragment.class).getView();
        waitFor(registered, R.id.laySubmit, "You are registered with us.|Deactivate|");
        registered.findViewById(R.id.txtDeactivate).performClick();
        waitFor(registered, R.id.layEnterOtp, "OTP sent to your mobile No " + MOBILE);
        // otp is read again because deactivation sends a new code.
        verify(registered, otp());
        waitFor(registered, R.id.laySubmit, "Press Submit to deactivate your registration.");
        registered.findViewById(R.id.txtSubmit).performClick();
        // Submitting the deactivation brings back the confirmation panel and hides the submit
        // panel.
        waitUntil("the confirmation again", () -> registered.findViewById(R.id.layConfirmation).isShown()
                && !registered.findViewById(R.id.laySubmit).isShown());
    }
}
