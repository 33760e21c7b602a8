package com.dalvetec.restolastminute.b2b

import com.dalvetec.restolastminute.b2b.data.Persistence
import com.google.firebase.messaging.FirebaseMessagingService
import org.koin.android.ext.android.inject

/**
 * Stores each new push token of the device; the app sends it at its next start or login.
 */
class MessagingService : FirebaseMessagingService() {

    private val persistence by inject<Persistence>()

    override fun onNewToken(token: String) {
        persistence.storeFCMToken(token)
    }
}
