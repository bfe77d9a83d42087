/*
 * Carries a carousel notification's data between Android components by flattening it into a Parcel
 * and rebuilding it from one. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor reads them back in that same order. The companion CREATOR is the entry point that
 * turns a Parcel back into a CarouselPayload. The item list, primary and secondary items are
 * nested Parcelables, while the two maps travel as Serializable values.
 */
package com.pritanor.android.notification.carousel

import android.os.Parcel
import android.os.Parcelable
import com.pritanor.android.notification.models.SMTCarouselItemData

/**
 * The private priority, badgeCount and lightColor fields are still written to and read from the
 * Parcel. subtitle, bigPicture, index, primaryItem and secondaryItem are var, so they can change
 * after construction.
 */
class CarouselPayload(
        val campaignId: String?,
        val title: String?,
        val position: Int,
        val carouselItems: ArrayList<SMTCarouselItemData>?,
        var subtitle: String?,
        var bigPicture: String?,
        val iconUrl: String?,
        val largeIcon: String?,
        val channelId: String?,
        val sound: String?,
        val pnMeta: String, val ttl: Int,
        var index: Int, private val priority: Int,
        private val badgeCount: Int,
        private val lightColor: Int,
        var primaryItem: SMTCarouselItemData?,
        var secondaryItem: SMTCarouselItemData?,
        val autoPlay: Boolean, val extras: HashMap<String, Any>?,
        val headers: HashMap<String, String>?, val dismissible: Boolean,
        val category : String?, val tag : String?, val retries : Int, val sticky: Boolean
) : Parcelable {

    companion object {

        /**
         * Always returns a new non-null list filled from the parcel, so a rebuilt payload's
         * carouselItems is never null.
         */
        private fun readItemsFrom(parcel: Parcel): ArrayList<SMTCarouselItemData> {
            val items = arrayListOf<SMTCarouselItemData>()
            parcel.readTypedList(items, SMTCarouselItemData.CREATOR)
            return items
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CarouselPayload> = object : Parcelable.Creator<CarouselPayload> {
            override fun createFromParcel(parcel: Parcel): CarouselPayload {
                return CarouselPayload(parcel)
            }
            override fun newArray(size: Int): Array<CarouselPayload?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each read must match the type and position of its write in writeToParcel. One missing or
     * reordered read shifts every later value. The as? casts give null instead of throwing when
     * the stored object has another type.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            readItemsFrom(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readParcelable<Parcelable>(SMTCarouselItemData::class.java.classLoader) as? SMTCarouselItemData,
            parcel.readParcelable<Parcelable>(SMTCarouselItemData::class.java.classLoader) as? SMTCarouselItemData,
            parcel.readByte() != 0.toByte(),
            parcel.readSerializable() as? HashMap<String, Any>,
            parcel.readSerializable() as? HashMap<String, String>,
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte()
    )

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order here is the contract the Parcel constructor relies on, so add or move fields in
     * both places together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(campaignId)
        parcel.writeString(title)
        parcel.writeInt(position)
        parcel.writeTypedList<SMTCarouselItemData?>(carouselItems)
        parcel.writeString(subtitle)
        parcel.writeString(bigPicture)
        parcel.writeString(iconUrl)
        parcel.writeString(largeIcon)
        parcel.writeString(channelId)
        parcel.writeString(sound)
        parcel.writeString(pnMeta)
        parcel.writeInt(ttl)
        parcel.writeInt(index)
        parcel.writeInt(priority)
        parcel.writeInt(badgeCount)
        parcel.writeInt(lightColor)
        parcel.writeParcelable(primaryItem, flags)
        parcel.writeParcelable(secondaryItem, flags)
        // Booleans go out as 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (autoPlay) 1 else 0)
        // Maps use Java serialization, so their keys and values must be Serializable when written.
        parcel.writeSerializable(extras)
        parcel.writeSerializable(headers)
        parcel.writeByte(if (dismissible) 1 else 0)
        parcel.writeString(category)
        parcel.writeString(tag)
        parcel.writeInt(retries)
        parcel.writeByte(if (sticky) 1 else 0)
    }
}
