/*
 * Recycler holder for carousel rows that hands each bound record to its notification view.
 */
package com.pritanor.android.inbox.viewholders

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.inbox.audio.BaseNotificationView
import com.pritanor.android.notification.models.SMTNotificationData

class CarouselNotificationViewHolder(view: BaseNotificationView, context: Context) : RecyclerView.ViewHolder(view), NotificationBinder {
    private val notificationView = view
    /**
     * All rendering and state live in the view's own setNotificationData.
     */
    override fun bindNotification(notification: SMTNotificationData) {
        notificationView.setNotificationData(notification)
    }

}
