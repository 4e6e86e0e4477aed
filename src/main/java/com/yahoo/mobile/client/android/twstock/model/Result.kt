/*
 * Holds an outcome as either a Success value or an Error throwable, with accessors that return
 * null, rethrow it or compute a fallback.
 */
package com.yahoo.mobile.client.android.twstock.model

sealed class Result<out T> {

    class Success<T>(val result: T) : Result<T>()

    class Error<T>(val throwable: Throwable) : Result<T>()

    val isSuccess: Boolean
        get() = this is Success

    fun getOrNull(): T? = if (this is Success) {
        result
    } else {
        null
    }

    fun getOrThrow(): T = when (this) {
        is Success -> result
        is Error -> throw throwable
    }

    fun errorOrNull(): Throwable? = if (this is Error) {
        throwable
    } else {
        null
    }
}

/**
 * Bounding T by R lets the fallback return a wider type than the success value.
 */
inline fun <R, T : R> Result<T>.getOrElse(onError: (Throwable) -> R): R = when (this) {
    is Result.Success<T> -> result
    is Result.Error<T> -> onError(throwable)
}
