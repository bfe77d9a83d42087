package com.renvozo.app.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app as a user meets it, from Login, against the back-office stand-in. The app's
 * worker threads talk to the stand-in over HTTPS, so each step waits for its result on the main looper.
 */
final class SignInSteps {

    /** Login as the intent starts it, once the push token is there. */
    static Login openLogin(Intent intent) {
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        waitFor(() -> ConstantData.TOKEN != null);
        return login;
    }

    static void tapLogin(Login login, String userId, String password) {
        ((EditText) login.findViewById(R.id.editText1)).setText(userId);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.button1).performClick();
    }

    /** Signs in on the Login given and opens the main screen that it starts, once its menus are loaded. */
    static XmppSideMenuActivityWithDrawer signIn(Login login, String userId, String password) {
        tapLogin(login, userId, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        XmppSideMenuActivityWithDrawer main = Robolectric.buildActivity(XmppSideMenuActivityWithDrawer.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> main.mainMenu.size() > 1);
        return main;
    }

    static XmppSideMenuActivityWithDrawer signIn(String userId, String password) {
        return signIn(openLogin(new Intent()), userId, password);
    }

    /** Taps the row of the list (grid, side menu, sub-menus) that shows the text. */
    static void tap(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            TextView title = row.findViewById(list.getId() == R.id.subMenulistView ? R.id.menuitem : R.id.menu_title);
            if (text.equals(title.getText().toString())) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail(text + " is not in the list");
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts that the list's rows show in the view textId. */
    static List<String> texts(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until done holds, for 20 s at most. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
