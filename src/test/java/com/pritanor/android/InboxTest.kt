/*
 * Drives the app inbox (InboxActivity) under Robolectric and checks its rows, their media and
 * controls, and the status each row gets in the push library's database. Each test first registers
 * a push token through device(token), then opens the inbox with openInbox() and waits on its
 * RecyclerView, because the rows the fetch returns depend on that token. The helpers read back
 * three kinds of state: the views, the stored status found by a row's trid, and the activities,
 * services and notifications that Robolectric records. freshInstall resets the library's database
 * helper and InboxManager singleton and sets process-wide touch mode and animator scale, and
 * settingsBack restores both settings.
 */
package com.pritanor.android

import android.animation.ValueAnimator
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.RemoteMessage
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.database.SmartechDbHelper
import com.pritanor.android.event.EventTracker
import com.pritanor.android.inbox.activity.InboxActivity
import com.pritanor.android.inbox.audio.BaseNotificationView
import com.pritanor.android.inbox.helpers.SMTInboxAudioPlayerService
import com.pritanor.android.inbox.manager.InboxManager
import com.pritanor.android.listeners.SMTInboxCallback
import com.pritanor.android.notification.SMTPNActionReceiver
import com.pritanor.android.notification.models.SMTNotificationData
import com.renvozo.app.notification.PushNotificationService
import com.renvozo.app.ui.SignInHelper.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.lang.ref.WeakReference
import java.time.Duration

/**
 * The app inbox as the app opens it (InboxActivity), its rows coming from the back-office stand-in's inbox for the
 * device's push token (stubs/backoffice/data/inbox.json).
 */
@RunWith(RobolectricTestRunner::class)
class InboxTest {

    /**
     * The one application context that every helper and the library singletons use.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test is a fresh install in a new process (the library's database and inbox manager keep the first context),
     * on a phone that is tapped (touch mode) with animations off: Robolectric's clock runs an animation through at once.
     */
    @Before
    fun freshInstall() {
        // Closing the cached helper and calling getInstance again gives this test a newly opened
        // database helper instead of the one the last test left behind.
        SmartechDbHelper.getInstance(app).close()
        SmartechDbHelper.getInstance(app)
        // Sets the manager's private static "instance" field to null by reflection, so the next
        // InboxManager.getInstance call builds a manager around this test's context.
        InboxManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        ValueAnimator.setDurationScale(0f)
    }

    /**
     * Puts both process-wide settings back so that later test classes running in the same JVM do
     * not inherit touch mode or a zero animation scale.
     */
    @After
    fun settingsBack() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        ValueAnimator.setDurationScale(1f)
    }

    /** FCM hands the app its token (PushNotificationService.onNewToken); the stand-in knows the device by it. */
    private fun device(token: String) = Robolectric.buildService(PushNotificationService::class.java).create().get().onNewToken(token)

    /**
     * setup() runs create, start, resume and visible, so the inbox's first load begins before this
     * returns. It returns the controller rather than the activity so that a test can later pause,
     * stop and destroy the same screen.
     */
    private fun openInbox() = Robolectric.buildActivity(InboxActivity::class.java, Intent(app, InboxActivity::class.java)).setup()

    /**
     * Looks the list up again on every access, so it always reads the activity's current
     * RecyclerView.
     */
    private val InboxActivity.list get() = findViewById<RecyclerView>(R.id.notifications_list)

    /**
     * Reads a TextView's text as a String, for exact comparison with the expected labels and
     * counts.
     */
    private fun InboxActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lays every row out at once, as a tall screen would. */
    private fun RecyclerView.rows(): List<View> {
        // Measuring at exactly 320 by 9000 pixels lets the layout manager bind as many rows as fit
        // that height, which covers the whole list when it is scrolled to the top.
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 320, 9000)
        // Child i is the i-th laid-out row, so it matches adapter position i only while the first
        // row is at the top.
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Reads the status stored for the row with that trid, such as "delivered", "viewed", "clicked"
     * or "dismissed", and gives null when the lookup returns nothing.
     */
    private fun status(trid: String) = DatabaseManager.getInstance(WeakReference(app)).getNotificationsById(trid)?.mStatus

    /** The link is opened: an activity is started to view it. */
    private fun opened(link: String) = waitUntil("the link to open") { generateSequence { shadowOf(app).nextStartedActivity }.any { it.data == Uri.parse(link) } }

    /**
     * The drawable resource id the view's background was created from, which the tests compare
     * with R.drawable ids.
     */
    private fun View.backgroundId() = shadowOf(background).createdFromResId

    /**
     * Reads one pixel of the bound bitmap. The cast throws if the ImageView holds a drawable that
     * is not a BitmapDrawable.
     */
    private fun ImageView.pixel() = (drawable as BitmapDrawable).bitmap.getPixel(2, 2)

    @Test
    fun inboxShowsNoneThenTheServersRowsWhileLoadingThenTheStoredRows() {
        // A token that the inbox has no rows for, so the first opening should show only the empty
        // state.
        device("inbox-device-unknown")
        val empty = openInbox().get()
        waitUntil("the empty inbox") { empty.findViewById<View>(R.id.no_notification_text).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.inbox_notifcation_layout).visibility)

        // Registering a second token before the next opening makes the inbox fetch a non-empty
        // list for this device.
        device("inbox-device-1")
        // Counts the dialogs shown so far, so that the slice taken below holds only the dialogs
        // this opening showed.
        val dialogs = ShadowDialog.getShownDialogs().size
        val inbox = openInbox().get()
        waitUntil("the inbox rows") { inbox.list.adapter!!.itemCount > 0 }
        val loading = ShadowDialog.getShownDialogs().drop(dialogs)
        // Every loading dialog this opening showed has closed by the time the rows are in the
        // adapter.
        assertTrue(loading.isNotEmpty() && loading.all { !it.isShowing })
        assertEquals("Loading…", loading.last().findViewById<TextView>(R.id.tvProgressMsg).text.toString())
        // published by now and not dismissed, newest first
        assertEquals("All notifications (7)", inbox.text(R.id.all_notiications))
        assertEquals(View.GONE, inbox.findViewById<View>(R.id.no_notification_text).visibility)

        // A third opening must load its seven rows from storage, so the number of dialogs shown
        // must not change.
        val shown = ShadowDialog.getShownDialogs().size
        val again = openInbox().get()
        waitUntil("the stored rows") { again.list.adapter!!.itemCount == 7 }
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun eachTypeHasItsRowWithItsMediaAndControls() {
        device("inbox-device-1")
        val inbox = openInbox().get()
        waitUntil("the inbox rows") { inbox.list.adapter!!.itemCount > 0 }
        // Waits until the image row's bitmap has the expected pixel value, meaning its picture has
        // been bound, before the rows are read once.
        waitUntil("the image row's picture") { inbox.list.rows()[1].findViewById<ImageView>(R.id.iv_image_view).pixel() == 0xff1e5aa0.toInt() }
        val rows = inbox.list.rows()

        val simple = rows[0]
        assertEquals("Market closes early", simple.findViewById<TextView>(R.id.tv_simple_title).text.toString())
        assertEquals("Trading ends at 13:00 today.", simple.findViewById<TextView>(R.id.tv_simple_message).text.toString())
        // Only the date prefix of the timestamp is compared.
        assertTrue(simple.findViewById<TextView>(R.id.tv_simple_timestamp).text.startsWith("03 May 2024"))
        // An unclicked row has the grey background; the tap test below checks that a click turns
        // it white.
        assertEquals(R.drawable.grey_rounded_color, simple.backgroundId())

        val image = rows[1]
        // Each action label counts as "" when it is not visible, so the expected list shows which
        // of the three buttons this row uses.
        assertEquals(listOf("Open", "Ledger", ""), listOf(R.id.tv_image_left_action, R.id.tv_image_middle_action, R.id.tv_image_right_action)
            .map { image.findViewById<TextView>(it).run { if (visibility == View.VISIBLE) text.toString() else "" } })

        val audio = rows[2]
        assertEquals("Morning brief", audio.findViewById<TextView>(R.id.tv_audio_title).text.toString())
        assertEquals(R.drawable.white_rounded_corner, audio.backgroundId())

        val carousel = rows[3]
        // A lambda, so that each call reads both carousel titles again and sees the values after
        // the arrow tap.
        val pair = { listOf(R.id.tv_portrait_left_carousel_title, R.id.tv_portrait_right_carousel_title).map { carousel.findViewById<TextView>(it).text.toString() } }
        assertEquals(listOf("Asterix Foods", "Bluefin Power"), pair())
        waitUntil("the carousel's picture") { carousel.findViewById<ImageView>(R.id.iv_portrait_left_carousel_image).pixel() == 0xffc83c28.toInt() }
        // After the right-arrow tap, the pair is read again and must show the next pair of titles.
        carousel.findViewById<View>(R.id.iv_portrait_right_carousel_arrow).performClick()
        assertEquals(listOf("Cedar Labs", "Asterix Foods"), pair())

        val gif = rows[4]
        val play = gif.findViewById<View>(R.id.iv_gif_play_icon)
        // The play icon appears once the GIF is ready. Tapping it hides the icon as INVISIBLE
        // while the animation plays, and the icon returns when the animation ends.
        waitUntil("the GIF's play icon") { play.visibility == View.VISIBLE }
        assertEquals(0xff1478c8.toInt(), gif.findViewById<ImageView>(R.id.iv_gif_image_view).pixel())
        play.performClick()
        assertEquals(View.INVISIBLE, play.visibility)
        waitUntil("the GIF's play icon again") { play.visibility == View.VISIBLE }

        // Position 6 is the landscape carousel row; its right arrow brings up the next item's
        // title.
        val landscape = rows[6]
        landscape.findViewById<View>(R.id.iv_landscape_carousel_right_arrow).performClick()
        assertEquals("Gold Savings Fund", landscape.findViewById<TextView>(R.id.tv_landscape_carousel_image_title).text.toString())

        // the rows bound again, as a refresh of the list does: each carousel row holds its one layout
        inbox.list.adapter!!.notifyDataSetChanged()
        val bound = inbox.list.rows()
        // After notifyDataSetChanged rebinds the rows, each carousel row still has exactly one
        // child, so rebinding does not add a second copy of its layout.
        assertEquals(listOf(1, 1), listOf(bound[3], bound[6]).map { (it as ViewGroup).childCount })
    }

    /** A finger drags the row across the list, as ItemTouchHelper reads a swipe. */
    private fun RecyclerView.swipe(row: View) {
        // Each event is stamped 16 ms after the one before, so ItemTouchHelper can measure a drag
        // speed from the event times.
        var time = SystemClock.uptimeMillis()
        // Touches at the row's vertical middle, so every event stays inside that row.
        val y = row.top + row.height / 2f
        fun touch(action: Int, x: Float) = dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)).also { time += 16 }
        // Presses at x 300, then moves left in 10-pixel steps from 290 to 0 (30 moves), then lifts
        // at 0. That is a leftward drag across almost the whole 320-pixel width.
        touch(MotionEvent.ACTION_DOWN, 300f)
        for (x in 290 downTo 0 step 10) touch(MotionEvent.ACTION_MOVE, x.toFloat())
        touch(MotionEvent.ACTION_UP, 0f)
    }

    /** A push of this inbox row reaches the tray; the platform then delivers its content or delete intent. */
    private fun tray(push: String): Notification {
        // Hands the push service a message whose only data is the payload under the "smtPayload"
        // key, which is how the library's payload arrives.
        Robolectric.buildService(PushNotificationService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("smtPayload", push) }))
        val manager = app.getSystemService(NotificationManager::class.java)
        waitUntil("the push in the tray") { shadowOf(manager).allNotifications.isNotEmpty() }
        // single() fails unless exactly one notification is posted. cancelAll then empties the
        // tray so the next call finds only its own push.
        return shadowOf(manager).allNotifications.single().also { manager.cancelAll() }
    }

    /**
     * The shadow's saved intent is the intent that the PendingIntent wraps. It goes straight to
     * the library's action receiver, as the platform would deliver it on a tap or a dismissal.
     */
    private fun deliver(intent: PendingIntent) = SMTPNActionReceiver().onReceive(app, shadowOf(intent).savedIntent)

    @Test
    fun tapsOpenLinksAndMarkClickedSeenRowsSwipesAndTheTrayChangeTheOpenInbox() {
        device("inbox-device-1")
        val inbox = openInbox().get()
        waitUntil("the inbox rows") { inbox.list.adapter!!.itemCount > 0 }
        val list = inbox.list

        // Scrolling to position 4 brings the GIF row wholly into view, which changes its stored
        // status from delivered to viewed. The landscape row further down stays delivered.
        list.smoothScrollToPosition(4)
        waitUntil("the GIF row seen") { status("inb-5-gif") == "viewed" }
        assertEquals("delivered", status("inb-7-landscape"))

        // After the scroll, the last laid-out child is the GIF row. Swiping it away dismisses it
        // and the header count drops from 7 to 6.
        list.swipe(list.getChildAt(list.childCount - 1))
        waitUntil("the swiped row gone") { inbox.text(R.id.all_notiications) == "All notifications (6)" }
        assertEquals("dismissed", status("inb-5-gif"))

        // Scrolls back to the top so the rows laid out below start at position 0.
        list.scrollToPosition(0)
        val rows = list.rows()
        // Tapping a row turns its background white, opens its deep link and stores it as clicked.
        rows[0].performClick()
        assertEquals(R.drawable.white_rounded_corner, rows[0].backgroundId())
        opened("https://portal.example/reports?id=32")
        assertEquals("clicked", status("inb-1-simple"))
        // The image row's left action button opens that action's own link and also stores the row
        // as clicked.
        rows[1].findViewById<View>(R.id.tv_image_left_action).performClick()
        opened("https://portal.example/statement?month=3")
        assertEquals("clicked", status("inb-2-image"))
    }

    @Test
    fun aPushClickedOrDismissedInTheTrayChangesTheOpenInbox() {
        device("inbox-device-1")
        val inbox = openInbox().get()
        waitUntil("the inbox rows") { inbox.list.adapter!!.itemCount > 0 }

        // A tray tap (the content intent) for the first row's trid marks the row clicked, and the
        // open inbox shows the new state without being reopened.
        deliver(tray("""{"trid":"inb-1-simple","type":"simple","title":"Market closes early","deeplink":"https://portal.example/reports?id=32"}""").contentIntent)
        waitUntil("the clicked row's background") { inbox.list.getChildAt(0).backgroundId() == R.drawable.white_rounded_corner }
        assertEquals("clicked", status("inb-1-simple"))

        // Dismissing the image push from the tray (the delete intent) stores that row as dismissed
        // and removes it from the open list.
        deliver(tray("""{"trid":"inb-2-image","type":"image","title":"Your March statement","mediaUrl":"https://api.example/media/inbox_statement.png"}""").deleteIntent)
        waitUntil("the dismissed row gone") { inbox.text(R.id.all_notiications) == "All notifications (6)" }
        // With the image row gone, the audio row moves up to index 1.
        assertEquals("inb-3-audio", (inbox.list.getChildAt(1) as BaseNotificationView).mNotificationData.mTrid)
        assertEquals("dismissed", status("inb-2-image"))
    }

    @Test
    fun audioRowsPlayPauseSeekAndStopThroughThePlayerService() {
        // Every media source reports a duration of 60000 ms and a preparation delay of 50 ms, so
        // the seek bar's maximum becomes 60000.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 50) }
        device("inbox-device-1")
        val screen = openInbox()
        val list = screen.get().list
        waitUntil("the inbox rows") { list.adapter!!.itemCount > 0 }

        // Position 5 has no audio. Its play button only shows the toast and starts no playback.
        list.scrollToPosition(5)
        waitUntil("the row without audio") { list.findViewHolderForAdapterPosition(5) != null }
        list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.play_pause).performClick()
        assertEquals("This message has no audio to play.", ShadowToast.getTextOfLatestToast())

        list.scrollToPosition(2)
        waitUntil("the audio row") { list.findViewHolderForAdapterPosition(2) != null }
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        val button = row.findViewById<ImageView>(R.id.play_pause)
        val seekBar = row.findViewById<SeekBar>(R.id.seek_bar)
        // what the service tells the row: (action, position)
        val heard = ArrayList<Pair<Int, Int>>()
        // The service broadcasts each update locally with the row's trid as the action. Each
        // update records its AudioAction and AudioProgressRate extras, with -1 when an extra is
        // missing.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                heard.add(intent.getIntExtra("AudioAction", -1) to intent.getIntExtra("AudioProgressRate", -1))
            }
        }, IntentFilter("inb-3-audio"))
        // the platform runs the service the row starts
        val service = Robolectric.buildService(SMTInboxAudioPlayerService::class.java).create()
        // A click only records a startService call. This drains every recorded start intent and
        // runs it on the one service instance, so it must be called inside each wait that depends
        // on the service.
        val serve = { generateSequence { shadowOf(app).nextStartedService }.forEach { service.withIntent(it).startCommand(0, 1) } }

        // audio focus refused: the row is told of an error, once
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        // The next audio focus request is refused. The row should get one actionError broadcast
        // with no progress (-1), and playback should not start.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        button.performClick()
        waitUntil("the refusal") { serve(); heard.isNotEmpty() }
        assertEquals(listOf(SMTInboxAudioPlayerService.actionError to -1), heard)
        // Focus is granted from now on, and the recorded updates are cleared so the playback
        // checks start from nothing.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        heard.clear()

        button.performClick()
        // Playback is under way once the seek bar has the 60000 ms duration as its maximum and
        // some progress.
        waitUntil("playback under way") { serve(); seekBar.max == 60000 && seekBar.progress > 0 }
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(button.drawable).createdFromResId)

        // Pausing puts back the play icon. Afterwards, 500 ms of main-looper time brings no
        // further broadcasts, so progress updates stop while paused.
        button.performClick()
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(button.drawable).createdFromResId)
        serve()
        val paused = heard.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(paused, heard.size)

        button.performClick()
        // More than one new broadcast after resuming shows that progress updates have started
        // again.
        waitUntil("playback again") { serve(); heard.size > paused + 1 }
        seekBar.progress = 3000
        // Setting the progress from code does not call the listener's stop-tracking callback, so
        // it is called directly, as releasing the thumb would. The service must then report a
        // position of at least 3000.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        waitUntil("the seek") { serve(); heard.last().second >= 3000 && seekBar.progress >= 3000 }

        // Destroying the inbox activity ends playback: the last broadcast carries action 0, and
        // the service has stopped itself.
        screen.pause().stop().destroy()
        waitUntil("the player stopped") { serve(); heard.last().first == 0 }
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    // The rules the jobs rest on

    @Test
    fun onlyDeliveredRowsWhollyInViewAreMarkedSeen() {
        // This token's inbox has three rows.
        device("inbox-device-2")
        val fetched = openInbox().get()
        waitUntil("the fetched rows") { fetched.list.adapter!!.itemCount == 3 }
        // stored now, so the next opening has its rows at its first layout
        openInbox()
        waitUntil("the row in view seen") { status("inb-21-simple") == "viewed" }
        // Only a delivered row wholly in view becomes viewed. The clicked row keeps its status,
        // and the row not wholly in view stays delivered.
        assertEquals("clicked", status("inb-20-simple"))
        assertEquals("delivered", status("inb-22-simple"))
    }

    @Test
    fun aServerAnswerReplacesTheStoredInboxAndAnEmptyOneKeepsIt() {
        val answers = ArrayList<List<String>>()
        // Registers the token and then fetches, so each fetch asks for that token's inbox. Every
        // success adds one "trid status" list to answers, and a failure fails the test.
        val fetch = { token: String ->
            device(token)
            InboxManager.getInstance(WeakReference(app)).fetchInbox(object : SMTInboxCallback {
                override fun onInboxFail() = fail()
                override fun onInboxProgress() {}
                override fun onInboxSuccess(notificationData: MutableList<SMTNotificationData>?) {
                    // The callback parameter is nullable; !! makes a null answer fail the test
                    // here.
                    answers.add(notificationData!!.map { it.mTrid + " " + it.mStatus })
                }
            }, 2)
        }
        fetch("inbox-device-2")
        waitUntil("the first answer") { answers.size == 1 }
        // The event sent here makes the stored inbox lose inb-21-simple, which the second answer
        // shows.
        EventTracker.getInstance(app).trackInboxEvent("inb-21-simple", null, 4)
        // The unknown token gets an empty answer from the server, which leaves the stored rows as
        // they were, so the second answer is the two rows still stored.
        fetch("inbox-device-unknown")
        waitUntil("the second answer") { answers.size == 2 }
        // A non-empty answer replaces the stored inbox, so inb-21-simple comes back as delivered
        // and the third answer equals the first.
        fetch("inbox-device-2")
        waitUntil("the third answer") { answers.size == 3 }

        assertEquals(listOf("inb-20-simple clicked", "inb-22-simple delivered"), answers[1])
        assertEquals(listOf("inb-20-simple clicked", "inb-21-simple delivered", "inb-22-simple delivered"), answers[2])
        assertEquals(answers[0], answers[2])
    }
}
