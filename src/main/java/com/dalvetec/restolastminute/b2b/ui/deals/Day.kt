package com.dalvetec.restolastminute.b2b.ui.deals

import androidx.annotation.StringRes
import com.dalvetec.restolastminute.b2b.R

/**
 * The days of the week in the order of Deal.days, Monday first.
 */
enum class Day(@StringRes val resId: Int) {
    MONDAY(R.string.monday),
    TUESDAY(R.string.tuesday),
    WEDNESDAY(R.string.wednesday),
    THURSDAY(R.string.thursday),
    FRIDAY(R.string.friday),
    SATURDAY(R.string.saturday),
    SUNDAY(R.string.sunday)
}
