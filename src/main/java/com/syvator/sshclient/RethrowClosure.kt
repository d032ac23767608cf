/*
 * Error handler closure that rethrows whatever throwable it receives, unchanged.
 */
package com.syvator.sshclient

internal class RethrowClosure : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        throw error
    }
}
