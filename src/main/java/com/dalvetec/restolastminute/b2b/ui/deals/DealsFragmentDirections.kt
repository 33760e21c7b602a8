/*
 * Builds the navigation directions for the deals_to_deal action, with one DayDeal stored in the
 * arguments Bundle under the key "dayDeal". The private constructor means callers get instances
 * only through the companion's dealsToDeal factory.
 */
package com.dalvetec.restolastminute.b2b.ui.deals

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dalvetec.restolastminute.b2b.R
import java.io.Serializable

class DealsFragmentDirections private constructor() {
    /**
     * Being a data class, two directions with equal DayDeal values compare as equal.
     */
    private data class DealsToDeal(val dayDeal: DayDeal) : NavDirections {
        override fun getActionId(): Int = R.id.deals_to_deal

        override fun getArguments(): Bundle {
            // A new Bundle is built on each call, so changes to one result do not affect later
            // calls.
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(DayDeal::class.java)) {
                result.putParcelable("dayDeal", dayDeal)
            } else if (Serializable::class.java.isAssignableFrom(DayDeal::class.java)) {
                result.putSerializable("dayDeal", dayDeal as Serializable)
            } else {
                throw UnsupportedOperationException(DayDeal::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun dealsToDeal(dayDeal: DayDeal): NavDirections = DealsToDeal(dayDeal)
    }
}
