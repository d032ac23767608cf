/*
 * Holds the outcome of an SCP download as either the received bytes or the error.
 */
package com.syvator.sshclient.session.scp

sealed class ScpFromResult() {
    data class Success(val bytes: ByteArray): ScpFromResult()
    data class Failure(val error: Throwable): ScpFromResult()

    /**
     * Rethrows the stored error itself, without wrapping it.
     */
    fun throwing(): ByteArray {
        return when(val io = this) {
            is ScpFromResult.Failure -> throw io.error
            is ScpFromResult.Success -> io.bytes
        }
    }
}
