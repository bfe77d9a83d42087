/*
 * Abstract inbox row view that holds one notification record, paints its background from that
 * record's status, and on a click marks the record clicked, opens its deep link and records a
 * click event. Every helper reads the lateinit mNotificationData, so a subclass must assign it
 * through setData before it calls applyStatusBackground or before onItemClicked can run; otherwise
 * the read throws UninitializedPropertyAccessException.
 */
package com.pritanor.android.inbox.audio

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Toast
import com.pritanor.android.R
import com.pritanor.android.database.AppInboxDao
import com.pritanor.android.event.EventTracker
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils

abstract class BaseNotificationView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    internal lateinit var mNotificationData: SMTNotificationData
    abstract fun setNotificationData(notificationData: SMTNotificationData)

    private fun trackDeepLinkClick(dpLinkPath: String?) {
        EventTracker.getInstance(context).trackInboxEvent(
            mNotificationData.mTrid,
            dpLinkPath,
            3
        )
    }

    private fun openItemLink(dpLinkPath: String) {
        NotificationUtils.openDeepLink(
            context,
            dpLinkPath, mNotificationData.mCustomPayload
        )
    }

    protected fun applyStatusBackground() {
        when (mNotificationData.mStatus) {
            // Only the delivered status gets the grey background; every other status, including
            // clicked, gets the white one.
            AppInboxDao.deliveredStatus -> {
                setBackgroundResource(R.drawable.grey_rounded_color)
            }

            else -> {
                setBackgroundResource(R.drawable.white_rounded_corner)
            }
        }
    }

    protected fun showError(errorMessage: String) {
        Toast.makeText(
            context,
            errorMessage,
            Toast.LENGTH_LONG
        ).show()
    }

    protected fun setData(notificationData: SMTNotificationData) {
        this.mNotificationData = notificationData
    }

    internal fun onItemClicked(dpLinkPath: String?) {
        // The status changes only on this in-memory object. The repaint right after it is what
        // turns the row white.
        mNotificationData.mStatus = AppInboxDao.clickedStatus
        applyStatusBackground()
        // A null link becomes an empty string for opening, but tracking below still gets the
        // original null.
        val deepLink = when (dpLinkPath) {
            null -> ""
            else -> dpLinkPath
        }
        openItemLink(deepLink)
        trackDeepLinkClick(dpLinkPath)
    }
}
