/*
 * Click handler for a carousel item's right slot that passes that item's image deep link to
 * SMTInboxCarouselView.onItemClicked.
 */
package com.pritanor.android.inbox.audio

import android.view.View
import com.pritanor.android.notification.models.SMTCarouselItemData

internal class CarouselRightClickListener(private val item: SMTCarouselItemData, private val carousel: SMTInboxCarouselView) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        carousel.onItemClicked(item.imgDeeplink)
    }
}
