/*
 * Immutable record of one booking: guest contact fields, percentage, places, and an
 * hour-and-minute time.
 */
package com.dalvetec.restolastminute.b2b.data.models

data class Booking(
    val id: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String,
    val percentage: Int,
    val places: Int,
    val hour: Int,
    val minute: Int
)
