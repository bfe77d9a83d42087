package com.pritanor.android.notification

/**
 * The layouts a notification can take; type is the value of the payload's "type" key.
 */
internal enum class NotificationType(val type: String) {
    /**
     * Matched exactly against the payload's type, and carried in intents to route dismissals.
     */
    SIMPLE("simple"),
    BIG_IMAGE("image"),
    AUDIO("audio"),
    GIF("gif"),
    CAROUSEL_PORTRAIT("carousel"),
    CAROUSEL_LANDSCAPE("carouselLandscape")
}
