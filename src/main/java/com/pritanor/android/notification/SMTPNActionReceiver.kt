/*
 * Decides which handler gets a notification broadcast. A dismiss action goes to
 * NotificationViewBuilder and ends processing. Otherwise the extras must exist. A type entry, when
 * present and the action is not smartechNotificationListener, picks a handler. Carousel types go
 * straight to carousel click handling. Audio, big image and simple types record a click event, run
 * their own handler and then the generic click handling. GIF records the event and delegates only
 * to GifNotificationManager. Anything left reaches NotificationActionHandler only with the
 * smatechAction key.
 */
package com.pritanor.android.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.audio.AudioNotification
import com.pritanor.android.notification.gif.GifNotificationManager
import com.pritanor.android.notification.models.SMTNotificationData
import java.lang.ref.WeakReference

/**
 * Handles clicks and dismissals of Smartech push notifications.
 */
open class SMTPNActionReceiver : BroadcastReceiver() {
    
    private val tag = SMTPNActionReceiver::class.java.simpleName

    /**
     * Does nothing when context or intent is null; otherwise a new NotificationActionHandler is
     * made per call.
     */
    private fun handleNotificationAction(context: Context?, intent: Intent?, data: Bundle) {
        if (context != null && intent != null) {
            NotificationActionHandler(context).handleAction(intent, data)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // One builder instance serves every branch of this broadcast.
            val notificationViewBuilder = NotificationViewBuilder()

            if (intent != null && intent.action != null) {
                var consumed = false
                val action = intent.action

                // A dismissal counts as consumed even without extras, so it never reaches the
                // click routing below.
                if (action == "com.pritanor.android.notif_action_delete") {
                    //handle notification dismiss
                    val data = intent.extras
                    if (data != null) {
                        notificationViewBuilder.handleNotificationDismiss(context, data)
                    }
                    consumed = true
                }

                if (consumed) {
                    return
                }
            }

            // With no intent or no extras there is nothing to route.
            val data = intent?.extras ?: return
            val obj = data.getParcelable<SMTNotificationData>("notificationParcel")

            // Smartech Actions
            if (data.containsKey("type") && intent.action != "smartechNotificationListener") {

                // A type matching none of the branches below falls through to the smatechAction
                // check.
                val smartechActionPayloadType = data.get("type")

                //handling custom designs
                if (smartechActionPayloadType == NotificationType.CAROUSEL_PORTRAIT.type
                    || smartechActionPayloadType == NotificationType.CAROUSEL_LANDSCAPE.type
                ) {
                    // Without a context the click is dropped, but the branch still returns; the
                    // branches below do the same.
                    if (context != null) {
                        notificationViewBuilder.handleCarouselClick(context, data)
                    }
                    return
                }
                //Handing Audio
                if(smartechActionPayloadType==NotificationType.AUDIO.type) {
                    if (context != null) {
                        // The click event is recorded before the audio handler and the generic
                        // click handling run.
                        notificationViewBuilder.recordNotificationEvent(
                            context,
                            data,
                            "com.smartech.EVENT_PN_CLICKED"
                        )
                        AudioNotification.getInstance().handleNotificationAction(context, data)
                        notificationViewBuilder.handleNotificationClick(context, data)
                    }
                    return
                }

                if (smartechActionPayloadType == NotificationType.BIG_IMAGE.type) {
                    if (context != null) {
                        notificationViewBuilder.recordNotificationEvent(
                            context,
                            data,
                            "com.smartech.EVENT_PN_CLICKED"
                        )
                        BigImageNotificationSender().handleAction(context, data)
                        notificationViewBuilder.handleNotificationClick(context, data)
                    }
                    return
                }

                if (smartechActionPayloadType == NotificationType.SIMPLE.type) {
                    if (context != null) {
                        notificationViewBuilder.recordNotificationEvent(
                            context,
                            data,
                            "com.smartech.EVENT_PN_CLICKED"
                        )
                        SimpleNotificationSender().handleAction(context, data)
                        notificationViewBuilder.handleNotificationClick(context, data)
                    }
                    return
                }

                if (smartechActionPayloadType == NotificationType.GIF.type) {
                    if (context != null) {
                        notificationViewBuilder.recordNotificationEvent(
                            context,
                            data,
                            "com.smartech.EVENT_PN_CLICKED"
                        )
                        // Unlike the audio, big image and simple branches, no generic
                        // handleNotificationClick follows here.
                        GifNotificationManager.getOrCreate(WeakReference(context.applicationContext))
                            .handleAction(context, data)
                    }
                    return
                }
            }


            //notification is not from smartech
            if (!data.containsKey("smatechAction")) {
                // Bundles without the smatechAction key stop here with no log entry.
                return
            }

            // Reached for bundles whose type matched no branch above, or whose action was
            // smartechNotificationListener.
            handleNotificationAction(context, intent, data)

            SMTLogger.d(tag, "handled notification: $data")

        } catch (throwable: Throwable) {
            // Any Throwable, errors included, is printed and logged, so onReceive never throws.
            throwable.printStackTrace()
            SMTLogger.e(tag, ": error handling notification $throwable")
        }
    }

}
