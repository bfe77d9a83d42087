/*
 * Shows one plain-text inbox message: its title, formatted publish time, body and up to three
 * action buttons, in a vertical view. The layout is inflated once at construction.
 * setNotificationData is the entry point that fills text, buttons, click handlers and the status
 * background, in that order. Every click goes to the inherited onItemClicked, carrying a deep
 * link.
 */
package com.pritanor.android.inbox.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.pritanor.android.R
import com.pritanor.android.notification.models.SMTActionButtonData
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils

internal class InboxSimpleMessageView : BaseNotificationView {

    private lateinit var mView: View

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        // Passing this as the root attaches the inflated layout as a child, so every later
        // findViewById searches those children.
        mView =
            LayoutInflater.from(context).inflate(R.layout.inbox_simple_message_layout, this)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
    }

    private fun hideActionButtons() {
        mView.findViewById<AppCompatTextView>(R.id.tv_simple_left_action).visibility = View.INVISIBLE
        mView.findViewById<AppCompatTextView>(R.id.tv_simple_middle_action).visibility = View.INVISIBLE
        mView.findViewById<AppCompatTextView>(R.id.tv_simple_right_action).visibility = View.INVISIBLE
    }

    private fun bindActionButtons() {
        if (!mNotificationData.mActionButtonList.isNullOrEmpty()) {
            mView.findViewById<LinearLayout>(R.id.actionLayout).visibility = View.VISIBLE
            // All three slots are reset to INVISIBLE first so that a reused view does not keep
            // buttons from an earlier message. INVISIBLE keeps each slot's space, so with two
            // buttons the left and middle show and the right stays blank.
            hideActionButtons()
            var count = 0
            // Only the first three buttons have a slot in the layout.
            mNotificationData.mActionButtonList?.forEach { button ->
                count++
                when (count) {
                    1 -> bindActionButton(R.id.tv_simple_left_action, button)
                    2 -> bindActionButton(R.id.tv_simple_middle_action, button)
                    3 -> bindActionButton(R.id.tv_simple_right_action, button)
                }
            }
        } else mView.findViewById<LinearLayout>(R.id.actionLayout).visibility = View.GONE
    }

    private fun bindActionButton(viewid: Int, buttonData: SMTActionButtonData) {
        // The lookup is nullable, so an id missing from the layout is skipped instead of crashing.
        mView.findViewById<AppCompatTextView?>(viewid)?.let {
            it.text = buttonData.actionName
            it.visibility = View.VISIBLE
            // Each button sends its own actionDeeplink, while a tap on the row itself sends the
            // message's mDeepLinkPath.
            it.setOnClickListener {
                onItemClicked(buttonData.actionDeeplink)
            }
        }
    }

    private fun setRootClickListener() {
        mView.setOnClickListener {
            onItemClicked(mNotificationData.mDeepLinkPath)
        }
    }

    private fun bindContent() {
        mView.findViewById<AppCompatTextView>(R.id.tv_simple_title).text = mNotificationData.mTitle
        mView.findViewById<AppCompatTextView>(R.id.tv_simple_timestamp).text = NotificationUtils.formatTimestamp(mNotificationData.mPublishedTimeStamp)
        mView.findViewById<AppCompatTextView>(R.id.tv_simple_message).text = mNotificationData.mMessage
    }

    override fun setNotificationData(notification: SMTNotificationData) {
        // setData runs before the bind steps, which all read mNotificationData.
        super.setData(notification)
        bindContent()
        bindActionButtons()
        setRootClickListener()
        applyStatusBackground()
    }
}
