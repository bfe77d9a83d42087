package com.pritanor.android.notification.channel

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.utility.NotificationUtils
import java.lang.ref.WeakReference

/**
 * Process-wide singleton holding the context weakly, so it never keeps an Activity alive; every
 * method degrades to a no-op or null once the context is collected.
 */
class NotificationChannelManager private constructor(private val context: WeakReference<Context?>) {
    companion object InstanceFactory {
        private var sInstance: NotificationChannelManager? = null

        private fun createInstance(context: WeakReference<Context?>): NotificationChannelManager {
            return NotificationChannelManager(context)
        }

        /**
         * Double-checked creation; only the first caller's context is kept, and later contexts
         * passed in are ignored.
         */
        fun getInstance(context: WeakReference<Context?>): NotificationChannelManager? {
            var instance = sInstance
            if (instance == null) {
                synchronized(NotificationChannelManager::class.java) {
                    // Re-read inside the lock so two threads racing past the first null check do
                    // not each create an instance.
                    instance = sInstance
                    if (instance == null) {
                        instance = createInstance(context)
                        sInstance = instance
                    }
                }
            }
            return instance
        }
    }

    private val tag: String = NotificationChannelManager::class.java.simpleName

    /**
     * @return true if the android version is Oreo or above, false otherwise
     */
    private val isAndroidOreoOrAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Deletes a notification channel group
     * Note: This will delete channels which belongs to this group also
     * @param groupId group id of the group to be deleted
     */
    fun deleteChannelGroup(groupId: String) {
        // Channel and group APIs exist only from Oreo on; below that this call does nothing.
        try {
            if (isAndroidOreoOrAbove) {
                val notificationManager = getNotificationManager()
                notificationManager?.deleteNotificationChannelGroup(groupId)
            }
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
        }
    }

    /**
     * @return returns notification channel groups
     */
    val channelGroups: List<NotificationChannelGroup>?
        get() {
            try {
                if (isAndroidOreoOrAbove) {
                    val notificationManager = getNotificationManager()
                    // Null when below Oreo, when the context is gone, or when the lookup throws,
                    // so callers cannot tell "no groups" from "unavailable" apart from an empty
                    // list.
                    return notificationManager?.notificationChannelGroups
                }
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }
            return null
        }

    /**
     * @param mChannelId channel id of the newly created channel
     *
     * @return if channel is deleted or doesn't exists, default channel id is returned.
     *         else the same channel id passed is returned
     */
    fun getValidChannelId(mChannelId: String): String {
        // Falls back to the default channel id when the requested channel is missing; below Oreo
        // channelExists is always false, so the default id is always returned there.
        var modifiedChannelId = mChannelId
        if (!channelExists(modifiedChannelId)) {
            modifiedChannelId = createDefaultChannel()
        }
        return modifiedChannelId
    }

    /**
     * @return returns all the notification channels
     */
    val channels: List<NotificationChannel>?
        get() {
            try {
                if (isAndroidOreoOrAbove) {
                    val notificationManager = getNotificationManager()
                    return notificationManager?.notificationChannels
                }
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }
            return null
        }

    /**
     * @return notification manager if available, null otherwise.
     */
    private fun getNotificationManager(): NotificationManager? {
        return try {
            // The cast throws if the service is missing, which the catch turns into null; a
            // collected context also gives null.
            context.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
            null
        }
    }

    /**
     * @param mSoundFile name of the sound file
     * @return Uri of the sound file, or the default notification sound
     */
    fun getSoundUri(mSoundFile: String): Uri {
        // Uses the default notification sound when the context is gone or the helper finds no file
        // for the name.
        return context.get()?.let { NotificationUtils.getSoundUri(it, mSoundFile) }
                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }

    /**
     * Creates a new notification channel group
     * @param groupId group id of the group
     * @param groupName group name of the group
     */
    fun createChannelGroup(groupId: String, groupName: CharSequence) {
        try {
            if (isAndroidOreoOrAbove) {
                val notificationManager = getNotificationManager()
                notificationManager?.createNotificationChannelGroup(NotificationChannelGroup(groupId, groupName))
            }
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
        }
    }

    /**
     * @return default channel id
     */
    private fun createDefaultChannel(): String {
        // Creating an existing channel again does not duplicate it, so repeated fallbacks are
        // harmless; the id is returned even when nothing was created.
        if (isAndroidOreoOrAbove) {
            if (context.get() != null) {
                val smtNotificationChannel = SMTNotificationChannel.Builder(
                        "smtDefault",
                        "Smartech Default",
                        NotificationManager.IMPORTANCE_HIGH
                ).setChannelDescription("Smartech default notification configuration").build()
                
                createChannel(smtNotificationChannel)
            }
        }
        return "smtDefault"
    }

    /**
     * @param mChannelId channel id to be checked if exists
     * @return true if channel already exists, return false otherwise
     */
    private fun channelExists(mChannelId: String): Boolean {
        // Also false when the notification manager is unavailable, which makes getValidChannelId
        // fall back to the default channel.
        var exists = false
        if (isAndroidOreoOrAbove) {
            val notificationManager = getNotificationManager()
            if (notificationManager?.getNotificationChannel(mChannelId) != null) {
                exists = true
            }
        }
        return exists
    }

    /**
     * Creates a notification channel
     * @param smtNotificationChannel[SMTNotificationChannel]
     */
    fun createChannel(smtNotificationChannel: SMTNotificationChannel) {
        try {
            if (isAndroidOreoOrAbove) {
                // On Oreo and above the platform fixes a channel's sound and importance after
                // first creation, so changes here take effect only for a new channel id.
                val channel = NotificationChannel(
                        smtNotificationChannel.channelId, smtNotificationChannel.channelName, smtNotificationChannel.importance
                )

                val channelDescription = smtNotificationChannel.channelDescription
                if (!channelDescription.isNullOrEmpty()) {
                    // Only set the description if it is not null or empty
                    channel.description = channelDescription
                }

                // Setting the sound
                context.get()?.let {
                    val notificationSound = smtNotificationChannel.notificationSound
                    if (!notificationSound.isNullOrEmpty()) {
                        // An unresolvable sound name leaves the channel on the system default
                        // sound instead of failing.
                        val soundUri: Uri? = NotificationUtils.getSoundUri(it, notificationSound)
                        if (soundUri != null) {
                            channel.setSound(
                                    soundUri,
                                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                            )
                        }
                    }
                }

                // Setting the group id
                if (!smtNotificationChannel.channelGroupId.isNullOrEmpty()) {
                    // The group should already exist (see createChannelGroup); any exception
                    // raised here is only logged.
                    channel.group = smtNotificationChannel.channelGroupId
                }

                // Create the channel
                val notificationManager = getNotificationManager()
                notificationManager?.createNotificationChannel(channel)
            }
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
        }
    }
    
    /**
     * Deletes a notification channel
     * @param channelId channel id of the channel to be deleted
     */
    fun deleteChannel(channelId: String) {
        try {
            if (isAndroidOreoOrAbove) {
                val notificationManager = getNotificationManager()
                notificationManager?.deleteNotificationChannel(channelId)
            }
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
        }
    }
}
