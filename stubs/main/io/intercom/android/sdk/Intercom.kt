// Stand-in for the Intercom Android SDK (the vendor's customer-chat service), which can't run here without
// the app's keys for that service. Only what the app calls: Intercom.client().logout(), which does nothing.
package io.intercom.android.sdk

class Intercom private constructor() {
    fun logout() {
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun client(): Intercom = client
    }
}
