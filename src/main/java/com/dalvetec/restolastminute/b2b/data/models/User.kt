/*
 * Groups an account id and token with the restaurant's contact, address, tax, website, cuisine and
 * picture details in one immutable data class value, whose equality compares all sixteen fields.
 */
package com.dalvetec.restolastminute.b2b.data.models

/**
 * No field is nullable or defaulted, so every constructor call must supply all of them.
 */
@Suppress("unused")
data class User(
        val id: String,
        val token: String,
        val email: String,
        val legalName: String,
        val phone: String,
        val restaurantId: String,
        val restaurantNotificationEmail: String,
        val restaurantName: String,
        val restaurantAddress: String,
        val restaurantCity: String,
        val restaurantCountry: String,
        val restaurantPostalCode: String,
        val vatNumber: String,
        val website: String,
        val cuisineIds: List<String>,
        val pictureUrl: String
)
