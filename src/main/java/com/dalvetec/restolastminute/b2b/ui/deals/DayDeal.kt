/*
 * Pairs a Day with an optional Deal and makes the pair Parcelable so it can travel in a Bundle.
 * Writing and reading must keep the same order: the day's enum name, then an int flag, then the
 * deal's own parcel data only when the flag is nonzero.
 */
package com.dalvetec.restolastminute.b2b.ui.deals

import android.os.Parcel
import android.os.Parcelable
import com.dalvetec.restolastminute.b2b.data.models.Deal

data class DayDeal(val day:Day, val deal: Deal?): Parcelable {
    /**
     * Throws if the day string is null or names no Day constant.
     */
    constructor(parcel: Parcel) : this(
        Day.valueOf(parcel.readString()!!),
        if (parcel.readInt() != 0) {
            Deal.CREATOR.createFromParcel(parcel)
        } else {
            null
        })

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day.name)
        if (deal != null) {
            parcel.writeInt(1)
            // Deal writes its fields inline, and the reader decodes them at this same position
            // through Deal.CREATOR.
            deal.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DayDeal> {
        override fun createFromParcel(parcel: Parcel): DayDeal {
            return DayDeal(parcel)
        }

        override fun newArray(size: Int): Array<DayDeal?> {
            return arrayOfNulls(size)
        }
    }
}
