package com.renvozo.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvozo.app.R;

import org.robolectric.shadows.ShadowDialog;

/**
 * The report screens' tests beside SignInHelper: progress dialogs, sub-menus by their titles, and picking a date or
 * from a dialog's list.
 */
class FromLogin {
    /** Whether the activity shows a progress dialog (one of its dialogs that is no AlertDialog). */
    static boolean busy(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context may wrap the activity, so base contexts are unwrapped until the
            // activity or a context that is no wrapper is reached.
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Alerts are left out so that an error alert is not taken for progress; isShowing
            // leaves out shown dialogs since dismissed.
            if (context == activity && !(dialog instanceof AlertDialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Waits, as a person does, until the activity's progress dialog is gone. */
    static void settled(Activity activity) {
        SignInHelper.waitUntil("the progress to go", () -> !busy(activity));
    }

    /** Opens the sub-menu of the main menu as a person taps them, by their titles. */
    static void openSubMenu(XmppSideMenuActivityWithDrawer main, String mainMenu, String subMenu) {
        SignInHelper.openMainMenu(main, mainMenu);
        SignInHelper.tapRow(main.findViewById(R.id.subMenulistView), subMenu);
    }

    /** Taps the date field and sets that date (month from 0) in the picker that it opens. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0 as in Calendar: 0 is January.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the picker's listener posts before the caller checks anything.
        SignInHelper.idle();
    }

    /** Taps the row of the list in the dialog shown last that shows the text. */
    static void pick(String text) {
        // The list sits deep in the dialog's window, so the first ListView found depth-first is
        // taken.
        SignInHelper.tapRow(firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), text);
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first in child order; null when no ListView is below the view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
