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
import android.widget.ListView;

import com.renvozo.app.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The report screens' tests beside SignInHelper: waiting with the main looper's clock running (debounces, scrolling),
 * the activity started next, progress dialogs, and picking from a dialog's list.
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

    /** Signs in at Login (SignInHelper), an app thread's uncaught throwable failing the test as it ends the app on a device. */
    static XmppSideMenuActivityWithDrawer signIn(String userId, String password) {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        return SignInHelper.signIn(userId, password);
    }

    /** Opens the sub-menu of the main menu as a person taps them, by their titles. */
    static void openSubMenu(XmppSideMenuActivityWithDrawer main, String mainMenu, String subMenu) {
        SignInHelper.openMainMenu(main, mainMenu);
        SignInHelper.tapRow(main.findViewById(R.id.subMenulistView), subMenu);
    }

    /** Taps the row of the list in the dialog shown last that shows the text. */
    static void pick(String text) {
        ListView list = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            if (SignInHelper.texts(view).equals(text + "|")) {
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
}
