package com.pritanor.android.inbox.audio

import android.view.View
import com.pritanor.android.notification.models.SMTCarouselItemData

/**
 * [item] is the data of carousel item.
 * This class is used on inbox screen for handling carousel image click for left side.
 */
internal class CarouselLeftClickListener(private val item: SMTCarouselItemData, private val carousel: SMTInboxCarouselView) :
    View.OnClickListener {

    /**
     * Opens the deep link of the item that was bound when this listener was created. Paging
     * replaces the listener with a new one.
     */
    override fun onClick(v: View?) {
        carousel.onItemClicked(item.imgDeeplink)
    }

}
