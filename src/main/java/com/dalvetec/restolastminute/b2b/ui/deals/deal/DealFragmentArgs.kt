/*
 * Packs the required DayDeal into a Bundle and reads it back out, rejecting a missing or null
 * value. toBundle and fromBundle must agree on the key "dayDeal".
 */
package com.dalvetec.restolastminute.b2b.ui.deals.deal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dalvetec.restolastminute.b2b.ui.deals.DayDeal
import java.io.Serializable

data class DealFragmentArgs(
    val dayDeal: DayDeal
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The type checks run by reflection at runtime. Parcelable is tried first, so a class
        // implementing both interfaces is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(DayDeal::class.java)) {
            result.putParcelable("dayDeal", this.dayDeal)
        } else if (Serializable::class.java.isAssignableFrom(DayDeal::class.java)) {
            result.putSerializable("dayDeal", this.dayDeal as Serializable)
        } else {
            throw UnsupportedOperationException(DayDeal::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DealFragmentArgs {
            // Sets the class loader so that the stored DayDeal can be rebuilt when the bundle is
            // read.
            bundle.setClassLoader(DealFragmentArgs::class.java.classLoader)
            val dayDeal : DayDeal?
            if (bundle.containsKey("dayDeal")) {
                if (Parcelable::class.java.isAssignableFrom(DayDeal::class.java) ||
                        Serializable::class.java.isAssignableFrom(DayDeal::class.java)) {
                    // Reads by key without regard to how the value was stored, so output from
                    // either putParcelable or putSerializable works.
                    dayDeal = bundle.get("dayDeal") as DayDeal?
                } else {
                    throw UnsupportedOperationException(DayDeal::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null fails here, not at construction.
                if (dayDeal == null) {
                    throw IllegalArgumentException("Argument \"dayDeal\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"dayDeal\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return DealFragmentArgs(dayDeal)
        }
    }
}
