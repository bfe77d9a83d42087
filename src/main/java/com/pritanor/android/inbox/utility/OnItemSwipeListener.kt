/*
 * Told the adapter position of a row that SwipeToDeleteCallback swiped away.
 */
package com.pritanor.android.inbox.utility

internal interface OnItemSwipeListener {
    fun onItemSwiped(position: Int)
}
