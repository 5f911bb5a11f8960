/*
 * Makes one settings row Parcelable. The fields are written in a fixed order and the Parcel
 * constructor reads them back in that same order. The companion serves as the CREATOR that Android
 * looks up.
 */
package com.melmenia.officer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One row of the settings list. isPremium false greys the row out.
 */
data class Settings(
    var title: String?,
    var imageId: Int,
    var value: String?,
    var isPremium: Boolean
) : Parcelable {

    /**
     * Must read title, imageId, value and isPremium in the order writeToParcel writes them, or the
     * fields shift.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(imageId)
        parcel.writeString(value)
        // The boolean travels as a byte of 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(if (isPremium) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel) = Settings(parcel)

        override fun newArray(size: Int): Array<Settings?> = arrayOfNulls(size)
    }
}
