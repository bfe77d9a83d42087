package com.renvozo.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test helper: drives the app from Login against the back-office stand-in, waits for its worker
 * threads by running the main looper, and finds rows, texts and dialogs on the screen.
 */
public class SignInHelper {

    /** Signs in at Login with a stand-in user and returns the main screen once its menus are shown. */
    public static XmppSideMenuActivityWithDrawer signIn(String userId, String password) {
        ConstantData.clearUserData(RuntimeEnvironment.getApplication());
        return signIn(openLogin(new Intent()), userId, password);
    }

    /** Login as the intent starts it, once the push token is there. */
    public static Login openLogin(Intent intent) {
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        waitUntil("the push token", () -> ConstantData.TOKEN != null);
        return login;
    }

    public static void tapLogin(Login login, String userId, String password) {
        ((EditText) login.findViewById(R.id.editText1)).setText(userId);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.button1).performClick();
    }

    /** Signs in on that Login and returns the main screen that it starts, once its menus are shown. */
    public static XmppSideMenuActivityWithDrawer signIn(Login login, String userId, String password) {
        tapLogin(login, userId, password);
        XmppSideMenuActivityWithDrawer main = next(login, XmppSideMenuActivityWithDrawer.class);
        waitUntil("the menus", () -> main.mainMenu.size() > 1);
        return main;
    }

    /** The activity that this one started next, once started, checked to be of that type, created and shown. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The main screen made again from that one's intent, with its controller so that a test can turn the screen, once its menus are shown. */
    public static ActivityController<XmppSideMenuActivityWithDrawer> turnable(XmppSideMenuActivityWithDrawer main) {
        ActivityController<XmppSideMenuActivityWithDrawer> controller = Robolectric.buildActivity(XmppSideMenuActivityWithDrawer.class, main.getIntent()).setup();
        waitUntil("the menus", () -> controller.get().mainMenu.size() > 1);
        return controller;
    }

    /** Opens the main menu of that title from the home grid. */
    public static void openMainMenu(XmppSideMenuActivityWithDrawer main, String title) {
        tapRow(main.findViewById(R.id.home_gridview), title);
    }

    /** Taps the row of a list (or grid) on screen that shows the text. */
    public static void tapRow(View list, String text) {
        AbsListView rows = (AbsListView) list;
        waitUntil("a row showing " + text, () -> row(rows, text) != null);
        View row = row(rows, text);
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        idle();
    }

    /** The row of the list that shows the text, scrolled to, or null. */
    public static View row(AbsListView rows, String text) {
        for (int position = -1; position < rows.getCount(); position++) {
            if (position >= 0) {
                rows.setSelection(position);
                idle();
            }
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i)).contains(text)) {
                    return rows.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Each text that a view and its children show, trimmed and followed by '|'. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.append(((TextView) view).getText().toString().trim()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The texts that the list's rows show in the view textId. */
    public static List<String> texts(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The texts of every row of the list, scrolled through; blank rows left out. */
    public static List<String> shownRows(AbsListView rows) {
        List<String> shown = new ArrayList<>();
        for (int position = 0; position < rows.getCount(); position++) {
            rows.setSelection(position);
            idle();
            String text = texts(rows.getChildAt(position - rows.getFirstVisiblePosition()));
            if (!text.isEmpty()) {
                shown.add(text);
            }
        }
        return shown;
    }

    /** The screen (fragment) shown over the home grid, once it is of that type. */
    public static <T extends Fragment> T screen(XmppSideMenuActivityWithDrawer main, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Waits for the alert dialog shown last to hold the message, and returns it. */
    public static AlertDialog alert(String message) {
        waitUntil("an alert saying " + message, () -> {
            Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The session has timed out: checks the app's dialog, presses its button and checks that the screen goes to Login. */
    public static void sessionDialogReturnsToLogin(Activity screen, String title) {
        AlertDialog dialog = alert("your session has timed out");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(title));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(null, ConstantData.MSFLUserData);
    }

    /** Ends the app's session at the back office, as a time-out there would (SOAP UserLogout). */
    public static void endSession() throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(
                "https://backoffice.example/MobileApplicationAPI/services/AppService.asmx").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<UserLogout xmlns=\"http://tempuri.org/\"><_UserId>" + ConstantData.MSFLUserData.getValueForKey("UserId")
                    + "</_UserId><strObj>" + ConstantData.MSFLUserData.getValueForKey("ObjSec") + "</strObj></UserLogout>"
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** Types the text into the main screen's toolbar search. */
    public static void search(XmppSideMenuActivityWithDrawer main, String text) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.item_search).getActionView()).setQuery(text, false);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock 20 ms on a turn, until done, for up to 20 seconds. */
    public static void waitUntil(String what, BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
