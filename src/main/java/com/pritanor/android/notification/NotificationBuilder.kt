/*
 * Picks a renderer by the parsed type string and starts it. Payloads whose type matches no branch,
 * including SIMPLE, go to SimpleNotificationSender.
 */
package com.pritanor.android.notification

import android.content.Context
import com.pritanor.android.notification.audio.AudioNotification
import com.pritanor.android.notification.carousel.CarouselLandscapeNotifier
import com.pritanor.android.notification.carousel.SMTCarouselPortraitPNGenerator
import com.pritanor.android.notification.gif.GifNotificationManager
import com.pritanor.android.notification.models.SMTNotificationData
import java.lang.ref.WeakReference

/**
 * Hands a parsed notification to the renderer of its type.
 */
internal class NotificationBuilder {

    fun build(context: Context, data: SMTNotificationData) {
        // Only a weak reference is handed to the carousel and GIF renderers.
        val contextRef = WeakReference(context)
        when (data.mNotificationType) {
            NotificationType.CAROUSEL_LANDSCAPE.type -> CarouselLandscapeNotifier(contextRef).show(data, 0)
            NotificationType.CAROUSEL_PORTRAIT.type -> SMTCarouselPortraitPNGenerator(contextRef).display(data, 0)
            NotificationType.GIF.type -> GifNotificationManager.getOrCreate(contextRef).showNotification(context, data, 0)
            NotificationType.AUDIO.type -> AudioNotification.getInstance().processNotification(context, data, 0)
            // A fresh sender is created for each call, so no sender state carries over between
            // notifications.
            NotificationType.BIG_IMAGE.type -> BigImageNotificationSender().sendNotification(context, data)
            else -> SimpleNotificationSender().sendNotification(context, data)
        }
    }
}
