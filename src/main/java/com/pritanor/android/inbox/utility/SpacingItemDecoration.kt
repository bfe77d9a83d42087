/*
 * Adds a fixed gap under every RecyclerView row and leaves the top, left and right offsets at
 * zero.
 */
package com.pritanor.android.inbox.utility

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves spacing pixels below each row.
 */
internal class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
    }
}
