/*
 * Robolectric tests that sign in through SignInHelper, open the Downloads main menu and check the
 * file list of the signed-in user's category. The first test waits for the list, taps a file's
 * button to save it to external storage, and checks the saved bytes against the source file. It
 * then taps the same button to get a view intent for the saved file, and rebuilds the activity to
 * check that the list loads again. The second test ends the session before opening Downloads and
 * expects the session dialog to lead back to Login.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.SignInHelper.endSession;
import static com.renvozo.app.ui.SignInHelper.openMainMenu;
import static com.renvozo.app.ui.SignInHelper.row;
import static com.renvozo.app.ui.SignInHelper.screen;
import static com.renvozo.app.ui.SignInHelper.sessionDialogReturnsToLogin;
import static com.renvozo.app.ui.SignInHelper.shownRows;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.TextView;

import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Downloads from Login against the back-office stand-in: the files of the user's category, downloaded and then viewed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Test
    public void theCategorysFilesDownloadAndThenOpen() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "msfl/Downloads/TariffSheet.pdf");
        // Deleting any copy left by an earlier run means the bytes compared below can only come
        // from this run's download.
        saved.delete();
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openMainMenu(main, "Downloads");
        AbsListView rows = screen(main, DownloadFilesListFragment.class).getView().findViewById(R.id.subMenulistView);
        // The rows are polled for rather than read at once, since the list is filled after the
        // screen opens.
        waitUntil("the files of category 1", () -> shownRows(rows).size() == 2);
        // Each expected entry holds the row's texts in order, separated by "|"; both buttons still
        // read Download because nothing has been saved yet.
        assertEquals(Arrays.asList("1|Download|Tariff Sheet|02/11/2026-PDF-738 B|",
                "2|Download|Bank Details for Payments|20/10/2026-TXT-264 B|"), shownRows(rows));

        TextView tariff = row(rows, "Tariff Sheet").findViewById(R.id.textfile_download);
        tariff.performClick();
        // The row is looked up again on each poll, so the label checked is the one currently shown
        // rather than the one from the first lookup.
        waitUntil("the file saved", () -> "View".equals(((TextView) row(rows, "Tariff Sheet").findViewById(R.id.textfile_download)).getText().toString().trim()));
        // The saved file must match the source file byte for byte, not just in name or size.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/backoffice/data/downloads/Client/TariffSheet.pdf")), Files.readAllBytes(saved.toPath()));

        // The second tap on the same button, which now reads View, must open the saved file and
        // not start another download.
        row(rows, "Tariff Sheet").findViewById(R.id.textfile_download).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent points at the file on disk, so its URI has to equal the URI built from the
        // same File.
        assertEquals(Uri.fromFile(saved), view.getData());
        assertEquals("application/pdf", view.getType());

        // the screen turned: the activity is made again, and the downloads with it
        ActivityController<XmppSideMenuActivityWithDrawer> turned = SignInHelper.turnable(main);
        // Downloads is opened before recreate() so that the rebuilt activity restores this screen
        // and must load its rows again.
        openMainMenu(turned.get(), "Downloads");
        turned.recreate();
        AbsListView again = screen(turned.get(), DownloadFilesListFragment.class).getView().findViewById(R.id.subMenulistView);
        waitUntil("the files again", () -> shownRows(again).size() == 2);
    }

    @Test
    public void aStaleSessionGivesTheSessionDialogAndLogin() throws Exception {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT2", "Client@456");
        // The session is ended after sign-in succeeded, so only the menu request that follows
        // meets the dead session.
        endSession();
        openMainMenu(main, "Downloads");
        sessionDialogReturnsToLogin(main, "Please login again.");
    }
}
