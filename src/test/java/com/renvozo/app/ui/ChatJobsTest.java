package com.renvozo.app.ui;

import static com.renvozo.app.ChatHost.row;
import static com.renvozo.app.ChatHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.app.ChatHost;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;

import java.time.Duration;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import xmpp.Prosody;

/**
 * The chat jobs from Login: DEALER1 of the back-office stand-in on the app, its chat partners CLIENT1..3 (Asha Mehta,
 * Vikram Rao, Rohan Iyer) on their own Smack clients, against prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private final ChatHost host = new ChatHost();
    private XMPPConnection peer;
    private XmppSideMenuActivityWithDrawer main;

    @After
    public void peerLeaves() {
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Signs DEALER1 in and opens the chat list once the session is online and the contacts are there. */
    private void chatList() {
        main = host.signIn("DEALER1", "Dealer@123");
        host.openMainMenu(main, "4");
        waitFor("Online", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.ONLINE));
        waitFor("the contacts", () -> contacts().getAdapter().getCount() == 3);
    }

    /** The chat list shown (its screen is made anew when the contacts have loaded). */
    private ListView contacts() {
        return main.findViewById(R.id.subMenulistView);
    }

    private int position(String name) {
        for (int i = 0; i < contacts().getAdapter().getCount(); i++) {
            if (text(row(contacts(), i).findViewById(R.id.menuitem)).equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    private String contact(String name, int id) {
        return text(row(contacts(), position(name)).findViewById(id));
    }

    private ListView open(String name) {
        int position = position(name);
        contacts().performItemClick(row(contacts(), position), position, position);
        waitFor("the chat", () -> ChatHost.shown(main) instanceof ChatingFragment);
        return ChatHost.shown(main).getView().findViewById(R.id.chatlistView);
    }

    private static String text(View view) {
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static int tick(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.message_send_or_not)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sessionRegistersLogsInShowsItsStateAndComesBackAfterADrop() throws Exception {
        try {
            ChatHost.peer("DEALER1").getAccountManager().deleteAccount();
        } catch (XMPPException e) {
            // no account yet
        }
        main = host.signIn("DEALER1", "Dealer@123");
        host.openMainMenu(main, "4");
        waitFor("Online", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.ONLINE));
        assertTrue(XmppService.connection.getUser().startsWith(ChatHost.jid("DEALER1") + "/"));

        Prosody.stop();
        waitFor("Disconnected", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.OFFLINE));
        Prosody.start();
        waitFor("Online again", () -> {
            ChatHost.pass(Duration.ofSeconds(1));
            return text(main.findViewById(R.id.chatlist_state)).equals(XmppService.ONLINE);
        });

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("Disconnected", () -> text(main.findViewById(R.id.chatlist_state)).equals(XmppService.OFFLINE));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        host.startedService();
    }

    @Test
    public void chatListShowsEachContactsLastMessageAndUnreadCountAndOpensItsChat() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT2");
        ChatHost.send(peer, "DEALER1", ChatHost.text("Are my shares credited?", "Vikram Rao"));
        waitFor("the unread message", () -> contact("Vikram Rao", R.id.notificationindex_submenu).equals("1"));
        assertTrue(contact("Vikram Rao", R.id.textgrouplastmsg).endsWith(": Are my shares credited?"));
        assertEquals(R.drawable.msg_status_unread, tick(row(contacts(), position("Vikram Rao"))));
        assertEquals("No message", contact("Asha Mehta", R.id.textgrouplastmsg));
        assertEquals("", contact("Asha Mehta", R.id.notificationindex_submenu));

        open("Vikram Rao");
        assertEquals(ChatHost.jid("CLIENT2"), main.oppositeuser);
        assertEquals("Vikram Rao", XmppSideMenuActivityWithDrawer.mTitleText.getText().toString());
    }

    @Test
    public void sentTextShowsItsBubbleGoesOutAndGetsItsTicksAndTheStandInIsTold() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT1");
        PacketCollector chats = ChatHost.chats(peer);
        ListView bubbles = open("Asha Mehta");
        String content = "Please buy 10 shares " + System.currentTimeMillis();
        ((EditText) main.findViewById(R.id.text)).setText(content);
        main.findViewById(R.id.buttonsend).performClick();
        assertEquals(content, text(row(bubbles, bubbles.getAdapter().getCount() - 1), R.id.textRight));

        Message sent = ChatHost.next(chats, content);
        assertEquals(content, ConstantData.convertStringIntoJson(sent.getBody()).content);
        waitFor("the single tick", () -> tick(row(bubbles, 0)) == R.drawable.message_single_tick);
        ChatHost.send(peer, "DEALER1", ConstantData.convertStringIntoJson(sent.getBody()).mid + "," + ChatHost.RECEIPT);
        waitFor("the double tick", () -> tick(row(bubbles, 0)) == R.drawable.message_double_tick);
        waitFor("the stand-in told", () -> ChatHost.chatNotifications().contains("DEALER1\tclient1\t" + content + "\n"));
    }

    @Test
    public void receivedTextIsStoredAcknowledgedAndShownInItsChatOrAsUnreadWithANotification() throws Exception {
        chatList();
        peer = ChatHost.peer("CLIENT1");
        PacketCollector chats = ChatHost.chats(peer);
        String body = ChatHost.text("Contract note sent", "Asha Mehta");
        ChatHost.send(peer, "DEALER1", body);
        ChatHost.next(chats, ConstantData.convertStringIntoJson(body).mid + "," + ChatHost.RECEIPT);
        waitFor("the unread badge", () -> contact("Asha Mehta", R.id.notificationindex_submenu).equals("1"));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Asha : Contract note sent",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        ListView bubbles = open("Asha Mehta");
        waitFor("the message in its chat", () -> bubbles.getAdapter().getCount() == 1);
        assertEquals("Contract note sent", text(row(bubbles, 0), R.id.textLeft));
        ChatHost.send(peer, "DEALER1", ChatHost.text("Please check", "Asha Mehta"));
        waitFor("the next one in the open chat", () -> bubbles.getAdapter().getCount() == 2
                && text(row(bubbles, 1), R.id.textLeft).equals("Please check"));
    }

    @Test
    public void peersTypingShowsAndHidesAndItsPresenceShowsOnlineOrDisconnected() throws Exception {
        chatList();
        open("Vikram Rao");
        TextView state = main.findViewById(R.id.textViewStateChatUser), typing = main.findViewById(R.id.textViewStateChatUser_Typing);
        peer = ChatHost.peer("CLIENT2");
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(ChatHost.jid("DEALER1"));
        peer.sendPacket(subscribe);
        waitFor("Online", () -> state.getText().toString().equals(XmppService.ONLINE));

        ChatHost.send(peer, "DEALER1", ChatHost.jid("CLIENT2") + "," + ChatHost.TYPING);
        waitFor("typing shown", () -> typing.getVisibility() == View.VISIBLE);
        ChatHost.send(peer, "DEALER1", ChatHost.jid("CLIENT2") + "," + ChatHost.TYPING_END);
        waitFor("typing hidden", () -> typing.getVisibility() == View.GONE);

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
        waitFor("30 unread", () -> contact("Rohan Iyer", R.id.notificationindex_submenu).equals("30"));

        ListView bubbles = open("Rohan Iyer");
        waitFor("the newest 25 under load more", () -> bubbles.getAdapter().getCount() == 25
                && row(bubbles, 0).findViewById(R.id.load_more_data).getVisibility() == View.VISIBLE);
        row(bubbles, 0).findViewById(R.id.load_more_data).performClick();
        waitFor("all 30", () -> bubbles.getAdapter().getCount() == 30
                && row(bubbles, 0).findViewById(R.id.load_more_data).getVisibility() == View.GONE);

        main.OnBackPress();
        waitFor("the chat list", () -> ChatHost.shown(main) instanceof ChatListFragment);
        waitFor("the contacts", () -> contacts().getAdapter().getCount() == 3);
        assertEquals("", contact("Rohan Iyer", R.id.notificationindex_submenu));
    }
}
