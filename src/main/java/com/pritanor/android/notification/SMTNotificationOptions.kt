/*
 * Mutable holder for notification icon resource ids and an icon background colour string; every
 * icon field starts as the app icon id from NotificationUtils, and the colour starts as white.
 */
package com.pritanor.android.notification

import android.content.Context
import com.pritanor.android.utility.NotificationUtils

 class SMTNotificationOptions(val context: Context) {
    var smallIconId:Int = NotificationUtils.getAppIconId(context)
    var largeIconId:Int = NotificationUtils.getAppIconId(context)
    var smallIconTransparentId:Int = NotificationUtils.getAppIconId(context)
    var transparentIconBgColor:String="#FFFFFF"
    var placeHolderIcon:Int = NotificationUtils.getAppIconId(context)
}
