/*
 * Delivers one push of each layout type into the app's messaging service and inspects what
 * Robolectric's notification manager holds: texts, channel, picture and custom RemoteViews
 * inflated through expand. Each expected image is told apart by its colour at pixel (1, 1)
 * compared with RED, GREEN or BLUE. Taps go through PushHost.tap, which clicks a view in a freshly
 * applied layout and drains the main looper. Each check fetches the notification again, because
 * the content after a tap is read from the notification shown at that point. Before each test,
 * startApp clears the recorders and installs a WorkManager that runs work on the calling thread.
 */
package com.renvozo.app.notification;

import static com.renvozo.app.notification.PushHost.app;
import static com.renvozo.app.notification.PushHost.deliverSmartech;
import static com.renvozo.app.notification.PushHost.expand;
import static com.renvozo.app.notification.PushHost.shown;
import static com.renvozo.app.notification.PushHost.tap;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritanor.android.R;
import com.pritanor.android.notification.audio.SMTMusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One Smartech push of each type, delivered to the app, as the tray shows it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPushTest {
    /**
     * Prefix of every mediaUrl and imgUrl in these payloads.
     */
    private static final String MEDIA = "https://api.example/media/";
    /**
     * Full ARGB ints including the 0xff alpha, since getPixel returns alpha too and a bare RGB
     * value would never match.
     */
    private static final int RED = 0xffc82828, GREEN = 0xff28a03c, BLUE = 0xff1e5ac8;

    @Before
    public void start() {
        // The recorder lists are static, so without this reset frames and jobs from an earlier
        // test would leak into the next.
        PushHost.startApp();
    }

    /**
     * String.valueOf turns a null text into "null" instead of throwing, so a missing text fails
     * assertEquals with a readable value.
     */
    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /**
     * Casts the ImageView's drawable to BitmapDrawable, so a drawable of another kind fails with
     * ClassCastException rather than a wrong colour.
     */
    private static int pixel(View view, int id) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void simpleAndBigImagePushesShowTheirTextsAndPicture() throws Exception {
        deliverSmartech("{\"trid\":\"lib-1\",\"type\":\"simple\",\"title\":\"Market closed\",\"message\":\"Trading resumes Monday\"}");
        deliverSmartech("{\"trid\":\"lib-2\",\"type\":\"image\",\"title\":\"Research\",\"message\":\"Banking outlook\",\"mediaUrl\":\"" + MEDIA + "pn-image.png\"}");

        // The simple push is already in the tray when delivery returns. It has no channelId, so
        // the next assertions expect the default channel smtDefault.
        Notification simple = shown("Market closed");
        assertEquals("Trading resumes Monday", String.valueOf(simple.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("smtDefault", simple.getChannelId());
        // Unlike the simple push, the image push is waited for until it is shown before its
        // picture is read.
        waitUntil("the Research push", () -> shown("Research") != null);
        Bitmap picture = shown("Research").extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(BLUE, picture.getPixel(1, 1));
    }

    @Test
    public void pushesWithTheSameCollapseKeyShareOneNotification() {
        deliverSmartech("{\"trid\":\"lib-7\",\"title\":\"Nifty at 22,000\",\"collapse\":\"nifty\"}");
        deliverSmartech("{\"trid\":\"lib-8\",\"title\":\"Nifty at 22,100\",\"collapse\":\"nifty\"}");

        // Both pushes share collapse key nifty, so there is a single notification and it carries
        // the later title.
        assertEquals(1, shown().size());
        assertEquals("Nifty at 22,100", String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void landscapeCarouselPagesThroughItsItemsWithTheArrows() throws Exception {
        deliverSmartech(carousel("lib-3", "carouselLandscape", "Top picks"));
        waitUntil("the Top picks push", () -> shown("Top picks") != null);

        View slide = expand(shown("Top picks").bigContentView);
        assertEquals("Bank", text(slide, R.id.carousel_image_title));
        assertEquals(RED, pixel(slide, R.id.carousel_image));
        // Arrows step through three items and wrap around. Starting at Bank (RED), right gives
        // Pharma, and left twice goes Pharma to Bank to Metals, wrapping from the first item to
        // the last.
        tap(shown("Top picks").bigContentView, R.id.carousel_arrow_right);
        assertEquals("Pharma", text(expand(shown("Top picks").bigContentView), R.id.carousel_image_title));
        tap(shown("Top picks").bigContentView, R.id.carousel_arrow_left);
        tap(shown("Top picks").bigContentView, R.id.carousel_arrow_left);
        slide = expand(shown("Top picks").bigContentView);
        assertEquals("Metals", text(slide, R.id.carousel_image_title));
        assertEquals(0xffe6aa14, pixel(slide, R.id.carousel_image));
    }

    @Test
    public void portraitCarouselShowsTwoItemsAPage() throws Exception {
        deliverSmartech(carousel("lib-4", "carousel", "Fund picks"));
        waitUntil("the Fund picks push", () -> shown("Fund picks") != null);

        // Two items a page, and the right arrow moves on by two with wraparound. Page one holds
        // items 0 and 1 (Bank, Pharma). The next holds item 2 and then item 0 after wrapping
        // (Metals, Bank).
        View page = expand(shown("Fund picks").bigContentView);
        assertEquals("Bank", text(page, R.id.carousel_image_title_left));
        assertEquals("Pharma", text(page, R.id.carousel_image_title_right));
        assertEquals(GREEN, pixel(page, R.id.carousel_image_right));
        tap(shown("Fund picks").bigContentView, R.id.carousel_arrow_right);
        page = expand(shown("Fund picks").bigContentView);
        assertEquals("Metals", text(page, R.id.carousel_image_title_left));
        assertEquals("Bank", text(page, R.id.carousel_image_title_right));
    }

    /**
     * Builds the payload by plain concatenation with no escaping, so trid, type and title must not
     * contain quotes or backslashes.
     */
    static String carousel(String trid, String type, String title) {
        return "{\"trid\":\"" + trid + "\",\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"message\":\"Three sectors\","
                + "\"carousel\":[{\"imgUrl\":\"" + MEDIA + "pn-slide-1.png\",\"imgTitle\":\"Bank\",\"imgMsg\":\"Rates steady\"},"
                + "{\"imgUrl\":\"" + MEDIA + "pn-slide-2.png\",\"imgTitle\":\"Pharma\",\"imgMsg\":\"Exports up\"},"
                + "{\"imgUrl\":\"" + MEDIA + "pn-slide-3.png\",\"imgTitle\":\"Metals\",\"imgMsg\":\"Prices soft\"}]}";
    }

    /**
     * The recording shadow keeps every notification posted, not only the latest for each id, so
     * the GIF's frames can be read in order.
     */
    @Test
    @Config(shadows = PushHost.RecordingNotificationManager.class)
    public void gifPushPlaysItsFramesAndReplaysOnPlay() throws Exception {
        deliverSmartech("{\"trid\":\"lib-5\",\"type\":\"gif\",\"title\":\"Live ticker\",\"message\":\"Today's moves\",\"mediaUrl\":\"" + MEDIA + "pn-anim.gif\"}");

        // Frames arrive as separate posts; this waits until the blue frame with the play icon has
        // been posted.
        waitUntil("the GIF's second frame", () -> frames().endsWith("B>"));
        // The pattern is one or more red frames, one or more green, an optional green with play
        // icon, then blue with the icon. For example "RRGGB>" matches. The frames string is also
        // the failure message.
        assertTrue(frames(), frames().matches("R+G+(G>)?B>"));
        assertEquals("Live ticker", text(expand(shown("Live ticker").bigContentView), R.id.gif_title));

        // Clearing the record makes the replay check start from the replay's first frame.
        PushHost.RecordingNotificationManager.posted.clear();
        tap(shown("Live ticker").bigContentView, R.id.gif_icon_play);
        waitUntil("the GIF's second frame", () -> frames().endsWith("B>"));
        assertTrue(frames(), frames().matches("R+G+(G>)?B>"));
    }

    /**
     * The GIF frames posted so far, R, G or B each, with > where the play icon shows (at the last frame
     * the stopped animation's frame is posted with it too).
     */
    private static String frames() {
        StringBuilder frames = new StringBuilder();
        // toArray takes a snapshot under the synchronized list's lock, whereas iterating the list
        // directly while posts may still be appended could throw ConcurrentModificationException.
        for (Notification posted : PushHost.RecordingNotificationManager.posted.toArray(new Notification[0])) {
            if (posted.bigContentView != null) {
                View layout = expand(posted.bigContentView);
                int frame = pixel(layout, R.id.gif_image);
                // A colour other than the three becomes "?", which no frame pattern accepts.
                frames.append(frame == RED ? "R" : frame == GREEN ? "G" : frame == BLUE ? "B" : "?")
                        .append(layout.findViewById(R.id.gif_icon_play).getVisibility() == View.VISIBLE ? ">" : "");
            }
        }
        return frames.toString();
    }

    @Test
    public void audioPushPlaysAndPausesThroughTheMusicService() throws Exception {
        // ShadowMediaPlayer needs media info for each data source; this gives every source a 500
        // ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        deliverSmartech("{\"trid\":\"lib-6\",\"type\":\"audio\",\"title\":\"Morning call\",\"message\":\"Our strategist on today's market\",\"mediaUrl\":\"" + MEDIA + "pn-tone.wav\"}");
        waitUntil("the Morning call push", () -> shown("Morning call") != null);
        assertEquals("Our strategist on today's market", text(expand(shown("Morning call").bigContentView), R.id.audio_message));

        // The tap only asks for SMTMusicService to be started; Robolectric records the request,
        // and runMusicService creates the service.
        tap(shown("Morning call").bigContentView, R.id.audio_icon_play);
        ServiceController<SMTMusicService> music = runMusicService(null);
        assertTrue(player(music).isPlaying());
        ImageView button = expand(shown("Morning call").bigContentView).findViewById(R.id.audio_icon_play);
        // getCreatedFromResId shows which drawable resource the button holds: the pause icon while
        // playing.
        assertEquals(R.drawable.ic_audio_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        tap(shown("Morning call").bigContentView, R.id.audio_icon_play);
        runMusicService(music);
        // The second tap's intent goes to the same running service, which pauses its player and
        // switches the icon back to play.
        assertTrue(!player(music).isPlaying());
        button = expand(shown("Morning call").bigContentView).findViewById(R.id.audio_icon_play);
        assertEquals(R.drawable.ic_audio_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** The platform starts the service the app asked for, or hands the running one the new intent. */
    private static ServiceController<SMTMusicService> runMusicService(ServiceController<SMTMusicService> running) {
        // Takes the next recorded start request; if none was made this is null and the line below
        // throws.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(SMTMusicService.class.getName(), intent.getComponent().getClassName());
        // Reusing the running controller keeps the same service instance, and so the same player,
        // for the second command; a fresh build would have a new one.
        ServiceController<SMTMusicService> music = running != null ? running.withIntent(intent)
                : Robolectric.buildService(SMTMusicService.class, intent).create();
        // startCommand runs onStartCommand with flags 0 and start id 1.
        return music.startCommand(0, 1);
    }

    private static MediaPlayer player(ServiceController<SMTMusicService> music) throws Exception {
        // The player is read by reflection from a private field named player; renaming that field
        // makes this throw NoSuchFieldException.
        java.lang.reflect.Field player = SMTMusicService.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(music.get());
    }
}
