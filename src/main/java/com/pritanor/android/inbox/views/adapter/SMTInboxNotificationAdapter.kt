/*
 * Supplies a RecyclerView with inbox notification rows, choosing a view holder and custom view for
 * each notification type. getItemViewType maps each message's type string to an internal int.
 * onCreateViewHolder turns that int into a holder that wraps the matching view, and
 * onBindViewHolder hands the message at that position to the holder. The list given to
 * setNotifications is shared state: removal, status updates and getNotifications all work on that
 * same object, and the bounds-checked accessors do nothing for positions outside it.
 */
package com.pritanor.android.inbox.views.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.inbox.viewholders.NotificationViewHolder
import com.pritanor.android.inbox.viewholders.ImageNotificationViewHolder
import com.pritanor.android.inbox.viewholders.CarouselNotificationViewHolder
import com.pritanor.android.inbox.viewholders.GifNotificationViewHolder
import com.pritanor.android.inbox.viewholders.NotificationBinder
import com.pritanor.android.inbox.viewholders.SimpleNotificationViewHolder
import com.pritanor.android.inbox.audio.GifInboxView
import com.pritanor.android.inbox.audio.ImageInboxView
import com.pritanor.android.inbox.audio.InboxAudioView
import com.pritanor.android.inbox.audio.InboxSimpleMessageView
import com.pritanor.android.inbox.audio.SMTInboxCarouselView
import com.pritanor.android.notification.NotificationType
import com.pritanor.android.notification.models.SMTNotificationData

internal class SMTInboxNotificationAdapter constructor(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setNotifications is called; every accessor then behaves as an empty list.
     */
    private var messages: MutableList<SMTNotificationData>? = null

    /**
     * These are internal view type ids, and only their distinctness matters: RecyclerView passes
     * the returned id back to onCreateViewHolder.
     */
    private val viewTypeSimple: Int = 1
    private val viewTypeBigImage: Int = 2
    private val viewTypeAudio: Int = 3
    private val viewTypeCarouselLandscape: Int = 4
    private val viewTypeCarouselPortrait: Int = 5
    private val viewTypeGif: Int = 6

    fun setNotifications(notifications: List<SMTNotificationData>) {
        // The list is cast, not copied, so removals made here change the caller's list too, and
        // the reverse.
        messages = notifications as MutableList<SMTNotificationData>
    }

    fun removeNotification(position: Int) {
        // Nothing happens for a negative or too-large position, for example position 3 with size
        // 3. notifyItemRemoved tells RecyclerView that only that one row went away.
        if (messages != null && position > -1 && position < messages?.size ?: 0) {
            messages?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The checks run in order against each NotificationType's type string. A message whose
        // type matches none of them, or is null, falls back to simple. For example, an AUDIO
        // message returns 3, which onCreateViewHolder turns into a NotificationViewHolder around
        // an InboxAudioView.
        return when {
            messages?.get(position)?.mNotificationType == NotificationType.AUDIO.type -> viewTypeAudio
            messages?.get(position)?.mNotificationType == NotificationType.BIG_IMAGE.type -> viewTypeBigImage
            messages?.get(position)?.mNotificationType == NotificationType.CAROUSEL_LANDSCAPE.type -> viewTypeCarouselLandscape
            messages?.get(position)?.mNotificationType == NotificationType.CAROUSEL_PORTRAIT.type -> viewTypeCarouselPortrait
            messages?.get(position)?.mNotificationType == NotificationType.GIF.type -> viewTypeGif
            messages?.get(position)?.mNotificationType == NotificationType.SIMPLE.type -> viewTypeSimple
            else -> viewTypeSimple
        }
    }

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    /**
     * The cast assumes every holder made by onCreateViewHolder implements NotificationBinder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        messages?.let {
            (holder as NotificationBinder).bindNotification(it[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            // Landscape and portrait carousels get the same holder and view here. Keeping two ids
            // still makes RecyclerView pool them apart.
            viewTypeCarouselLandscape -> {
                CarouselNotificationViewHolder(
                    SMTInboxCarouselView(context, null),
                    context
                )
            }
            viewTypeCarouselPortrait -> {
                CarouselNotificationViewHolder(
                    SMTInboxCarouselView(context, null),
                    context
                )
            }
            viewTypeAudio -> {
                NotificationViewHolder(
                    InboxAudioView(context, null),
                    context
                )
            }
            viewTypeBigImage -> {
                ImageNotificationViewHolder(
                    ImageInboxView(context, null),
                    context
                )
            }
            viewTypeGif -> {
                GifNotificationViewHolder(
                    GifInboxView(context, null),
                    context
                )
            }
            viewTypeSimple -> {
                SimpleNotificationViewHolder(
                    InboxSimpleMessageView(context, null),
                    context
                )
            }
            else -> {
                // Fall back to simple message if type isn't recognized.
                SimpleNotificationViewHolder(
                    InboxSimpleMessageView(context, null),
                    context
                )
            }
        }
    }

    /**
     * Returns null instead of throwing when the position is out of range or no list has been set
     * yet.
     */
    fun getNotification(position: Int): SMTNotificationData? {
        if (messages != null && position > -1 && position < messages?.size ?: 0) {
            return messages?.get(position)
        }
        return null
    }

    fun setNotificationStatus(position: Int, status: String) {
        if (messages != null && position > -1 && position < messages?.size ?: 0) {
            // Only the data object changes and no notify call is made, so the row shows the new
            // status the next time it is bound.
            messages?.get(position)?.mStatus = status
        }
    }

    /**
     * Returns the live list itself, or null before setNotifications has been called.
     */
    fun getNotifications(): MutableList<SMTNotificationData>? {
        return messages
    }
}
