/*
 * Holds the settings for one notification channel: its id, display name and importance, plus an
 * optional description, group id and sound file name. The Builder takes id, name and importance up
 * front. The three optional values can be set in any order through chained calls, and build()
 * copies everything into a new instance. NotificationChannelManager.createChannel reads these
 * fields to create the platform channel and skips the empty ones. Equality, hashing and the text
 * form all cover the same six fields.
 */
package com.pritanor.android.notification.channel

class SMTNotificationChannel(
        val channelId: String, 
        val channelName: CharSequence, 
        val importance: Int,
        val channelDescription: String?, 
        val channelGroupId: String?, 
        val notificationSound: String?
) {
    /**
     * Builder for creating SMTNotificationChannel instances
     */
    class Builder(private var channelId: String, private var channelName: CharSequence, private var importance: Int) {
        /**
         * The optional values start empty rather than null, so an instance from build() holds
         * empty strings for anything not set; createChannel treats empty and null alike.
         */
        private var channelDescription = ""
        private var channelGroupId = ""
        private var notificationSound = ""

        /**
         * Each setter returns this same Builder through apply, so calls can be chained before
         * build().
         */
        fun setChannelDescription(channelDescription: String) =
                apply { this.channelDescription = channelDescription }

        fun setChannelGroupId(channelGroupId: String) = apply { this.channelGroupId = channelGroupId }

        fun setNotificationSound(notificationSound: String) =
                apply { this.notificationSound = notificationSound }

        fun build() = SMTNotificationChannel(
                channelId,
                channelName,
                importance,
                channelDescription,
                channelGroupId,
                notificationSound
        )
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is SMTNotificationChannel &&
                channelId == other.channelId &&
                channelName == other.channelName &&
                importance == other.importance &&
                channelDescription == other.channelDescription &&
                channelGroupId == other.channelGroupId &&
                notificationSound == other.notificationSound
    }

    override fun hashCode(): Int {
        var result = channelId.hashCode()
        result = 31 * result + channelName.hashCode()
        result = 31 * result + importance 
        result = 31 * result + (channelDescription?.hashCode() ?: 0) 
        result = 31 * result + (channelGroupId?.hashCode() ?: 0)
        result = 31 * result + (notificationSound?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        return "SMTNotificationChannel(channelId=$channelId, channelName=$channelName, importance=$importance, " +
               "channelDescription=$channelDescription, ChannelGroupId=$channelGroupId, " +
               "notificationSound=$notificationSound)"
    }
}
