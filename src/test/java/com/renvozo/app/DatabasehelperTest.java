package com.renvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.app.entity.TextMessage;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat database's queries over the shipped template (asset ChatStorage.sqlite, copied per user).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabasehelperTest {
    private static final String PEER = "client1@203.0.113.10", OTHER = "client2@203.0.113.10";

    @Before
    public void signedIn() {
        ConstantData.MSFLUserData = new UserData();
        ConstantData.MSFLUserData.UserHashMap = new HashMap<String, String>();
        ConstantData.MSFLUserData.UserHashMap.put("UserId", "DEALER1");
        ConstantData.myDbHelper = null;
        ConstantData.initDataBase(RuntimeEnvironment.getApplication());
    }

    private static TextMessage message(String mid, String jid, boolean in, String content) {
        TextMessage message = new TextMessage();
        message.mid = mid;
        message.contactJid = jid;
        message.direction = in;
        message.type = "text";
        message.content = content;
        message.datetime = "2024-05-03 10:0" + mid.charAt(mid.length() - 1) + ":00";
        message.status = "new";
        message.Sender = in ? "Asha Mehta" : "Neha Shah";
        message.Duration = "0";
        message.UploadStatus = in ? "Yes" : "No";
        message.content_download = "/sdcard/x" + mid;
        message.Size = "1.5 KB";
        return message;
    }

    @Test
    public void storedMessageIsReadBackFieldByFieldInTheTemplatesColumnOrder() {
        ConstantData.myDbHelper.addNewMessage(message("1714730000001", PEER.toUpperCase(), true, "Hello"));

        TextMessage read = ConstantData.getAllMessageOfjId(RuntimeEnvironment.getApplication(), PEER, 1).get(0);
        assertEquals("1714730000001", read.mid);
        assertEquals(PEER, read.contactJid);
        assertTrue(read.direction);
        assertEquals("Hello", read.content);
        assertEquals("2024-05-03 10:01:00", read.datetime);
        assertEquals("new", read.status);
        assertEquals("text", read.type);
        assertEquals("Asha Mehta", read.Sender);
        assertEquals("DEALER1", read.Me);
        assertEquals("0", read.Duration);
        assertEquals("Yes", read.UploadStatus);
        assertEquals("/sdcard/x1714730000001", read.content_download);
        assertEquals("1.5 KB", read.Size);
    }

    @Test
    public void lastMessageIsTheNewestOfTheChatAndOfTheWholeDatabase() {
        ConstantData.myDbHelper.addNewMessage(message("1714730000001", PEER, true, "first"));
        ConstantData.myDbHelper.addNewMessage(message("1714730000003", OTHER, false, "newest"));
        ConstantData.myDbHelper.addNewMessage(message("1714730000002", PEER, false, "second"));

        assertEquals("second", ConstantData.getlastMessageOfjId(RuntimeEnvironment.getApplication(), PEER).content);
        assertEquals("newest", ConstantData.getlastMessageOfdatabase(RuntimeEnvironment.getApplication()).content);
    }

    @Test
    public void unreadCountsReceiptsAndReadMarksKeepToTheSignedInUsersChat() {
        Databasehelper dealer = ConstantData.myDbHelper;
        dealer.addNewMessage(message("1714730000001", PEER, true, "one"));
        dealer.addNewMessage(message("1714730000002", PEER, true, "two"));
        dealer.addNewMessage(message("1714730000003", OTHER, false, "three"));
        ConstantData.MSFLUserData.UserHashMap.put("UserId", "DEALER2");
        dealer.addNewMessage(message("1714730000003", OTHER, false, "another user's"));
        ConstantData.MSFLUserData.UserHashMap.put("UserId", "DEALER1");

        assertEquals("2", dealer.getAllchatlistnotificationcount().get(PEER));
        assertEquals(3, dealer.getAllnewchatnotificationcountformainmenu());
        assertEquals(2, dealer.getAllunreadmsggroupcount());
        dealer.MsgID_upload_updated("1714730000003", "Yes");
        assertEquals("Yes", dealer.getlastTextMessages(OTHER).UploadStatus);
        ConstantData.MSFLUserData.UserHashMap.put("UserId", "DEALER2");
        assertEquals("No", dealer.getlastTextMessages(OTHER).UploadStatus);
        ConstantData.MSFLUserData.UserHashMap.put("UserId", "DEALER1");

        ConstantData.messagedataupdated_constant(RuntimeEnvironment.getApplication(), PEER);
        assertEquals("0", dealer.getAllchatlistnotificationcount().get(PEER));
        assertEquals(1, dealer.getAllnewchatnotificationcountformainmenu());
        assertFalse(dealer.getNotificationMsgStr().contains("one"));
    }
}
