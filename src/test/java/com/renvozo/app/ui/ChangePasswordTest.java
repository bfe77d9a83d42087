/*
 * Drives the Change Password screen from a signed-in main screen by typing the old, new and
 * confirm passwords and reading the alert that answers each tap. One test changes the password on
 * the server, checks that the user data is cleared, and checks that at Login only the new password
 * works. The other test walks through each local validation message and then the server's refusal
 * of a wrong old password. An answer is detected when the latest AlertDialog changes identity, so
 * each attempt must raise a new dialog.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /** Opens Change Password from the main screen's grid. */
    private static View open(XmppSideMenuActivityWithDrawer main) {
        SignInHelper.openMainMenu(main, "Change Password");
        // The tap on the grid places a fragment in content_frame, and its view holds every field
        // used below.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Types the three passwords, taps the button and waits for the message that answers it. */
    private static String change(View screen, String old, String password, String confirm) {
        // The dialog shown before the tap is kept so the wait can tell a new answer from the
        // previous one. Comparing by identity rather than by message text means two answers with
        // the same text still wait for the second dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.change_password_button).performClick();
        waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aNewPasswordIsChangedOnTheServerAndOnlyItSignsInAgain() {
        XmppSideMenuActivityWithDrawer main = SignInHelper.signIn("CLIENT3", "Client@789");
        View screen = open(main);

        assertEquals("Password changed successfully, Please Login with new password.",
                change(screen, "Client@789", "Rohan#2024", "Rohan#2024"));
        // The positive button of the success alert signs the user out; idle lets that finish
        // before the checks run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignInHelper.idle();
        assertNull(ConstantData.MSFLUserData);
        // The activity started by signing out is opened as Login, so the test goes on from there.
        Login login = SignInHelper.openLogin(shadowOf(main).getNextStartedActivity());

        // The old password is now refused, with a toast rather than an alert.
        SignInHelper.tapLogin(login, "CLIENT3", "Client@789");
        waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter correct username & password", ShadowToast.getTextOfLatestToast());
        SignInHelper.signIn(login, "CLIENT3", "Rohan#2024");
        assertEquals("Rohan Iyer", ConstantData.MSFLUserData.getValueForKey("MobileLoginUserName"));
    }

    @Test
    public void badNewPasswordsAreRefusedLocallyAndAWrongOldOneByTheServer() {
        View screen = open(SignInHelper.signIn("CLIENT2", "Client@456"));

        assertEquals("Please fill all Password !!!", change(screen, "Client@456", "", ""));
        // Differs from the old password only in the case of its first letter, yet still counts as
        // the same, so the comparison ignores case.
        assertEquals("Old Password & New Password Not Allow Same !!!", change(screen, "Client@456", "client@456", "client@456"));
        assertEquals("New & New Confirm Password Are Not Match !!!", change(screen, "Client@456", "Vikram@2024", "Vikram@2025"));
        // Six characters, below the lower bound of 8.
        assertEquals("Password Length Between 8-15 Charactor!!!", change(screen, "Client@456", "Vik@24", "Vik@24"));
        // Twelve letters and no digit: the length is right but the characters are not
        // alphanumeric.
        assertEquals("Password should be Alpha-Numeric,Special Charactor May Allowed(-_@#!$).!!!",
                change(screen, "Client@456", "VikramRaoXyz", "VikramRaoXyz"));
        // Every local rule passes here, so the refusal can only come from the server, because the
        // old password is wrong.
        assertEquals("Old password is not correct.", change(screen, "Client@654", "Vikram@2024", "Vikram@2024"));
        SignInHelper.signIn("CLIENT2", "Client@456"); // its password is still the old one
    }
}
