/*
 * Serves user data, bookings and deals from Persistence first and calls the Api only when nothing
 * is stored or forceRefresh is set, storing each fetched result. Login saves the returned user id
 * and token, then sends any pending push token. Deal writes go straight to the Api and leave the
 * stored deals untouched, so fetchDeals(true) is needed to see them.
 */
package com.dalvetec.restolastminute.b2b.data.repositories

import com.dalvetec.restolastminute.b2b.data.Api
import com.dalvetec.restolastminute.b2b.data.Persistence
import com.dalvetec.restolastminute.b2b.data.models.Data
import com.dalvetec.restolastminute.b2b.data.models.Deal
import com.dalvetec.restolastminute.b2b.data.models.LoginRequest
import com.dalvetec.restolastminute.b2b.data.models.NotificationToken

class MainRepository(
    private val api: Api,
    private val persistence: Persistence
) {

    fun hasUser() = persistence.hasUser()

    suspend fun fetchUser(forceRefresh: Boolean = false): Data? {
        val data = persistence.getData()
        // Without a stored user there is nothing to fetch, so the cached value (possibly null) is returned
        if (!forceRefresh && (data != null || !persistence.hasUser())) {
            return data
        }
        return api.getUser().also { persistence.storeData(it) }
    }

    /**
     * An empty stored list still counts as stored; only null, or forceRefresh, triggers the Api
     * call.
     */
    suspend fun fetchBookings(forceRefresh: Boolean = false) = persistence.getBookings().takeIf { !forceRefresh && it != null }
        ?: api.getBookings().reservations.also { persistence.storeBookings(it) }

    suspend fun fetchDeals(forceRefresh: Boolean = false) = persistence.getDeals().takeIf { !forceRefresh && it != null } ?: api.getDeals().deals.also {
        persistence.storeDeals(it)
    }

    suspend fun login(email: String, password: String) = api.postLogin(LoginRequest(email, password)).also {
        persistence.storeUserId(it.user.id)
        persistence.storeUserToken(it.user.token)
        // This runs only after the id and token are stored, so the push-token request follows a
        // persisted login.
        postNotificationTokenIfNecessary()
    }

    suspend fun postNotificationTokenIfNecessary() {
        persistence.getFCMToken()?.let {
            postNotificationToken(it)
            // This is cleared only after postNotificationToken returns. If the call throws, the
            // token stays stored and a later call retries it.
            persistence.clearFCMToken()
        }
    }

    suspend fun postNotificationToken(token: String) {
        api.postNotificationToken(
            NotificationToken(token)
        )
    }

    suspend fun postDeal(deal: Deal) = api.postDeal(deal)
    suspend fun deleteDeal(dealId: String) = api.deleteDeal(dealId)
    suspend fun updateDeal(dealId: String, deal: Deal) = api.putDeal(dealId, deal)
}
