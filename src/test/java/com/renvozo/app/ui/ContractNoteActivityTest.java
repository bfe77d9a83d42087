/*
 * Follows a contract note from the Reports menu to a saved PDF. The test chooses last financial
 * year, checks the first page of notes and that scrolling loads a second page, opens one note in
 * WebViewActivity, and downloads it. The year comes from FiscalDate, so the expected labels and
 * file names follow the current date. Robolectric's WebView loads nothing, so the test reports the
 * page as finished itself, then mounts storage and grants permissions before tapping download. The
 * saved file under MSFL must match the path of the content URI in the VIEW intent.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ui.FromLogin.openSubMenu;
import static com.renvozo.app.ui.FromLogin.pick;
import static com.renvozo.app.ui.FromLogin.settled;
import static com.renvozo.app.ui.SignInHelper.next;
import static com.renvozo.app.ui.SignInHelper.signIn;
import static com.renvozo.app.ui.SignInHelper.texts;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.utils.FiscalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ContractNoteActivityTest {

    @Test
    public void aNoteOfTheYearOpensAndIsSavedAsAPdf() throws Exception {
        XmppSideMenuActivityWithDrawer main = signIn("CLIENT1", "Client@123");
        openSubMenu(main, "Reports", "Contract Notes");
        ContractNoteActivity notes = next(main, ContractNoteActivity.class);
        RecyclerView list = notes.findViewById(R.id.rv_list);
        // The first load's progress must be gone before the year picker is opened.
        settled(notes);
        // If getFiscalYear returns Y, the year chosen is Y-1 and its label reads "FY (Y-1)-Y".
        int year = new FiscalDate(Calendar.getInstance()).getFiscalYear() - 1;
        notes.findViewById(R.id.yearLayout).performClick();
        pick("FY " + year + "-" + (year + 1));
        // The first page holds ten notes; getChildCount > 0 makes sure rows are laid out before
        // children are read.
        waitUntil("the year's notes", () -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertEquals("BSE Cash 03-04-" + year + "|View|", texts(list.getChildAt(0)));
        assertEquals("NSE Cash 03-04-" + year + "|View|", texts(list.getChildAt(1)));
        // Scrolling to the last of the ten rows loads the next page, bringing the count to 17, so
        // the second page adds seven.
        list.smoothScrollToPosition(9);
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 17);

        // Goes back to the top because row 1 may have been recycled during the scroll and have no
        // view holder.
        list.scrollToPosition(1);
        waitUntil("the second note", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_download).performClick();
        WebViewActivity page = next(notes, WebViewActivity.class);
        WebView webView = page.findViewById(R.id.web_view);
        // The file name is CN_, the client id and the note's date in yyyyMMdd order. The folder is
        // the row's label URL-encoded with spaces as %20. ObjSec is read from the signed-in user's
        // data.
        assertEquals("https://backoffice.example/MobileApplicationAPI/ClientAPI/DownloadContractNote.aspx"
                + "?fileName=CN_CLIENT1_" + year + "0403.html&folder=NSE%20Cash%2003-04-" + year + "&UserId=CLIENT1&ObjSec="
                + ConstantData.MSFLUserData.getValueForKey("ObjSec"), shadowOf(webView).getLastLoadedUrl());

        // the WebView here loads nothing: the page is reported finished as the engine would
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // a device whose storage is mounted, and whose user grants the storage permissions
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This download button belongs to the web page screen, not to the list row tapped earlier.
        page.findViewById(R.id.tv_download).performClick();
        SignInHelper.alert("Do you want to open the pdf file?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInHelper.idle();

        // Confirming the alert starts a VIEW intent for the saved file.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is handed out through a content URI under the app's provider authority.
        assertEquals("com.renvozo.app.provider", view.getData().getAuthority());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MSFL").listFiles();
        // Exactly one file sits in MSFL: the note just saved.
        assertEquals(1, saved.length);
        // The URI path maps external_files to the external storage root, so MSFL/<name> must match
        // the saved file.
        assertEquals("/external_files/MSFL/" + saved[0].getName(), view.getData().getPath());
        // ISO-8859-1 maps every byte to one char, so the raw bytes can be compared with the PDF
        // header.
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
    }
}
