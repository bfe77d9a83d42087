/*
 * Holds one carousel item's image link, title, text, deep link and local file path, and moves
 * through parcels whole, by Java serialization rather than field by field.
 */
package com.pritanor.android.notification.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One carousel item; mMediaLocalPath is set once its image is downloaded.
 */
class SMTCarouselItemData : Parcelable, Serializable {
    var imgUrl: String? = null
    var imgTitle: String? = null
    var imgMsg: String? = null
    var imgDeeplink: String? = null
    var mMediaLocalPath: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every field must stay Serializable, because writeSerializable throws a RuntimeException
        // on any field that is not.
        parcel.writeSerializable(this)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SMTCarouselItemData> {
        /**
         * Mirrors writeToParcel by reading back the one serialized object and casting it.
         */
        override fun createFromParcel(parcel: Parcel): SMTCarouselItemData = parcel.readSerializable() as SMTCarouselItemData

        override fun newArray(size: Int): Array<SMTCarouselItemData?> = arrayOfNulls(size)
    }
}
