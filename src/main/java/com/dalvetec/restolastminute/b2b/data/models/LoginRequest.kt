package com.dalvetec.restolastminute.b2b.data.models

/**
 * Pairs an email and a password string in one immutable value.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
