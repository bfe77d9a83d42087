/*
 * Builds on ItemTouchHelper.SimpleCallback with no drag directions, so rows can only be swiped.
 * Each finished swipe is passed as a position to OnItemSwipeListener. Each drawing pass places the
 * icon by swipe direction before the default drawing moves the row.
 */
package com.pritanor.android.inbox.utility

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A row swiped away either way is reported to the listener; while it moves, the delete icon shows in
 * the space it leaves.
 */
internal class SwipeToDeleteCallback(private val listener: OnItemSwipeListener, private val icon: Drawable) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition can be RecyclerView.NO_POSITION when the holder is no longer bound.
        listener.onItemSwiped(viewHolder.adapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // margin centres the icon vertically and also serves as the side inset. A 120 px row with
        // a 48 px icon gives 36.
        val margin = (row.height - icon.intrinsicHeight) / 2
        val top = row.top + margin
        if (dX > 0) {
            icon.setBounds(row.left + margin, top, row.left + margin + icon.intrinsicWidth, top + icon.intrinsicHeight)
            icon.draw(c)
        } else if (dX < 0) {
            icon.setBounds(row.right - margin - icon.intrinsicWidth, top, row.right - margin, top + icon.intrinsicHeight)
            icon.draw(c)
        }
        // The icon is painted before the default drawing shifts the row by dX, so the icon sits in
        // the space the row uncovers.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
