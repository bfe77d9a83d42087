/*
 * Runs the chat features end to end: the app is signed in as DEALER1 and talks to a running XMPP
 * server, and each partner account uses its own Smack connection from ChatHost. A test signs in
 * through host, opens a main-menu item ("4" for the chat list, "3" for the broadcast groups), then
 * acts through the views and checks both the screen and what the partner receives. waitFor polls
 * until the app's background work has shown its result. State is shared across calls: the static
 * ConstantData and XmppService fields, the main activity field, and peer, which peerLeaves
 * disconnects after each test.
 */
package com.renvozo.app.ui;

import static com.renvozo.app.ChatHost.row;
import static com.renvozo.app.ChatHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvozo.app.ChatHost;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.entity.CreateGroupMembersObj;
import com.renvozo.app.entity.TextMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import xmpp.Prosody;

/**
 * The chat jobs from Login: DEALER1 of the back-office stand-in on the app, its chat partners CLIENT1..3 (Asha Mehta,
 * Vikram Rao, Rohan Iyer) on their own Smack clients, against prosody; files go through the stand-in's uploader, and
 * DEALER1 (category 2) has the broadcast groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Signs in and opens main-menu items for this test's activity.
     */
    private final ChatHost host = new ChatHost();
    /**
     * The partner connection that peerLeaves closes. A test that closes it earlier sets it to
     * null, or reassigns it before opening another.
     */
    private XMPPConnection peer;
    private XmppSideMenuActivityWithDrawer main;

    @After
    public void peerLeaves() {
        // Ends the partner's session so that no connection outlives its test.
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Signs DEALER1 in and opens the chat list once the session is online and the contacts are there. */
    private void chatList() {
        main = host.signIn("DEALER1", "Dealer@123");
        openChatList();
    }

    /** Opens the chat list once the session is online and the contacts are there. */
    private void openChatList() {
        // After opening the chat list, waits for two things: the state header shows ONLINE, and
        // all three contacts are listed.
        host.openMainMenu(main, "4");
        waitFor("Online", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.ONLINE));
        waitFor("the contacts", () -> contacts().getAdapter().getCount() == 3);
    }

    /** The contacts shown: the chat list, the forward list or a group's picker (made anew when the contacts have loaded). */
    private ListView contacts() {
        // The chat list, the forward list and the group picker all use the id subMenulistView, so
        // this returns whichever of them is showing.
        return main.findViewById(R.id.subMenulistView);
    }

    /**
     * Scans the rows in order and returns the first row whose name matches. A hidden name reads
     * "", so it never matches, and an AssertionError names the contact when no row matches.
     */
    private int position(String name) {
        for (int i = 0; i < contacts().getAdapter().getCount(); i++) {
            if (text(row(contacts(), i).findViewById(R.id.menuitem)).equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /**
     * Reads the given field of that contact's row, with "" when the field is hidden.
     */
    private String contact(String name, int id) {
        return text(row(contacts(), position(name)).findViewById(id));
    }

    private ListView open(String name) {
        // Clicks with the row view, with both the position and the id set to the row's index, then
        // waits for the chat fragment and returns its list of bubbles.
        int position = position(name);
        contacts().performItemClick(row(contacts(), position), position, position);
        waitFor("the chat", () -> ChatHost.shown(main) instanceof ChatingFragment);
        return ChatHost.shown(main).getView().findViewById(R.id.chatlistView);
    }

    /**
     * Reading a hidden view as "" lets assertions treat hidden and empty alike. The cast throws if
     * the view is not a TextView.
     */
    private static String text(View view) {
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static int tick(View row) {
        // The drawable resource id the row's tick image was created from, compared with R.drawable
        // ids.
        return shadowOf(((ImageView) row.findViewById(R.id.message_send_or_not)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the attachment button, then the two choices of its dialogs; returns what the app started for a result. */
    private Intent attach(String kind, String source) {
        // Each of the two dialogs is answered by its label: the buttoncamera button if its text
        // matches the choice, otherwise the buttongallery button. The first choice picks "Photo"
        // or "Video", and the second picks "Gallery" or "Capture".
        main.findViewById(R.id.buttonattachment).performClick();
        for (String choice : new String[] {kind, source}) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            Button first = dialog.findViewById(R.id.buttoncamera);
            (first.getText().toString().equals(choice) ? first : (Button) dialog.findViewById(R.id.buttongallery)).performClick();
        }
        // Returns the intent the app started for a result, so the test can check it and then feed
        // back a result.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** A file of that many bytes on the device's storage. */
    private static File file(String path, int size) throws IOException {
        // Places the file under the device's external storage, creating parent directories as
        // needed.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeds the random bytes with the size, so a file of a given size always has the same
        // content.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private ListView list(int id) {
        return main.findViewById(id);
    }

    /** The names that the list's rows show. */
    private static Set<String> names(ListView list) {
        // A LinkedHashSet keeps the rows' order and drops repeated names. The member-index lookup
        // in the group test relies on that order.
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.menuitem));
        }
        return names;
    }

    /** Taps that item of the contextual menu that the list's checked rows opened. */
    private static void contextual(ListView list, int item) {
        ((ActionMode) ReflectionHelpers.getField(list, "mChoiceActionMode")).getMenu().performIdentifierAction(item, 0);
    }

    private View last(ListView bubbles) {
        // The bubble at the last adapter position, read again on each call so it reflects the
        // latest row.
        return row(bubbles, bubbles.getAdapter().getCount() - 1);
    }

    @Test
    public void sessionRegistersLogsInShowsItsStateAndComesBackAfterADrop() throws Exception {
        // Deletes DEALER1's chat account first, so that signing in must create it again. An
        // XMPPException here means there was no account to delete.
        try {
            ChatHost.peer("DEALER1").getAccountManager().deleteAccount();
        } catch (XMPPException e) {
            // no account yet
        }
        main = host.signIn("DEALER1", "Dealer@123");
        host.openMainMenu(main, "4");
        waitFor("Online", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.ONLINE));
        // The session's full address is DEALER1's JID followed by "/" and a resource.
        assertTrue(XmppService.connection.getUser().startsWith(ChatHost.jid("DEALER1") + "/"));

        // Stopping the XMPP server must turn the state header to OFFLINE.
        Prosody.stop();
        waitFor("Disconnected", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.OFFLINE));
        Prosody.start();
        // Each poll advances the clock by one second, letting the reconnection timers run until
        // the header reads ONLINE again.
        waitFor("Online again", () -> {
            ChatHost.pass(Duration.ofSeconds(1));
            return text(main.findViewById(R.id.chatlist_state)).equals(XmppService.ONLINE);
        });

        // Reporting the mobile network as disconnected and broadcasting the connectivity change
        // must turn the header OFFLINE without the server stopping.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("Disconnected", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.OFFLINE));
        // With Wi-Fi reported as connected, the main looper runs the connectivity broadcast before
        // ChatHost checks the started service.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        host.startedService();
    }

    @Test
    public void chatListShowsEachContactsLastMessageAndUnreadCountAndOpensItsChat() throws Exception {
        // A turnable controller lets the activity be recreated later, as a screen rotation would.
        ActivityController<XmppSideMenuActivityWithDrawer> turned = SignInHelper.turnable(host.signIn("DEALER1", "Dealer@123"));
        main = turned.get();
        openChatList();
        peer = ChatHost.peer("CLIENT2");
        ChatHost.send(peer, "DEALER1", ChatHost.text("Are my shares credited?", "Vikram Rao"));
        // An incoming message raises the partner's unread badge to "1".
        waitFor("the unread message", () -> contact("Vikram Rao", R.id.notificationindex_submenu).equals("1"));
        // Only the end is compared: the last-message line ends with ": " and the text.
        assertTrue(contact("Vikram Rao", R.id.textgrouplastmsg).endsWith(": Are my shares credited?"));
        assertEquals(R.drawable.msg_status_unread, tick(row(contacts(), position("Vikram Rao"))));
        // A contact with no messages shows "No message" and no badge; the hidden badge reads "".
        assertEquals("No message", contact("Asha Mehta", R.id.textgrouplastmsg));
        assertEquals("", contact("Asha Mehta", R.id.notificationindex_submenu));

        // Opening the chat sets the activity's oppositeuser to CLIENT2's JID and puts the
        // contact's name in the title bar.
        open("Vikram Rao");
        assertEquals(ChatHost.jid("CLIENT2"), main.oppositeuser);
        assertEquals("Vikram Rao", XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());

        // the screen turned: the activity is made again, with the chat and the chat list under it
        turned.recreate();
        main = turned.get();
        waitFor("the chat again", () -> ChatHost.shown(main) instanceof ChatingFragment);
        assertEquals(ChatHost.jid("CLIENT2"), main.oppositeuser);
        // Back from the recreated chat gives the chat list with its three contacts loaded again.
        main.OnBackPress();
        waitFor("the chat list again", () -> ChatHost.shown(main) instanceof ChatListFragment && contacts().getAdapter().getCount() == 3);
    }

    @Test
    public void sentTextShowsItsBubbleGoesOutAndGetsItsTicksAndTheStandInIsTold() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT1");
        PacketCollector chats = ChatHost.chats(peer);
        ListView bubbles = open("Asha Mehta");
        // The timestamp makes the text unique, so ChatHost.next finds this message rather than an
        // older one with the same words.
        String content = "Please buy 10 shares " + System.currentTimeMillis();
        ((EditText) main.findViewById(R.id.text)).setText(content);
        main.findViewById(R.id.buttonsend).performClick();
        // Takes the index of the new bubble before any reply arrives, so later checks look at this
        // one message.
        int last = bubbles.getAdapter().getCount() - 1;
        assertEquals(content, text(row(bubbles, last), R.id.textRight));

        // The message body is JSON; convertStringIntoJson reads its content and mid fields.
        Message sent = ChatHost.next(chats, content);
        assertEquals(content, ConstantData.convertStringIntoJson(sent.getBody()).content);
        waitFor("the single tick", () -> tick(row(bubbles, last)) == R.drawable.message_single_tick);
        // The partner's reply "<mid>,RECEIPT" names the message by its mid, and that bubble
        // changes from the single tick to the double tick.
        ChatHost.send(peer, "DEALER1", ConstantData.convertStringIntoJson(sent.getBody()).mid + "," + ChatHost.RECEIPT);
        waitFor("the double tick", () -> tick(row(bubbles, last)) == R.drawable.message_double_tick);
        // Lines are tab-separated: sender, then recipient id in lower case, then text, ending with
        // a newline.
        waitFor("the stand-in told", () -> ChatHost.chatNotifications().contains("DEALER1\tclient1\t" + content + "\n"));
    }

    @Test
    public void receivedTextIsStoredAcknowledgedAndShownInItsChatOrAsUnreadWithANotification() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT1");
        PacketCollector chats = ChatHost.chats(peer);
        String body = ChatHost.text("Contract note sent", "Asha Mehta");
        ChatHost.send(peer, "DEALER1", body);
        // Before showing anything, the app answers an incoming text with "<mid>,RECEIPT" to the
        // sender; the test waits for that reply first.
        ChatHost.next(chats, ConstantData.convertStringIntoJson(body).mid + "," + ChatHost.RECEIPT);
        // With the chat closed, the message appears as an unread badge and as one notification.
        // The notification text is the sender's first name, " : " and the message.
        waitFor("the unread badge", () -> contact("Asha Mehta", R.id.notificationindex_submenu).equals("1"));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Asha : Contract note sent",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // Opening the chat shows the stored message as a single bubble on the left.
        ListView bubbles = open("Asha Mehta");
        waitFor("the message in its chat", () -> bubbles.getAdapter().getCount() == 1);
        assertEquals("Contract note sent", text(row(bubbles, 0), R.id.textLeft));
        // While the chat is open, a new message is added as a second bubble.
        ChatHost.send(peer, "DEALER1", ChatHost.text("Please check", "Asha Mehta"));
        waitFor("the next one in the open chat", () -> bubbles.getAdapter().getCount() == 2
                && text(row(bubbles, 1), R.id.textLeft).equals("Please check"));
    }

    @Test
    @Config(shadows = ChatHost.VideoDecoder.class)
    public void photoVideoAndAudioAreUploadedAndSentAsTheirUrlsWithTicksAndACancelledUploadIsRetried() throws Exception {
        // Every media source reports 65000 ms. 65 seconds is 1 minute 5 seconds, so a video is
        // sent with Duration "1:05".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        chatList();
        peer = ChatHost.peer("CLIENT1");
        PacketCollector chats = ChatHost.chats(peer);
        ListView bubbles = open("Asha Mehta");

        // 10 * 1024 * 1024 + 1 is 10485761 bytes, one byte over the 10 MB limit. Picking it brings
        // up the limit alert and adds no bubble.
        Intent pick = attach("Photo", "Gallery");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ChatHost.picked(file("DCIM/scan.jpg", 10 * 1024 * 1024 + 1))));
        assertEquals("File upload limit is 10MB, so please select file less then 10MB.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, bubbles.getAdapter().getCount());

        Intent capture = attach("Photo", "Capture");
        // The capture intent names a fixed output path. The file is written there before the
        // result arrives, as a camera app would do.
        File photo = file("msfl/Chat/Images/temp_msfl_image.png", 3000);
        assertEquals(Uri.fromFile(photo), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // A captured photo first shows the progress view and the unsent tick while it uploads.
        assertEquals(View.VISIBLE, last(bubbles).findViewById(R.id.imageViewRelativeDownloadProgressbarRight).getVisibility());
        assertEquals(R.drawable.message_unsent, tick(last(bubbles)));
        // The message sent is the one whose body contains "image". Its content is the upload's
        // address, which returns the photo's bytes.
        TextMessage sent = ConstantData.convertStringIntoJson(ChatHost.next(chats, "\"image\"").getBody());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), ChatHost.download(sent.content));
        // 3000 bytes divided by 1024 is about 2.93, which is shown as "2.9 KB".
        assertEquals("2.9 KB", sent.Size);
        waitFor("the single tick", () -> tick(last(bubbles)) == R.drawable.message_single_tick);
        ChatHost.send(peer, "DEALER1", sent.mid + "," + ChatHost.RECEIPT);
        waitFor("the double tick", () -> tick(last(bubbles)) == R.drawable.message_double_tick);

        capture = attach("Video", "Capture");
        File video = file("msfl/Chat/Videos/temp_msfl_video.mp4", 5000);
        assertEquals(Uri.fromFile(video), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        sent = ConstantData.convertStringIntoJson(ChatHost.next(chats, "\"video\"").getBody());
        assertEquals("1:05", sent.Duration);
        assertArrayEquals(Files.readAllBytes(video.toPath()), ChatHost.download(sent.content));
        // The video's thumbnail is kept as "<mid>.png" under the chat's video send folder. The
        // upload address with ".png" in place of ".mp4" returns the same bytes.
        File kept = new File(Environment.getExternalStorageDirectory(), "MSFL/Chat/Videos/Send/" + sent.mid + ".png");
        assertArrayEquals(Files.readAllBytes(kept.toPath()), ChatHost.download(sent.content.replace(".mp4", ".png")));

        ChatingFragment chat = (ChatingFragment) ChatHost.shown(main);
        // Hands the audio pick to the chat fragment's onActivityResult directly, rather than
        // through the attachment dialogs.
        chat.onActivityResult(12345, Activity.RESULT_OK, new Intent().setData(ChatHost.picked(file("Music/call.mp3", 4000))));
        TextView audio = last(bubbles).findViewById(R.id.downloadorpreviewbuttonaudioRight);
        assertEquals("CANCEL", audio.getText().toString());
        // Tapping CANCEL stops the audio upload and the button then reads UPLOAD. Tapping it again
        // starts the upload over, which ends with the single tick and PLAY.
        audio.performClick();
        assertEquals("UPLOAD", text(last(bubbles), R.id.downloadorpreviewbuttonaudioRight));
        last(bubbles).findViewById(R.id.downloadorpreviewbuttonaudioRight).performClick();
        sent = ConstantData.convertStringIntoJson(ChatHost.next(chats, "\"audio\"").getBody());
        assertEquals(4000, ChatHost.download(sent.content).length);
        waitFor("the single tick and PLAY", () -> tick(last(bubbles)) == R.drawable.message_single_tick
                && text(last(bubbles), R.id.downloadorpreviewbuttonaudioRight).equals("PLAY"));

        main.OnBackPress();
        waitFor("the chat list", () -> ChatHost.shown(main) instanceof ChatListFragment);
        assertEquals(XmppService.ONLINE, text(main.findViewById(R.id.chatlist_state)));
    }

    @Test
    public void receivedFilesAreDownloadedWithProgressOrCancelledThenOpenedPlayedAndPaged() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT2");
        ListView bubbles = open("Vikram Rao");
        String[] files = {"image chat_photo.png", "video chat_clip.mp4", "audio chat_note.mp3"};
        for (int i = 0; i < files.length; i++) {
            ChatHost.send(peer, "DEALER1", ChatHost.message(files[i].split(" ")[0], "https://api.example/media/" + files[i].split(" ")[1], "Vikram Rao"));
            // An effectively final copy of the count, for use inside the lambda.
            int shown = i + 1;
            waitFor("the " + files[i], () -> bubbles.getAdapter().getCount() == shown);
        }

        row(bubbles, 0).findViewById(R.id.imageDownloadLinearLeft).performClick();
        View downloading = row(bubbles, 0).findViewById(R.id.imageViewRelativeDownloadProgressbarLeft);
        assertEquals(View.VISIBLE, downloading.getVisibility());
        // At this point the download map holds only the image's task, so the first value is that
        // task.
        AsyncTask<?, ?, ?> cancelled = ConstantData.downloadthread.values().iterator().next();
        // Tapping the progress view cancels the task. Once it has finished, the download button is
        // back.
        downloading.performClick();
        waitFor("the download cancelled", () -> cancelled.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.VISIBLE, row(bubbles, 0).findViewById(R.id.imageDownloadLinearLeft).getVisibility());
        row(bubbles, 0).findViewById(R.id.imageDownloadLinearLeft).performClick();
        row(bubbles, 1).findViewById(R.id.videoDownloadLinearLeft).performClick();
        TextView audio = row(bubbles, 2).findViewById(R.id.downloadorpreviewbuttonaudioLeft);
        // The audio download shows CANCEL while running. All three downloads are done when the
        // download map is empty and the audio row reads PLAY.
        audio.performClick();
        assertEquals("CANCEL", audio.getText().toString());
        waitFor("the three downloaded", () -> ConstantData.downloadthread.isEmpty()
                && text(row(bubbles, 2), R.id.downloadorpreviewbuttonaudioLeft).equals("PLAY"));
        // Each saved file must match, byte for byte, the file of the same name in the media data
        // directory. The video is saved together with a PNG thumbnail.
        for (String file : new String[] {"Images/chat_photo.png", "Videos/chat_clip.mp4", "Videos/chat_clip.png", "Audios/chat_note.mp3"}) {
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/backoffice/data/media", file.substring(file.indexOf('/') + 1))),
                    Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "MSFL/Chat/" + file).toPath()));
        }

        row(bubbles, 1).findViewById(R.id.videoPlayLeft).performClick();
        assertEquals("video/*", shadowOf(main).getNextStartedActivity().getType());
        row(bubbles, 2).findViewById(R.id.downloadorpreviewbuttonaudioLeft).performClick();
        Intent played = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "MSFL/Chat/Audios/chat_note.mp3")), played.getData());

        // Tapping the image opens the pager at item 0. The pager has two items, the image and the
        // video, and the video item's picture starts the video viewer.
        row(bubbles, 0).findViewById(R.id.imageViewLeft).performClick();
        ViewPager pager = main.findViewById(R.id.pager_image_video);
        waitFor("the pager", () -> pager.getVisibility() == View.VISIBLE);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.image_for_video).performClick();
        assertEquals("video/*", shadowOf(main).getNextStartedActivity().getType());
    }

    @Test
    public void selectedMessagesAreCopiedDeletedAndForwardedToTheChosenContact() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT1");
        ListView bubbles = open("Asha Mehta");
        ChatHost.send(peer, "DEALER1", ChatHost.text("Buy 10 INFY at market", "Asha Mehta"));
        waitFor("her message", () -> bubbles.getAdapter().getCount() == 1);
        ((EditText) main.findViewById(R.id.text)).setText("Bought at 1520");
        main.findViewById(R.id.buttonsend).performClick();

        // The two checked bubbles are copied as one clip, joined in list order with a newline.
        bubbles.setItemChecked(0, true);
        bubbles.setItemChecked(1, true);
        contextual(bubbles, R.id.item_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Buy 10 INFY at market\nBought at 1520", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Checks the sent bubble again and deletes it. One bubble remains, and one message is
        // stored for CLIENT1's JID.
        bubbles.setItemChecked(1, true);
        contextual(bubbles, R.id.item_delete);
        waitFor("the deleted one gone", () -> bubbles.getAdapter().getCount() == 1);
        assertEquals(1, ConstantData.getAllMessageOfjId(main, ChatHost.jid("CLIENT1"), 1).size());

        // Switches the partner to CLIENT2, whose connection receives the forwarded text. The first
        // connection is closed here because peer holds only one connection for peerLeaves.
        peer.disconnect();
        peer = ChatHost.peer("CLIENT2");
        PacketCollector chats = ChatHost.chats(peer);
        bubbles.setItemChecked(0, true);
        // Forwarding opens the contact picker. Tapping a contact sends the text to that contact
        // and opens the chat with it, with one bubble on the right and the single tick.
        contextual(bubbles, R.id.item_forward);
        waitFor("the contacts to forward to", () -> ChatHost.shown(main) instanceof ChatListForwardMessage && contacts().getAdapter().getCount() == 3);
        contacts().performItemClick(row(contacts(), position("Vikram Rao")), position("Vikram Rao"), 0);
        assertEquals("Buy 10 INFY at market", ConstantData.convertStringIntoJson(ChatHost.next(chats, "Buy 10 INFY").getBody()).content);
        waitFor("Vikram's chat", () -> ChatHost.shown(main) instanceof ChatingFragment && main.oppositeuser.equals(ChatHost.jid("CLIENT2")));
        ListView forwarded = main.findViewById(R.id.chatlistView);
        waitFor("the forwarded message", () -> forwarded.getAdapter().getCount() == 1);
        assertEquals("Buy 10 INFY at market", text(row(forwarded, 0), R.id.textRight));
        assertEquals(R.drawable.message_single_tick, tick(row(forwarded, 0)));
        assertEquals("Vikram Rao", XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
    }

    @Test
    public void broadcastGroupsAreListedCreatedCheckedViewedEditedAndDeleted() throws Exception {
        main = host.signIn("DEALER1", "Dealer@123");
        // Menu item "3" opens the broadcast groups, and DEALER1 starts with none.
        host.openMainMenu(main, "3");
        assertEquals(0, list(R.id.broadcastgrouplistView).getAdapter().getCount());
        main.findViewById(R.id.imageView_add_broadcast).performClick();
        waitFor("the contacts", () -> ChatHost.shown(main) instanceof NewBroadCastGroupCreate && contacts().getAdapter().getCount() == 3);
        // Creating with no name shows a name alert. Creating with a name but no members shows a
        // members alert.
        main.findViewById(R.id.create_group_button).performClick();
        assertEquals("Please Enter Group Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) main.findViewById(R.id.group_name_edittext)).setText("Morning calls");
        main.findViewById(R.id.create_group_button).performClick();
        assertEquals("Please Select User For Create Group", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Tapping a row selects that contact for the group, and creating the group returns to the
        // list with the new group.
        row(contacts(), position("Asha Mehta")).performClick();
        row(contacts(), position("Vikram Rao")).performClick();
        main.findViewById(R.id.create_group_button).performClick();
        waitFor("the group", () -> ChatHost.shown(main) instanceof NewBroadCastGroupListFragment);
        assertEquals("Morning calls", text(row(list(R.id.broadcastgrouplistView), 0), R.id.menuitem));

        row(list(R.id.broadcastgrouplistView), 0).findViewById(R.id.editmemberforgroup).performClick();
        waitFor("its members", () -> ChatHost.shown(main) instanceof SelectedBroadCastGroupDetail);
        assertEquals(Set.of("Asha Mehta", "Vikram Rao"), names(list(R.id.selectedbroadcastgroupuserlistView)));
        int asha = new ArrayList<>(names(list(R.id.selectedbroadcastgroupuserlistView))).indexOf("Asha Mehta");
        // Removing a member takes effect only after the confirm dialog's positive button.
        row(list(R.id.selectedbroadcastgroupuserlistView), asha).findViewById(R.id.deletememberfromgroup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("one member", () -> names(list(R.id.selectedbroadcastgroupuserlistView)).equals(Set.of("Vikram Rao")));

        // The add-members screen opens with the current members already checked and the group name
        // filled in. Renaming there and adding a contact updates the group.
        main.findViewById(R.id.imageView_add_broadcast).performClick();
        waitFor("the members ticked", () -> ChatHost.shown(main) instanceof SelectedBroadCastGroupMemberAdd && contacts().getAdapter().getCount() == 3
                && ((CheckBox) row(contacts(), position("Vikram Rao")).findViewById(R.id.checkbox_add_for_create_group)).isChecked());
        assertEquals("Morning calls", ((EditText) main.findViewById(R.id.group_name_edittext)).getText().toString());
        ((EditText) main.findViewById(R.id.group_name_edittext)).setText("Evening calls");
        row(contacts(), position("Rohan Iyer")).performClick();
        main.findViewById(R.id.create_group_button).performClick();
        waitFor("the new members", () -> ChatHost.shown(main) instanceof SelectedBroadCastGroupDetail
                && names(list(R.id.selectedbroadcastgroupuserlistView)).equals(Set.of("Vikram Rao", "Rohan Iyer")));
        main.OnBackPress();
        waitFor("the renamed group", () -> ChatHost.shown(main) instanceof NewBroadCastGroupListFragment);
        assertEquals("Evening calls", text(row(list(R.id.broadcastgrouplistView), 0), R.id.menuitem));

        // Deleting the group also needs the confirm dialog, after which the list is empty.
        row(list(R.id.broadcastgrouplistView), 0).findViewById(R.id.deletememberfromgroup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("no group", () -> list(R.id.broadcastgrouplistView).getAdapter().getCount() == 0);
    }

    @Test
    public void broadcastGroupSendsTextAndAPhotoToEachMemberOneToOneAndShowsThemButNoFailedUpload() throws Exception {
        ActivityController<XmppSideMenuActivityWithDrawer> turned = SignInHelper.turnable(host.signIn("DEALER1", "Dealer@123"));
        main = turned.get();
        // The database must be set up before group rows are written into it directly.
        ConstantData.initDataBase(main);
        for (String member : new String[] {"CLIENT1 Asha Mehta", "CLIENT2 Vikram Rao"}) {
            CreateGroupMembersObj row = new CreateGroupMembersObj();
            row.group_id = "1714730000000";
            row.group_name = "Morning calls";
            // substring(0, 7) takes the seven-character user id, and substring(8) takes the name
            // after the space. Both rows share one group_id, which makes them one group.
            row.ChattingWithUserID = member.substring(0, 7);
            row.CattingWithUserName = member.substring(8);
            row.UserIDToCategoryID = "1";
            ConstantData.myDbHelper.addGroupMembers(row);
        }
        // A second group, with another id and one member, so the search below has more than one
        // group to filter out.
        CreateGroupMembersObj other = new CreateGroupMembersObj();
        other.group_id = "1714720000000";
        other.group_name = "Evening calls";
        other.ChattingWithUserID = "CLIENT3";
        other.CattingWithUserName = "Rohan Iyer";
        other.UserIDToCategoryID = "1";
        ConstantData.myDbHelper.addGroupMembers(other);
        host.openMainMenu(main, "3");
        // the group searched is the one tapped, not the one first in the whole list
        SignInHelper.search(main, "Morning");
        waitFor("the group searched", () -> list(R.id.broadcastgrouplistView).getAdapter().getCount() == 1);
        // Position 0 of the filtered list is the searched group, and group_chat_obj must be that
        // group.
        list(R.id.broadcastgrouplistView).performItemClick(row(list(R.id.broadcastgrouplistView), 0), 0, 0);
        waitFor("the group's screen", () -> ChatHost.shown(main) instanceof GroupChatingFragment);
        assertEquals("Morning calls", main.group_chat_obj.group_name);
        ListView sent = list(R.id.chatlistView);
        peer = ChatHost.peer("CLIENT1");
        XMPPConnection vikram = ChatHost.peer("CLIENT2");
        // One collector for each member, so each member's one-to-one messages can be checked on
        // its own.
        PacketCollector[] members = {ChatHost.chats(peer), ChatHost.chats(vikram)};

        ((EditText) main.findViewById(R.id.text)).setText("Markets open flat today");
        main.findViewById(R.id.buttonsend).performClick();
        File photo = file("DCIM/chart.png", 2000);
        shadowOf(main).receiveResult(attach("Photo", "Gallery"), Activity.RESULT_OK, new Intent().setData(ChatHost.picked(photo)));
        // Each member receives the text and the photo's address in its own chat, and the address
        // returns the photo's bytes.
        for (PacketCollector member : members) {
            assertEquals("Markets open flat today", ConstantData.convertStringIntoJson(ChatHost.next(member, "Markets open").getBody()).content);
            String url = ConstantData.convertStringIntoJson(ChatHost.next(member, "\"image\"").getBody()).content;
            assertArrayEquals(Files.readAllBytes(photo.toPath()), ChatHost.download(url));
        }
        // The CLIENT2 connection is closed here because peerLeaves disconnects only peer.
        vikram.disconnect();
        // The group screen shows both sent items once: the text on the right, and the photo as a
        // visible image.
        waitFor("both in the group's screen", () -> sent.getAdapter().getCount() == 2);
        assertEquals("Markets open flat today", text(row(sent, 0), R.id.textRight));
        assertEquals(View.VISIBLE, row(sent, 1).findViewById(R.id.imageViewRight).getVisibility());
        // Each member gets its own line in the chat-notification record; for the photo the text is
        // "image".
        waitFor("the members told", () -> ChatHost.chatNotifications().contains("DEALER1\tclient2\tMarkets open flat today\n")
                && ChatHost.chatNotifications().contains("DEALER1\tclient1\timage\n"));

        // Picking a file that does not exist ends the upload dialog without adding a bubble, so
        // the count stays at two.
        shadowOf(main).receiveResult(attach("Photo", "Gallery"), Activity.RESULT_OK,
                new Intent().setData(ChatHost.picked(new File(photo.getParent(), "gone.png"))));
        waitFor("the upload over", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, sent.getAdapter().getCount());

        // the screen turned: the activity is made again, and the group's screen with it
        turned.recreate();
        main = turned.get();
        waitFor("the group's messages again", () -> list(R.id.chatlistView).getAdapter() != null && list(R.id.chatlistView).getAdapter().getCount() == 2);
        assertEquals("Morning calls", XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
    }

    @Test
    public void peersTypingShowsAndHidesAndItsPresenceShowsOnlineOrDisconnected() throws Exception {
        chatList();
        open("Vikram Rao");
        TextView state = main.findViewById(R.id.textViewStateChatUser), typing = main.findViewById(R.id.textViewStateChatUser_Typing);
        peer = ChatHost.peer("CLIENT2");
        // A subscribe presence from CLIENT2 makes its state show ONLINE in the open chat.
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(ChatHost.jid("DEALER1"));
        peer.sendPacket(subscribe);
        waitFor("Online", () -> state.getText().toString().equals(XmppService.ONLINE));

        // The partner's "<JID>,TYPING" message shows the typing line, and "<JID>,TYPING_END" hides
        // it again.
        ChatHost.send(peer, "DEALER1", ChatHost.jid("CLIENT2") + "," + ChatHost.TYPING);
        waitFor("typing shown", () -> typing.getVisibility() == View.VISIBLE);
        ChatHost.send(peer, "DEALER1", ChatHost.jid("CLIENT2") + "," + ChatHost.TYPING_END);
        waitFor("typing hidden", () -> typing.getVisibility() == View.GONE);

        // Disconnecting the partner turns its state OFFLINE. peer becomes null so that peerLeaves
        // does not disconnect it a second time.
        peer.disconnect();
        peer = null;
        waitFor("Disconnected", () -> state.getText().toString().equals(XmppService.OFFLINE));
    }

    @Test
    public void historyPagesBackThroughOlderMessagesAndOpeningTheChatMarksItRead() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT3");
        for (int i = 1; i <= 30; i++) {
            ChatHost.send(peer, "DEALER1", ChatHost.text("Ledger line " + i, "Rohan Iyer"));
        }
        // Thirty incoming messages raise the badge to "30".
        waitFor("30 unread", () -> contact("Rohan Iyer", R.id.notificationindex_submenu).equals("30"));

        ListView bubbles = open("Rohan Iyer");
        // The chat first shows the newest 25 messages, with "load more" on the top row. Tapping it
        // brings in the other 5 and hides it.
        waitFor("the newest 25 under load more", () -> bubbles.getAdapter().getCount() == 25
                && row(bubbles, 0).findViewById(R.id.load_more_data).getVisibility() == View.VISIBLE);
        row(bubbles, 0).findViewById(R.id.load_more_data).performClick();
        waitFor("all 30", () -> bubbles.getAdapter().getCount() == 30
                && row(bubbles, 0).findViewById(R.id.load_more_data).getVisibility() == View.GONE);

        // Back on the chat list, once the contacts reload, the unread badge is gone because
        // opening the chat marked it read.
        main.OnBackPress();
        waitFor("the chat list", () -> ChatHost.shown(main) instanceof ChatListFragment);
        waitFor("the contacts", () -> contacts().getAdapter().getCount() == 3);
        assertEquals("", contact("Rohan Iyer", R.id.notificationindex_submenu));
    }
}
