package com.dalvetec.restolastminute.b2b.utils

/**
 * A value with the state of the work that produces it: loading, success or error with its message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)
        fun <T> error(data: T?, message: String?): Resource<T> = Resource(Status.ERROR, data, message)
    }
}

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
