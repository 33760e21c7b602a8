package com.dalvetec.restolastminute.b2b.data

import android.content.Context
import android.content.SharedPreferences

import com.dalvetec.restolastminute.b2b.data.models.Booking
import com.dalvetec.restolastminute.b2b.data.models.Data
import com.dalvetec.restolastminute.b2b.data.models.Deal

/**
 * Control all the application persistence storage.
 * Reads and writes data to the shared preference of the app
 */
class Persistence (context: Context) {

    // Preference system keeps data stored between sessions of your application.
    // We store information needed to access our API (Id and hmac key) for basic authentication
    // and the token for push notifications.
    private val preferences: SharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    /**
     * These caches live only in memory, so they are empty after the process restarts, while the
     * preference values persist.
     */
    private var inMemoryData: Data? = null
    private var inMemoryDeals: List<Deal>? = null
    private var inMemoryBookings: List<Booking>? = null

    // Gets the user object (will and must be null in some cases since we don't always have a cache to load this information from)
    fun getData(): Data? {
        return inMemoryData
    }
    // Saves the user object (it's in a variable that will be kept as long as the app is alive.
    // That's a way to store the object data)
    fun storeData(data: Data) {
        inMemoryData = data
    }
    // Gets the bookings
    fun getBookings(): List<Booking>? {
        return inMemoryBookings
    }
    // Stores the bookings done on the deals that the user has
    fun storeBookings(bookings: List<Booking>) {
        inMemoryBookings = bookings
    }
    // Recovers the deals that the user has in cache
    fun getDeals(): List<Deal>? {
        return inMemoryDeals
    }
    // Stores the deals that the user created
    fun storeDeals(deals: List<Deal>) {
        inMemoryDeals = deals
    }
    // Checks if a user is in cache
    fun hasUser(): Boolean {
        // Counts as logged in only when both the id and the token are stored; either one alone is
        // not enough.
        return getUserId() != null && getUserToken() != null
    }
    // Clears the shared preferences and the in-memory data, getting the app back to the starting point
    fun clear() {
        // apply() writes to disk in the background, but the preference values are cleared in
        // memory at once, so the getters below return null straight away.
        preferences.edit().clear().apply()
        inMemoryData = null
        inMemoryDeals = null
        inMemoryBookings = null
    }
    // Methods used to read and write into the user information that we get for the backend
    fun storeUserId(userId: String) {
        preferences.edit().putString("userId", userId).apply()
    }
    fun getUserId(): String? {
        return preferences.getString("userId", null)
    }
    /**
     * Stores the token under "userToken", which AuthInterceptor reads back as a hex string.
     */
    fun storeUserToken(userToken: String) {
        preferences.edit().putString("userToken", userToken).apply()
    }
    fun getUserToken(): String? {
        return preferences.getString("userToken", null)
    }
    fun storeFCMToken(token: String) {
        preferences.edit().putString("fcmToken", token).apply()
    }
    fun clearFCMToken() {
        // Putting null removes the key, so getFCMToken() returns null afterwards.
        preferences.edit().putString("fcmToken", null).apply()
    }
    fun getFCMToken(): String? {
        return preferences.getString("fcmToken", null)
    }
}
