/*
 * Builds the collapsed RemoteViews for the custom layouts and routes the receiver's click and
 * dismiss extras to the renderer named by the "type" extra. On a dismiss, the renderer frees what
 * it holds through restoreSetUp. The dismiss is then broadcast inside the app and tracked from
 * whichever parcel is under "notificationParcel". Carousel item clicks go to the landscape or
 * portrait handler, and a body click marks the stored row as clicked.
 */
package com.pritanor.android.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.RemoteViews
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritanor.android.R
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.event.EventTracker
import com.pritanor.android.notification.audio.AudioNotification
import com.pritanor.android.notification.carousel.CarouselLandscapeNotifier
import com.pritanor.android.notification.carousel.CarouselPayload
import com.pritanor.android.notification.carousel.SMTCarouselPortraitPNGenerator
import com.pritanor.android.notification.gif.GifNotificationManager
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils
import java.lang.ref.WeakReference

/**
 * The collapsed view of the custom notifications, and the routing of their clicks and dismissals.
 */
internal class NotificationViewBuilder {

    fun createContentView(packageName: String, title: String, message: String): RemoteViews? =
        RemoteViews(packageName, R.layout.notification_collapsed_layout).apply {
            // Title and message both pass through formatText, just as the standard builder's title
            // and text do.
            setTextViewText(R.id.collapsed_title, NotificationUtils.formatText(title))
            setTextViewText(R.id.collapsed_message, NotificationUtils.formatText(message))
        }

    /**
     * The renderer of the dismissed type frees what it holds; the inbox hears of it, and the dismiss
     * is tracked.
     */
    fun handleNotificationDismiss(context: Context?, extras: Bundle) {
        // With no context, nothing is freed, broadcast or tracked.
        context ?: return
        val contextRef = WeakReference(context.applicationContext)
        // The type comes from the delete intent's extras; for a type with no renderer, such as
        // simple, the freeing step is skipped but the broadcast and tracking still run.
        when (extras.getString("type")) {
            NotificationType.CAROUSEL_LANDSCAPE.type -> CarouselLandscapeNotifier(contextRef)
            NotificationType.CAROUSEL_PORTRAIT.type -> SMTCarouselPortraitPNGenerator(contextRef)
            NotificationType.GIF.type -> GifNotificationManager.getOrCreate(contextRef)
            NotificationType.AUDIO.type -> AudioNotification.getInstance()
            NotificationType.BIG_IMAGE.type -> BigImageNotificationSender()
            else -> null
        }?.restoreSetUp(context, extras)
        // The broadcast carries every extra of the dismiss, so listeners get the same parcel.
        recordNotificationEvent(context, extras, "com.smartech.EVENT_PN_DISMISSED")
        val tracker = EventTracker.getInstance(context)
        // Only the two parcel kinds are tracked, and a carousel with no campaignId is tracked
        // under an empty id; any other parcel, or none, is not tracked.
        when (val parcel = extras.getParcelable<Parcelable>("notificationParcel")) {
            is SMTNotificationData -> tracker.trackNotificationDismiss(parcel.mTrid, parcel.mPNMeta, parcel.mSource, parcel.mIsScheduledPN)
            is CarouselPayload -> tracker.trackNotificationDismiss(parcel.campaignId ?: "", parcel.pnMeta, parcel.position, parcel.retries)
        }
    }

    fun handleCarouselClick(context: Context, extras: Bundle) {
        // A click without the carousel set-up parcel is dropped.
        val setUp = extras.getParcelable<CarouselPayload>("com.pritanor.android.CAROUSEL_SET_UP_KEY") ?: return
        val contextRef = WeakReference(context.applicationContext)
        val clicked = extras.getInt("carouselItemClicked")
        // Any type other than landscape, including a missing one, is handled as portrait.
        if (extras.getString("type") == NotificationType.CAROUSEL_LANDSCAPE.type) {
            CarouselLandscapeNotifier(contextRef).handleAction(clicked, setUp)
        } else {
            SMTCarouselPortraitPNGenerator(contextRef).handleAction(clicked, setUp)
        }
    }

    /**
     * Tells the inbox (InboxFragment) of a click or dismissal, with the notification's extras.
     */
    fun recordNotificationEvent(context: Context, extras: Bundle, action: String) {
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action).putExtras(extras))
    }

    /**
     * Marks the stored push as clicked.
     */
    fun handleNotificationClick(context: Context, extras: Bundle) {
        // Only SMTNotificationData parcels have a trid to mark; anything else is ignored.
        val data = extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData ?: return
        DatabaseManager.getInstance(WeakReference(context)).updateColumn(data.mTrid, "isClicked", true)
    }
}
