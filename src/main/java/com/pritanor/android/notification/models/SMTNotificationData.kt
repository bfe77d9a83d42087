/*
 * Carries every field of one notification and parcels them as an ordered list. writeToParcel
 * writes each field in a fixed order with writeValue, and createFromParcel reads them back in that
 * same order through one generic helper. The order is the only contract between the two. Any field
 * that is added, removed or moved must change both lists in the same way.
 */
package com.pritanor.android.notification.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One notification as its payload gives it (see NotificationParser), with the state that the
 * renderers, the scheduler and the inbox add. It travels in intents whole.
 */
class SMTNotificationData : Parcelable {
    /**
     * Never null and empty by default. WorkManagerConfig.start uses it as a schedule's unique work
     * name, so two schedules with the same value share one work.
     */
    var mTrid: String = ""
    /**
     * 0 stands for "no id yet", and NotificationUtils never generates it.
     */
    var notificationId: Int = 0
    var mNotificationType: String? = null
    var mTitle: String? = null
    var mMessage: String? = null
    var mSubtitle: String? = null
    var mDeepLinkPath: String? = null
    var mPNMeta: String = ""
    var mSource: Int = 0
    var mSourceType: Int = 0
    var mCarouselList: ArrayList<SMTCarouselItemData>? = null
    var mActionButtonList: ArrayList<SMTActionButtonData>? = null
    var mMediaUrl: String? = null
    var mMediaLocalPath: String? = null
    var mPublishedTimeStamp: String? = null
    /**
     * In the payload format "yyyy-MM-dd HH:mm:ss" UTC. NotificationUtils.toMillis turns a missing
     * or malformed value into 0, so WorkManagerConfig.start treats such a schedule as already past
     * and skips it.
     */
    var mScheduledDate: String? = null
    var mScheduledPNStatus: String? = null
    var mTtl: String? = null
    var mCollapse: String? = null
    var mPayload: String? = null
    var mStatus: String? = null
    var mCustomPayload: HashMap<String, Any>? = null
    var mSmtAttributePayload: HashMap<String, String>? = null
    var mSound: Boolean = false
    var mSoundFile: String? = null
    var mChannelId: String? = null
    var mIsScheduledPN: Int = 0
    var mIsSnoozedNotification: Int = 0
    var mStickyEnabled: Boolean = false
    var mIsDownloadInProgress: Boolean = false
    var mIsForInbox: Boolean = false
    var isPlaying: Boolean? = null
    var action: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each value with its type, so nulls, numbers, booleans, the lists and the
        // maps all go through one call. A custom payload value of a type writeValue cannot marshal
        // throws a RuntimeException here.
        listOf<Any?>(
            mTrid, notificationId, mNotificationType, mTitle, mMessage, mSubtitle,
            mDeepLinkPath, mPNMeta, mSource, mSourceType, mCarouselList, mActionButtonList,
            mMediaUrl, mMediaLocalPath, mPublishedTimeStamp, mScheduledDate, mScheduledPNStatus, mTtl,
            mCollapse, mPayload, mStatus, mCustomPayload, mSmtAttributePayload, mSound,
            mSoundFile, mChannelId, mIsScheduledPN, mIsSnoozedNotification, mStickyEnabled, mIsDownloadInProgress,
            mIsForInbox, isPlaying, action
        ).forEach { parcel.writeValue(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SMTNotificationData> {
        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): SMTNotificationData = SMTNotificationData().apply {
            // readValue needs this loader to find the library's own classes, such as
            // SMTCarouselItemData inside mCarouselList.
            val loader = SMTNotificationData::class.java.classLoader
            // The cast is unchecked. A value read out of order fails at its assignment when the
            // types differ, and goes unnoticed when two neighbouring fields share a type.
            fun <T> next(): T = parcel.readValue(loader) as T
            mTrid = next(); notificationId = next(); mNotificationType = next(); mTitle = next()
            mMessage = next(); mSubtitle = next(); mDeepLinkPath = next(); mPNMeta = next()
            mSource = next(); mSourceType = next(); mCarouselList = next(); mActionButtonList = next()
            mMediaUrl = next(); mMediaLocalPath = next(); mPublishedTimeStamp = next(); mScheduledDate = next()
            mScheduledPNStatus = next(); mTtl = next(); mCollapse = next(); mPayload = next()
            mStatus = next(); mCustomPayload = next(); mSmtAttributePayload = next(); mSound = next()
            mSoundFile = next(); mChannelId = next(); mIsScheduledPN = next(); mIsSnoozedNotification = next()
            mStickyEnabled = next(); mIsDownloadInProgress = next(); mIsForInbox = next(); isPlaying = next()
            action = next()
        }

        override fun newArray(size: Int): Array<SMTNotificationData?> = arrayOfNulls(size)
    }
}
