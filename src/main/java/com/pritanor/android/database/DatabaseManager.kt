/*
 * Provides one process-wide entry point to the database tables. Each method forwards to a table
 * object on a shared SmartechDbHelper and returns null, false, 0 or an empty map when that helper
 * was never obtained. The helper is fetched only once, when getInstance first builds the
 * singleton, so the Context given on that first call decides whether storage works for the rest of
 * the process. Callers go through getInstance, because the constructor is private and keeps
 * nothing from its argument.
 */
package com.pritanor.android.database

import android.content.Context
import com.pritanor.android.geofence.GeoFence
import com.pritanor.android.geofence.GeoFenceEntry
import com.pritanor.android.geofence.GeoFenceGroup
import com.pritanor.android.inapp.model.InAppEvent
import com.pritanor.android.inapp.model.InAppSessionData
import com.pritanor.android.network.models.InboxResponse
import com.pritanor.android.notification.SMTSchedulePNData
import com.pritanor.android.notification.models.SMTNotificationData
import java.lang.ref.WeakReference

internal class DatabaseManager private constructor(
    context: WeakReference<Context>
) {
    /**
     * instance is volatile, so the unlocked read in getInstance sees a fully built object.
     * dbHolder is a plain field, but it is only written inside the synchronized block, before
     * instance is assigned.
     */
    companion object DatabaseManagerCompanion {
        @Volatile
        private var instance: DatabaseManager? = null
        private var dbHolder: SmartechDbHelper? = null

        /**
         * If the weak reference has already been cleared, dbHolder stays null but the manager is
         * still created, so every later call falls back to its default result.
         */
        private fun createInstance(context: WeakReference<Context>): DatabaseManager {
            context.get()?.let { dbHolder = SmartechDbHelper.getInstance(it) }
            return DatabaseManager(context)
        }

        /**
         * Double-checked locking: the fast path returns an existing instance without locking, and
         * the second null check inside the lock stops two racing threads from each building one.
         * Once an instance exists, later context arguments are ignored.
         */
        fun getInstance(context: WeakReference<Context>): DatabaseManager {
            instance?.let { return it }
            synchronized(DatabaseManager::class.java) {
                if (instance == null) {
                    instance = createInstance(context)
                }
            }
            // Non-null here because either the fast path has returned or the locked block has
            // assigned it, and nothing in this class resets instance.
            return instance!!
        }
    }

    /**
     * Table: notification
     */

    fun saveNotification(trid: String, payload: String, rule: Int) {
        dbHolder?.notificationTable?.insertNotification(trid, payload, rule)
    }

    fun saveScheduledNotification(trid: String, payload: String, rule: Int, smtNotificationData: SMTNotificationData) {
        dbHolder?.notificationTable?.insertScheduledNotification(trid, payload, rule, smtNotificationData)
    }

    fun hasNotification(mTrid: String, source: Int): Boolean {
        // Runs the same table check as isNotificationInStatus. The Int is passed through
        // unchanged, whichever name it has here.
        return dbHolder?.notificationTable?.isNotificationPresent(mTrid, source) ?: false
    }

    fun getScheduledNotification(trid: String): SMTNotificationData? {
        return dbHolder?.notificationTable?.getNotificationByTrId(trid)
    }

    fun getScheduledNotifications(): ArrayList<SMTSchedulePNData>? {
        return dbHolder?.notificationTable?.getScheduledPayloads()
    }

    fun getScheduledNotificationsBy(trid: String, space: String?): ArrayList<SMTSchedulePNData>? {
        return dbHolder?.notificationTable?.getOtherScheduledPayloads(trid, space)
    }

    fun updateNotificationStatus(trid: String, status: String) {
        dbHolder?.notificationTable?.updateScheduleStatus(trid, status)
    }
    fun updateScheduledStatus(trid: String, scheduledDate: String, scheduledStatus: String) {
        dbHolder?.notificationTable?.updateScheduledDate(trid, scheduledDate, scheduledStatus)
    }

    fun isNotificationInStatus(mTrid: String, status: Int): Boolean {
        return dbHolder?.notificationTable?.isNotificationPresent(mTrid, status) ?: false
    }

    fun getNotificationsByCollapse(mStrCollapse: String): ArrayList<SMTNotificationData>? {
        return dbHolder?.notificationTable?.getNotificationsByCollapseKeys(mStrCollapse)
    }

    fun getCollapseSize(collapseKey: String): Int {
        return dbHolder?.notificationTable?.getCollapseKeyCount(collapseKey)!!
    }

    fun deleteOlderThan(day: Long) {
        dbHolder?.notificationTable?.deleteOlderThan(day)
    }

    fun updateCollapseKey(trid: String, collapse: String) {
        dbHolder?.notificationTable?.updateStatusByCollapse(trid, collapse)
    }

    fun isNotificationRead(trid: String): Boolean? {
        // Returns null rather than false when the helper is missing, so callers can tell an
        // unknown answer apart from a false one.
        return dbHolder?.notificationTable?.isClicked(trid)
    }

    fun updateColumn(trid: String, columnName: String, isClicked: Boolean) {
        dbHolder?.notificationTable?.updateBooleanColumn(trid, columnName, isClicked)
    }

    /**
     * The stored row's id, which SMTAlarmService uses as the alarm's request code; 0 when the holder
     * or the row is missing.
     */
    fun getRetryCount(mTrid: String): Int {
        return dbHolder?.notificationTable?.getRowIdByTrId(mTrid) ?: 0
    }

    fun updateTrIdState(trid: String, status: Int) {
        dbHolder?.notificationTable?.updateNotificationId(trid, status)
    }

    /**
     * Table: appInbox
     */

    fun getInboxNotifications(status: Int): List<SMTNotificationData>? {
        // The Int is a query type, not a status: 1 lists all rows, 2 excludes dismissed rows, 3
        // keeps only clicked rows, and 4 excludes clicked and dismissed rows. Any other value acts
        // like 1, and every type sorts newest publishedDate first.
        return dbHolder?.appInboxTable?.getNotifications(status)
    }

    fun getNotificationsById(trid: String): SMTNotificationData? {
        return dbHolder?.appInboxTable?.getNotification(trid)
    }

    fun countInbox(status: Int): Int {
        // Uses the same type codes as getInboxNotifications and counts the rows that query
        // returns, so unparseable payloads are still counted.
        return dbHolder?.appInboxTable?.count(status) ?: 0
    }

    fun updateInboxStatus(trid: String, status: Int): Boolean {
        // Here the Int picks the new status with a different mapping: 2 is viewed, 3 is clicked, 4
        // is dismissed, and anything else is delivered, so 1 marks the row delivered. Returns true
        // only when at least one row was updated.
        return dbHolder?.appInboxTable?.updateStatus(trid, status) ?: false
    }

    fun saveInboxItem(item: InboxResponse.EventItem) {
        // An item whose status is exactly sent is stored as delivered, and other statuses are
        // stored as given.
        dbHolder?.appInboxTable?.insert(item.trid, item.payload, item.status, item.publishedTime)
    }

    fun updateNotificationPayload(notification: SMTNotificationData) {
        dbHolder?.appInboxTable?.updatePayload(notification)
    }
    /**
     * Table: Event
     */
    fun isRuleActive(ruleNo: Int): Boolean {
        return dbHolder?.eventTable?.isRuleActive(ruleNo) ?: false
    }

    fun updateRules(ids: Array<Int>, columneName: String, noOfTimes: Int) {
        dbHolder?.eventTable?.updateRules(ids, columneName, noOfTimes)
    }

    fun getRulesMap(status: Int): HashMap<String, String> {
        // Never null, because a missing helper or table yields a new empty map, as in
        // getRulesInRange below.
        return dbHolder?.eventTable?.getRulesMap(status) ?: HashMap()
    }

    fun getRulesInRange(startRule: Int, endRule: Int): HashMap<String, String> {
        return dbHolder?.eventTable?.getRulesInRange(startRule, endRule) ?: HashMap()
    }

    fun hasRule(ruleNumber: Int): Boolean {
        return dbHolder?.eventTable?.hasRule(ruleNumber) ?: false
    }

    fun removeRule(ruleNumber: Int) {
        dbHolder?.eventTable?.removeRule(ruleNumber)
    }

    fun getInAppRulesFor(payloadMap: HashMap<String, Any?>): List<InAppEvent>? {
        return dbHolder?.eventTable?.getInAppEvents(payloadMap)
    }

    fun saveRuleEvent(trid: Int, frequency: String?, payload: String, eventType: String) {
        dbHolder?.eventTable?.insertRule(trid, frequency, payload, eventType)
    }

    fun clearRules() {
        dbHolder?.eventTable?.clearRules()
    }

    /**
     * Table: InAppRules
     */
    fun getInAppRules(payloadMap: HashMap<String, Any?>): List<InAppSessionData>? {
        return dbHolder?.inAppRulesTable?.getInAppRules(payloadMap)
    }

    fun saveInAppRule(inAppRule: InAppSessionData, maxSurvey: Long) {
        dbHolder?.inAppRulesTable?.insertInAppRule(inAppRule, maxSurvey)
    }

    fun saveInAppRules(inAppRules: ArrayList<InAppSessionData>) {
        dbHolder?.inAppRulesTable?.insertInAppRules(inAppRules)
    }

    fun deleteInAppRule(trId: String?) {
        dbHolder?.inAppRulesTable?.deleteInAppRule(trId)
    }

    fun deleteTable(tableName: String) {
        // Goes through the in-app rules DAO only because clearTable lives on BaseDao. The given
        // name is passed to delete with no where clause, so the method is not limited to the
        // in-app rules table.
        dbHolder?.inAppRulesTable?.clearTable(tableName)
    }

    fun clearInAppRules() {
        dbHolder?.inAppRulesTable?.clearInAppRules()
    }

    fun clearInbox() {
        // Empties the inbox through deleteAll, which passes no where clause.
        dbHolder?.appInboxTable?.deleteAll()
    }

    /**
     * Table: Geofences
     */
    fun saveGeofenceGroup(geoFenceGroup: GeoFenceGroup) {
        dbHolder?.geoFenceGroupTable?.insertGeoFenceGroup(geoFenceGroup)
    }

    fun saveGeofences(geoFenceGroup: GeoFenceGroup, geoFences: ArrayList<GeoFence>) {
        dbHolder?.geoFenceTable?.insertGeoFences(geoFenceGroup, geoFences)
    }

    fun removeGeofenceGroup(groupId: String?) {
        dbHolder?.geoFenceGroupTable?.deleteGeoFenceGroup(groupId)
    }

    fun removeGeofence(geoId: String?) {
        dbHolder?.geoFenceTable?.deleteGeoFence(geoId)
    }

    fun filterGeofences(ids: MutableList<String>): List<String>? {
        return dbHolder?.geoFenceTable?.filterGeoFenceIds(ids)
    }

    fun getGeofencesByIds(ids: MutableList<String>): Map<Int, GeoFenceEntry>? {
        return dbHolder?.geoFenceTable?.getGeoFencesByIds(ids)
    }

    fun getGeofence(geoFenceId: String): GeoFence? {
        return dbHolder?.geoFenceTable?.getGeoFence(geoFenceId)
    }

    fun getGeofenceGroup(groupId: String): GeoFenceGroup? {
        return dbHolder?.geoFenceGroupTable?.getGeoFenceGroup(groupId)
    }

    fun getGeofencesNear(latitude: Double, longitude: Double): Map<Int, GeoFenceEntry>? {
        // Returns null when the helper is missing, and otherwise whatever map the geofence table
        // builds for these coordinates.
        return dbHolder?.geoFenceTable?.getGeoFencesNear(latitude, longitude)
    }
}
