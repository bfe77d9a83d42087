package com.renvozo.app.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.app.R;
import com.renvozo.app.entity.MenuObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The report tests' way in: signs in at Login against the back-office stand-in, and opens a sub-menu of the main
 * screen as a person taps it.
 */
class FromLogin {
    /** What an app thread threw and nothing caught: on a device, that ends the app. */
    private static Throwable crash;

    static {
        // Retrofit hands its answers to the main thread on Android, which it knows by the VM's name, once a class loader
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    /** Lets the main looper run (its clock 20 ms on a turn) until the value is there (non-null and not false), for up to 20 s. */
    static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            T got = value.get();
            if (got != null && !Boolean.FALSE.equals(got)) {
                return got;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Whether the activity shows a progress dialog (one of its dialogs that is no AlertDialog). */
    static boolean busy(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && !(dialog instanceof AlertDialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Waits, as a person does, until the activity's progress dialog is gone. */
    static void settled(Activity activity) {
        waitFor(() -> !busy(activity));
    }

    /** The activity that this one started next, created and shown. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the user in at Login and returns the main screen with its menus loaded. */
    static XmppSideMenuActivityWithDrawer signIn(String userId, String password) {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText(userId);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.button1).performClick();
        XmppSideMenuActivityWithDrawer main = next(login, XmppSideMenuActivityWithDrawer.class);
        waitFor(() -> main.mainMenu.size() > 1);
        return main;
    }

    /** Taps the row of the list in the dialog shown last whose text is text. */
    static void pick(String text) {
        ListView list = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            if (hasText(view, text)) {
                list.performItemClick(view, row, row);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Whether the view or one of its children shows the text. */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the main menu mainMenuId on the home grid, then its sub-menu subMenuId. */
    static void openSubMenu(XmppSideMenuActivityWithDrawer main, String mainMenuId, String subMenuId) {
        GridView grid = main.findViewById(R.id.home_gridview);
        int menu = 0;
        while (!mainMenuId.equals(main.mainMenu.get(menu).getMainMenuID())) {
            menu++;
        }
        grid.performItemClick(null, menu, menu);
        List<MenuObject> subMenus = main.mainMenu.get(menu).getChildren();
        int sub = 0;
        while (!subMenuId.equals(subMenus.get(sub).getSubMenuID())) {
            sub++;
        }
        ListView list = waitFor(() -> main.findViewById(R.id.subMenulistView));
        int row = sub + (list.getAdapter().getCount() > subMenus.size() ? 1 : 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
