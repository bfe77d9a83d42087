package com.pritanor.android.inapp.model

/**
 * eventDate and eventPayload must be assigned before they are read, or
 * UninitializedPropertyAccessException is thrown.
 */
class InAppEvent {
    lateinit var eventDate: String
    lateinit var eventPayload: String

    // Values passed to the following setters are not stored.
    fun setEventId(value: String) {}

    fun setEventName(value: String) {}

    fun setEventType(value: String) {}

}
