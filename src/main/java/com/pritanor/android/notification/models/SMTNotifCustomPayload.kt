/*
 * Carries optional city, state and country strings and lets Android pass them between components
 * as a Parcelable.
 */
package com.pritanor.android.notification.models

import android.os.Parcel
import android.os.Parcelable

class SMTNotifCustomPayload(
    var city: String?,
    var state: String?,
    var country: String?
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other would shift values between fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(country)
    }

    /**
     * Zero, since only strings are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SMTNotifCustomPayload> {
        override fun createFromParcel(parcel: Parcel): SMTNotifCustomPayload {
            return SMTNotifCustomPayload(parcel)
        }

        override fun newArray(size: Int): Array<SMTNotifCustomPayload?> {
            return arrayOfNulls(size)
        }
    }
}
