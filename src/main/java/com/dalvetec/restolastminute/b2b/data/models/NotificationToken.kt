package com.dalvetec.restolastminute.b2b.data.models

/**
 * Holds a single token string in an immutable wrapper object.
 */
data class NotificationToken(val token: String)
