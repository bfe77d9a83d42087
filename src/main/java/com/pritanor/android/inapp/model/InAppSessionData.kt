/*
 * Mutable data model for an in-app message session, with top-level fields and nested campaign,
 * screen, action, trigger and display holders. Every class gives each property a default, so any
 * of them can be built with no arguments. Nested holders default to fresh instances and lists to
 * empty ones, so only sessionName can be null. Version, status and priorityLevel are strings that
 * default to "0".
 */
package com.pritanor.android.inapp.model

/**
 * Data-class equality and copy() use only constructor properties, and copy() is shallow, so nested
 * holders and lists are shared between copies.
 */
data class InAppSessionData(
    var timestamp: Long = 0,
    var sessionName: String? = null,
    var message: String = "",
    var version: String = "0",
    var sessionId: String = "",
    var status: String = "0",
    var priority: Int = 0,
    var screen: Screen = Screen(),
    var placeholder: String = "",
    var campaign: CampaignInfo = CampaignInfo(),
    var footer: String = "",
    var eventData: String = "",
    var retryCount: Int = 0,
    var display: DisplayConfig = DisplayConfig(),
    var priorityLevel: String = "0",
    var sessionCount: Int = 0,
    var triggers: Triggers = Triggers(),
    var enabled: Boolean = false,
) {

    // The count is not stored.
    fun setIgnoredCount(ignoredCount: Int) {}

    /**
     * The include and exclude lists are mutable ArrayLists exposed directly, so callers can change
     * them in place.
     */
    data class CampaignInfo(
        var campaignId: String = "",
        var campaignName: String = "",
        var settings: ActionSettings = ActionSettings(),
        var includeList: ArrayList<String> = arrayListOf(),
        var excludeList: ArrayList<String> = arrayListOf(),
    )

    data class ActionSettings(
        var label: String = "",
        var items: ArrayList<Action> = arrayListOf(),
    )

    /**
     * The same Action type serves as Screen.action and as each entry of ActionSettings.items.
     */
    data class Action(
        var timestamp: Long = 0,
        var title: String = "",
        var url: String = "",
        var params: ArrayList<ActionParam> = arrayListOf(),
        var deepLink: String = "",
        var actionType: String = "",
    ) {

        // The value is not stored.
        fun setIgnoredValue(link: String) {}
    }

    data class ActionParam(
        var key: String = "",
        var value: String = "",
        var label: String = "",
        var format: String = "",
    )

    data class Screen(
        var screenId: String = "",
        var action: Action = Action(),
    )

    /**
     * Event names and key/value conditions are kept as two separate lists, and both default to
     * empty.
     */
    data class Triggers(
        var eventNames: ArrayList<String> = arrayListOf(),
        var conditions: ArrayList<Condition> = arrayListOf(),
    )

    data class Condition(
        var key: String = "",
        var value: String = "",
    )

    data class DisplayConfig(var mode: String = "")

}
