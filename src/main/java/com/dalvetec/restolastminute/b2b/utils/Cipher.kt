package com.dalvetec.restolastminute.b2b.utils

import java.security.SecureRandom
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Signs requests: AES/GCM encryption of a text under the user's token, and the hex form of the bytes.
 */
object Cipher {
    private const val NONCE_SIZE = 12
    private const val TAG_BITS = 128
    private val random = SecureRandom()

    fun fromHexString(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Encrypts the text under the key with a fresh random nonce: the ciphertext (tag included) at index 0,
     * the nonce at index 1.
     */
    fun encryptWithKey(key: ByteArray, text: String): Array<ByteArray> {
        val nonce = ByteArray(NONCE_SIZE).also { random.nextBytes(it) }
        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG_BITS, nonce))
        return arrayOf(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), nonce)
    }
}
