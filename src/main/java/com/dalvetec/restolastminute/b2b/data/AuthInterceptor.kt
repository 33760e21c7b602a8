package com.dalvetec.restolastminute.b2b.data

import com.dalvetec.restolastminute.b2b.utils.Cipher

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor for the Network framework Retrofit that will check every call to the API.
 * This interceptor automatically places the Authorization header on every API request done to the API for every call
 *
 * @param persistence Holds the data that is to be added (userId and the user token) as ID and the hmac key that is needed
 * to sign the request
 */
class AuthInterceptor(
    private val persistence: Persistence
): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Works on a builder copy of the outgoing request, so headers can be added before it is
        // sent.
        val request = chain.request().newBuilder()
        val language = Locale.getDefault().language
        // Added to every call, signed or not, for example "fr" on a French-language device.
        request.addHeader("Accept-Language", language)
        val userId = persistence.getUserId()
        val userToken = persistence.getUserToken()
        // Both values are needed. If either is missing, for example before login or after clear(),
        // the request goes out without Authorization.
        if (userId != null && userToken != null) {
            // Signs "userId:timestamp" with the stored token; the result holds the signature and the nonce
            val key = Cipher.fromHexString(userToken)
            // The millisecond timestamp makes the signed text differ on each call. The result must
            // hold at least two elements.
            val encrypted = Cipher.encryptWithKey(key, userId + ":" + System.currentTimeMillis())
            val signature = encrypted[0]
            val nonce = encrypted[1]
            request.addHeader(
                "Authorization",
                String.format(
                    "BJS1-HMAC-SHA256 id=%s, signature=%s, nonce=%s",
                    userId,
                    Cipher.toHexString(signature),
                    Cipher.toHexString(nonce)
                )
            )
        }
        return chain.proceed(request.build())
    }
}
