package com.renvozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renvozo.app.communication.XmppService;
import com.renvozo.app.entity.MenuObject;
import com.renvozo.app.entity.TextMessage;
import com.renvozo.app.ui.SignInHelper;
import com.renvozo.app.ui.XmppSideMenuActivityWithDrawer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The chat tests' host: it plays Android's part (a fresh process, starting and binding the XmppService that the main
 * screen asks for, the clock), signs a user of the back-office stand-in in through Login, opens the main menus, and
 * brings the other user as a plain Smack client on the same prosody, registered as the app registers its users.
 */
public class ChatHost {
    /** The typing markers, as the chat screen sends them after the sender's jid. */
    public static final String TYPING = "6d73666c206d65737361676520636f6d706f7373696e67";
    /**
     * TYPING_END begins with TYPING, so a contains(TYPING) check matches both markers; test for
     * the end marker first.
     */
    public static final String TYPING_END = TYPING + "20656e64";
    public static final String RECEIPT = "Messageisdelivedstatussuccessfully";

    private ServiceController<XmppService> xmpp;

    /** What a new process starts with: no signed-in user, chat database, open chat screens or main screen. */
    public ChatHost() {
        // These statics outlive a test, so without this reset one test's user, database and open
        // screens would carry into the next.
        ConstantData.MSFLUserData = null;
        ConstantData.myDbHelper = null;
        ConstantData.CHATLIST = null;
        ConstantData.CHATINGFRAGMENT = null;
        ConstantData.chatalluserlist = null;
        ConstantData.GROUPCHATINGFRAGMENT = null;
        ConstantData.SELECTED_MESSAGEARRAY = null;
        ConstantData.uploadthread.clear();
        ConstantData.downloadthread.clear();
        XmppSideMenuActivityWithDrawer.finalgetcontext = null;
        // Both connection states start OFFLINE, as in a process that has never connected.
        XmppService.XMPPSERVICESTATELoginUser = XmppService.OFFLINE;
        XmppService.XMPPSERVICESTATEChatUser = XmppService.OFFLINE;
    }

    /** Signs the user in at Login and returns the main screen, its XmppService started and bound as Android would. */
    public XmppSideMenuActivityWithDrawer signIn(String userId, String password) {
        xmpp = Robolectric.buildService(XmppService.class);
        // Registered before Login runs, so the bind the main screen makes is answered with this
        // service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), XmppService.class), xmpp.get().onBind(null));
        XmppSideMenuActivityWithDrawer main = SignInHelper.signIn(SignInHelper.openLogin(new Intent()), userId, password);
        // Signing in leaves a start request for the service; it is run here so the caller gets a
        // main screen whose service is running.
        startedService();
        return main;
    }

    /** Starts (or commands) the XmppService whose start the app asked for last. */
    public void startedService() {
        // Takes the next start request Robolectric recorded; if the app asked for none, started is
        // null and the next line throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XmppService.class.getName(), started.getComponent().getClassName());
        // The service is created only when it is not already the app's running instance, so a
        // second sign-in or command does not run onCreate twice.
        if (XmppService.getServiceObject() != xmpp.get()) {
            xmpp.withIntent(started).create();
        }
        // Every start is delivered with flags 0 and start id 1.
        xmpp.startCommand(0, 1);
    }

    /** Taps the main menu of that MainMenuID and returns the screen it opens. */
    public Fragment openMainMenu(XmppSideMenuActivityWithDrawer main, String mainMenuId) {
        GridView grid = main.findViewById(R.id.home_gridview);
        // The grid counts as loaded only once it holds more than one item.
        waitFor("the main menus", () -> grid.getAdapter().getCount() > 1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (mainMenuId.equals(((MenuObject) grid.getAdapter().getItem(i)).getMainMenuID())) {
                // The clicked row is a fresh view from the adapter, and its position doubles as
                // its id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                waitFor("the menu's screen", () -> shown(main) != null);
                return shown(main);
            }
        }
        throw new AssertionError("no main menu " + mainMenuId);
    }

    public static Fragment shown(XmppSideMenuActivityWithDrawer main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A fragment that is added but has no view yet counts as not shown, so callers keep
        // waiting until its views can be read.
        return fragment != null && fragment.getView() != null ? fragment : null;
    }

    /** The list's row at that position, as its adapter draws it now. */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so it shows the data as it is now
        // rather than a recycled row's state.
        return list.getAdapter().getView(position, null, list);
    }

    /** Runs what the app posted to the main thread until the condition holds; fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass first runs what background threads posted to
        // the main thread, then checks, then sleeps 50 ms so those threads can post more.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is what ends the loop on timeout.
                fail("waited in vain for " + what);
            }
            sleep(50);
        }
    }

    /** Lets the app's clock run on by that much, as its delayed tasks (retries, hiding the typing mark) see it. */
    public static void pass(Duration time) {
        // This moves Robolectric's scheduler clock and runs tasks due in that span. No real time
        // passes, and waitFor's deadline is untouched.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wrapped unchecked so waitFor and its lambdas need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The ChatNotification calls that reached the back-office stand-in, one "from<TAB>to<TAB>message" line each. */
    public static String chatNotifications() {
        try {
            // The path is relative to the working directory. A missing file means no calls have
            // arrived yet, so it reads as empty rather than failing.
            return new String(Files.readAllBytes(Path.of("target/backoffice/chat-notifications.txt")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- the device's media

    /**
     * What a gallery or file picker hands back for that file: a content URI of the media store, whose _data column
     * names the file (the media store's provider is played here).
     */
    public static Uri picked(File file) {
        // Registering again replaces the previous "media" provider, and every query answers one
        // row with this file whatever the URI. Only the file picked last resolves.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
                cursor.addRow(new Object[] {file.getPath()});
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The id only makes URIs for different paths differ; the provider never reads it.
        return Uri.parse("content://media/external/file/" + Math.abs(file.getPath().hashCode()));
    }

    /** The device's video decoder, which Robolectric lacks: every video is 65 s long, 96 x 64, and has frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class VideoDecoder {
        /**
         * Any path is accepted, so every file counts as a video.
         */
        @Implementation
        protected void setDataSource(String path) {
        }

        @Implementation
        protected String extractMetadata(int key) {
            // 65000 ms is 65 s, which the app shows as 1:05. Every other key answers "64".
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "65000" : "64";
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
            // The same 96 x 64 blank frame comes back whatever time or option is asked for.
            return Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        }
    }

    /** The file at that URL, fetched as the other user's client would. */
    public static byte[] download(String url) throws IOException {
        // The whole body is read into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---------------------------------------------------------------- the other user

    /** The user on its own Smack client, logged in (its account made first when it has none), as the app does. */
    public static XMPPConnection peer(String userId) throws XMPPException {
        // The account name and the password are both the lowercased user id.
        String name = userId.toLowerCase();
        XMPPConnection peer = connect();
        try {
            // A failed login is taken to mean there is no account yet. The account is created, and
            // the second login goes over a new connection.
            peer.login(name, name);
        } catch (XMPPException e) {
            peer.getAccountManager().createAccount(name, name);
            peer.disconnect();
            peer = connect();
            peer.login(name, name);
        }
        return peer;
    }

    private static XMPPConnection connect() throws XMPPException {
        // The service name is the domain jid() appends, so addresses built by jid() belong to this
        // server.
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "203.0.113.10"));
        connection.connect();
        return connection;
    }

    public static String jid(String userId) {
        return userId.toLowerCase() + "@203.0.113.10";
    }

    public static PacketCollector chats(XMPPConnection peer) {
        // Only chat-type messages are collected; groupchat, normal and headline messages never
        // reach the collector.
        return peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
    }

    /** The next chat message whose body contains that text. */
    public static Message next(PacketCollector chats, String text) {
        Message[] found = new Message[1];
        waitFor("a chat message with " + text, () -> {
            // Polling drains the collector, so messages that don't match are dropped and a later
            // next() will not see them.
            for (Message message; (message = (Message) chats.pollResult()) != null; ) {
                if (message.getBody() != null && message.getBody().contains(text)) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        });
        // waitFor returns only after found[0] is set, so this is never null.
        return found[0];
    }

    public static void send(XMPPConnection peer, String toUserId, String body) {
        Message message = new Message(jid(toUserId), Message.Type.chat);
        message.setBody(body);
        peer.sendPacket(message);
    }

    /**
     * Mids strictly increase even within one millisecond: two calls at 1714730000000 give
     * 1714730000000 and 1714730000001.
     */
    private static long lastMid;

    /** A text message as the app writes it, from the user of that name. */
    public static String text(String content, String senderName) {
        return message("text", content, senderName);
    }

    /** A message of that type (text, image, video, audio) as the app writes it; a file's content is its URL. */
    public static String message(String type, String content, String senderName) {
        TextMessage message = new TextMessage();
        message.mid = String.valueOf(lastMid = Math.max(lastMid + 1, System.currentTimeMillis()));
        message.type = type;
        message.content = content;
        // The app writes day before month, so the 15th of March is "2024-15-03".
        message.datetime = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").format(new Date());
        message.Sender = senderName;
        // Duration is "0" for every type, videos and audio included.
        message.Duration = "0";
        return ConstantData.GetJsonMessageType(message);
    }
}
