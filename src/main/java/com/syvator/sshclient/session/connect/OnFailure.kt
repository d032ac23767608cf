/*
 * Calls the action with a Failure result, which is itself the Throwable, then returns the receiver
 * for chaining.
 */
package com.syvator.sshclient.session.connect

import com.syvator.sshclient.session.ConnectResult

public suspend fun ConnectResult.onFailure(action: suspend (Throwable) -> Unit): ConnectResult {
    if(this is ConnectResult.Failure) {
        action(this)
        return this
    } else if(this is ConnectResult.NotConfigured) {
        throw NotImplementedError()
    }
    return this
}
