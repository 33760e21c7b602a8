/*
 * Wraps a list of Booking records in one object under the field named reservations.
 */
package com.dalvetec.restolastminute.b2b.data.models

data class Bookings(val reservations: List<Booking>)
