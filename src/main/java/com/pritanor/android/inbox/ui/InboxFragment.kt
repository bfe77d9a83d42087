/*
 * Shows the app inbox as a swipeable list and keeps each row's status in step with what the user
 * sees and does. InboxPresenterImpl loads stored notifications and calls showNotifications or
 * showLoading back on this fragment. Scrolling to rest and the first layout pass mark fully
 * visible rows as viewed. A swipe removes a row and tracks a dismissal. Local broadcasts for
 * click, dismiss and refresh update rows that are already shown. The receiver registered in
 * onCreateView is unregistered in onDestroy, so both must stay paired.
 */
package com.pritanor.android.inbox.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanor.android.R
import com.pritanor.android.database.AppInboxDao
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.event.EventTracker
import com.pritanor.android.inbox.utility.OnItemSwipeListener
import com.pritanor.android.inbox.utility.SpacingItemDecoration
import com.pritanor.android.inbox.utility.SwipeToDeleteCallback
import com.pritanor.android.inbox.audio.ProgressDialogHelper
import com.pritanor.android.inbox.views.adapter.SMTInboxNotificationAdapter
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.carousel.CarouselPayload
import com.pritanor.android.notification.models.SMTNotificationData

import java.lang.ref.WeakReference

internal class InboxFragment : Fragment(), InboxView {
    private lateinit var mMessageRecyclerView: RecyclerView
    private lateinit var mInboxMessageLayout: LinearLayout
    private lateinit var mNoMessageTextView: TextView
    private lateinit var mView: View
    private lateinit var mContext: Context
    private var loadingDialog: AlertDialog? = null
    override var listener: InboxPresenter? = null
    private var disableBack = false
    private var scrolling = false

    /**
     * Keeps the context for later use; onCreateView and the receiver registration depend on it, so
     * it must be set before the view is built.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tempBundle = arguments
        // If the arguments lack the "disableBack" key, the flag stays false and the back button is
        // shown.
        if (tempBundle != null && tempBundle.containsKey("disableBack"))
            disableBack = tempBundle.getBoolean("disableBack")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with a null parent, so the layout is not attached to the container here.
        mView = inflater.inflate(R.layout.inbox_fragment_layout, null)
        mNoMessageTextView = mView.findViewById(R.id.no_notification_text)
        mMessageRecyclerView = mView.findViewById<RecyclerView>(R.id.notifications_list)
        mInboxMessageLayout = mView.findViewById(R.id.inbox_notifcation_layout)
        // The adapter must exist before the presenter is created, because loadNotifications can
        // call showNotifications at once, and that casts the adapter.
        setupRecyclerView()
        listener = InboxPresenterImpl(this, mContext)
        listener?.loadNotifications()
        // The receiver is registered here and removed in onDestroy; moving either call breaks the
        // pairing.
        registerInboxReceiver()
        updateBackButton()
        return mView
    }

    override fun onDestroy() {
        // Unregisters the same receiver instance that registerInboxReceiver added.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(inboxReceiver)
        mMessageRecyclerView.clearOnScrollListeners()
        super.onDestroy()
    }

    private fun setupRecyclerView() {
        mMessageRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mMessageRecyclerView.addItemDecoration(SpacingItemDecoration(20))
        val adapter = SMTInboxNotificationAdapter(mContext)
        mMessageRecyclerView.adapter = adapter
        mMessageRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // When a scroll comes to rest, every fully visible row is checked and marked
                    // as viewed if needed.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        scrolling = false
                        markVisibleItemsSeen()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> scrolling = true
                }
            }
        })
        // Mark the items shown after the first layout pass, then stop listening
        mMessageRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                markVisibleItemsSeen()
                mMessageRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val iconDelete = ContextCompat.getDrawable(mContext, android.R.drawable.ic_menu_delete)
        // A swipe goes through removeItem with tracking on, so the dismissal is reported before
        // the row is dropped.
        val swipeHandler = SwipeToDeleteCallback(object : OnItemSwipeListener{
            override fun onItemSwiped(position: Int) {
                removeItem(position, true)
            }
        }, iconDelete!!)
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(mMessageRecyclerView)
        mMessageRecyclerView.setHasFixedSize(true)
        mMessageRecyclerView.setItemViewCacheSize(25)
    }

    private fun updateBackButton() {
        if (disableBack)
            mView.findViewById<RelativeLayout>(R.id.ivBack).visibility = View.GONE
        else
            mView.findViewById<RelativeLayout>(R.id.ivBack).visibility = View.VISIBLE
    }

    /**
     * Ranks a status from 1 to 4. Any unknown string falls back to 1, the same as delivered. For
     * example, VIEWED_STATUS gives 2 and an empty string gives 1.
     */
    private fun mapStatusCode(notificationStatus: String): Int {
        var statusCode = 1
        when (notificationStatus) {
            AppInboxDao.DELIVERED_STATUS -> statusCode = 1
            AppInboxDao.VIEWED_STATUS -> statusCode = 2
            AppInboxDao.CLICKED_STATUS -> statusCode = 3
            AppInboxDao.DISMISSED_STATUS -> statusCode = 4
        }
        return statusCode
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Each local broadcast matching the filter is logged and then passed to handleBroadcast.
     */
    private val inboxReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            SMTLogger.d("receiver", "Got message and action is " + intent.action + ": ")
            handleBroadcast(context, intent)
        }
    }

    private fun registerInboxReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.smartech.EVENT_PN_CLICKED")
        filter.addAction("com.smartech.EVENT_PN_DISMISSED")
        filter.addAction("com.smartech.EVENT_INBOX_REFRESH")
        LocalBroadcastManager.getInstance(mContext).registerReceiver(inboxReceiver, filter)
    }

    /**
     * With isTracked set, the event is sent with code 4, the rank mapStatusCode gives the
     * dismissed status, before the row is removed. The title is then recounted from the adapter's
     * new item count.
     */
    private fun removeItem(index: Int, isTracked: Boolean) {
        if (isTracked) {
            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getNotification(index)?.let {
                EventTracker.getInstance(mContext).trackInboxEvent(it.mTrid, null, 4)
            }
        }
        (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.removeNotification(index)
        (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.let {
            updateAllNotificationsTitle(it.itemCount)
        }
    }

    // Only notifications that have not been viewed yet are marked and tracked
    private fun markAsSeen(sMTNotificationData: SMTNotificationData, index: Int) {
        // A null status becomes an empty string, which ranks 1, so rows with no status are marked
        // as viewed. Code 2 matches the viewed rank.
        if (mapStatusCode(sMTNotificationData.mStatus ?: "") <= 1) {
            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.setNotificationStatus(index, AppInboxDao.VIEWED_STATUS)
            // Also updates the data object, so a second pass over the same row sees rank 2 and
            // skips tracking it again.
            sMTNotificationData.mStatus = AppInboxDao.VIEWED_STATUS
            EventTracker.getInstance(mContext).trackInboxEvent(sMTNotificationData.mTrid, null, 2)
        }
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            // Any dialog already shown is dismissed first, so only one loading dialog is tracked
            // in loadingDialog.
            ProgressDialogHelper.dismissProgressDialog(loadingDialog)
            loadingDialog = ProgressDialogHelper.showProgressDialog(mContext, getString(R.string.loading))
        } else loadingDialog?.let { ProgressDialogHelper.dismissProgressDialog(it) }
    }

    override fun showNotifications(notifications: List<SMTNotificationData>?) {
        // The update runs on the activity's UI thread. If the fragment has no activity, nothing
        // happens and the loading dialog stays up.
        this.activity?.runOnUiThread {
            showLoading(false)
            // A null or empty list shows the empty-state text instead of the list.
            if (notifications != null && notifications.size > 0) {
                hideView(mNoMessageTextView)
                showView(mInboxMessageLayout)
                updateAllNotificationsTitle(notifications.size)
                (mMessageRecyclerView.adapter as SMTInboxNotificationAdapter).setNotifications(notifications)
                (mMessageRecyclerView.adapter as SMTInboxNotificationAdapter).notifyDataSetChanged()
            } else {
                showView(mNoMessageTextView)
                hideView(mInboxMessageLayout)
            }
        }
    }

    private fun updateAllNotificationsTitle(notificationCount: Int) {
        val allNotifcationsTextView = mView.findViewById<TextView>(R.id.all_notiications)
        // Puts the count, as a string, into the all-notifications format string. For example, 5
        // items fill the string with "5".
        allNotifcationsTextView.setText(String.format(getString(R.string.all_notifications), notificationCount.toString()))
    }

    private fun handleBroadcast(context: Context, intent: Intent) {
        val action = intent.action
        // A refresh reloads stored notifications with the same argument the presenter uses. The
        // adapter list is replaced only when the result is non-empty.
        if (action == "com.smartech.EVENT_INBOX_REFRESH") {
            val inboxMessages = DatabaseManager.getInstance(WeakReference(context)).getInboxNotifications(2)
            if (inboxMessages != null && inboxMessages.size > 0) (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.setNotifications(inboxMessages)
        } else {
            val notificationPayload = intent.extras?.getParcelable<Parcelable>("notificationParcel")
            // The payload type picks the key: mTrid for notification data, campaignId for a
            // carousel, otherwise an empty string, which findPositionOf turns into -1.
            val index = findPositionOf(when(notificationPayload){
                is SMTNotificationData -> notificationPayload.mTrid
                is CarouselPayload -> notificationPayload.campaignId
                else -> ""
            })
            if (action == "com.smartech.EVENT_PN_CLICKED") {
                (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.setNotificationStatus(index, AppInboxDao.CLICKED_STATUS)
                // Only a row found in the list is redrawn.
                if (index > -1) mMessageRecyclerView.adapter?.notifyItemChanged(index)
            } else if (action == "com.smartech.EVENT_PN_DISMISSED") {
                if(index>-1) {
                    // Removes the row without tracking, because the dismissal arrived as a
                    // broadcast and not from a swipe.
                    removeItem(index, false)
                }
            }
        }
    }

    private fun findPositionOf(mTrid: String?): Int {
        // A null or empty id never matches a row.
        if (mTrid.isNullOrEmpty()) return -1
        val data = (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getNotifications()
        data?.let {
            // A linear scan returns the first row with an equal mTrid. For example, if the id
            // matches the row at index 2, the result is 2. When the adapter or its list is null,
            // the result is -1.
            for (i in 0..it.size-1) {
                if (mTrid == it[i].mTrid)
                    return i
            }
        }
        return -1
    }

    private fun markVisibleItemsSeen() {
        val layoutManager = mMessageRecyclerView.layoutManager as? LinearLayoutManager
        // Only rows that are completely visible are counted. For example, if positions 3 to 6 are
        // fully on screen, rows 3, 4, 5 and 6 each go through markAsSeen.
        val startIndex = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        val endIndex = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
        for (i in startIndex..endIndex) {

            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getNotification(i)?.let {
                markAsSeen(it, i)
            }

        }
    }

}
