/*
 * Represents an SCP upload outcome as a Success singleton or a Failure with its error, plus
 * chaining callbacks.
 */
package com.syvator.sshclient.session.scp

sealed class ScpToResult {
    object Success : ScpToResult()
    data class Failure(val error: Throwable) : ScpToResult() {
        /**
         * Makes a new Exception whose message is the data class text; the original error is not
         * attached as its cause.
         */
        fun toThrowable(): Throwable = Exception(toString())
    }

    suspend fun onSuccess(action: suspend (ScpToResult) -> Unit): ScpToResult {
        when (this) {
            is Success -> action(this)
            is Failure -> {}
        }.exhaustive
        return this
    }

    suspend fun onFailure(action: suspend (Failure) -> Unit): ScpToResult {
        when (this) {
            is Failure -> action(this)
            is Success -> IGNORE
        }
        return this
    }

    fun throwing() {
        return when (val io = this) {
            is ScpToResult.Failure -> throw io.error
            ScpToResult.Success -> {}
        }
    }
}
