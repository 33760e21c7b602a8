/*
 * Groups a User, a list of Deal and a list of Booking into one immutable value.
 */
package com.dalvetec.restolastminute.b2b.data.models

data class Data(
    val user: User,
    val deals: List<Deal>,
    val reservations: List<Booking>
)
