/*
 * Describes a deal as an immutable value that Android can send through a Parcel. writeToParcel
 * flattens the fields into a fixed sequence of one string and many ints, and
 * Creator.createFromParcel reads them back in exactly that sequence, so the two methods must
 * always change together. The days list is prefixed with its count, so it may have any length.
 */
package com.dalvetec.restolastminute.b2b.data.models

import android.os.Parcel
import android.os.Parcelable

data class Deal(
    val id: String?,
    val places: Int,
    val percentage: Int,
    val days: List<Boolean>,
    val lunch: Boolean,
    val dinner: Boolean,
    val startHour: Int,
    val startMinute: Int,
    val endHour: Int,
    val endMinute: Int,
    val pause:Int
): Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(places)
        parcel.writeInt(percentage)
        // The count goes first so the reader knows how many entries follow; a list of three writes
        // 3, then three 0/1 ints.
        parcel.writeInt(days.size)
        days.forEach { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(if (lunch) 1 else 0)
        parcel.writeInt(if (dinner) 1 else 0)
        parcel.writeInt(startHour)
        parcel.writeInt(startMinute)
        parcel.writeInt(endHour)
        parcel.writeInt(endMinute)
        parcel.writeInt(pause)
    }

    /**
     * Zero means no special contents, since no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Deal> {
        override fun createFromParcel(parcel: Parcel): Deal {
            val id = parcel.readString()
            val places = parcel.readInt()
            val percentage = parcel.readInt()
            val dayCount = parcel.readInt()
            val days = ArrayList<Boolean>(dayCount)
            repeat(dayCount) {
                // Any nonzero int reads as true, which matches the 1 written for true.
                days.add(parcel.readInt() != 0)
            }
            val lunch = parcel.readInt() != 0
            val dinner = parcel.readInt() != 0
            val startHour = parcel.readInt()
            val startMinute = parcel.readInt()
            val endHour = parcel.readInt()
            val endMinute = parcel.readInt()
            val pause = parcel.readInt()
            return Deal(id, places, percentage, days, lunch, dinner, startHour, startMinute, endHour, endMinute, pause)
        }

        override fun newArray(size: Int): Array<Deal?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Deal> = Creator()
    }
}
