/*
 * Hands a successful connect result's session to the action without closing it, and returns the
 * receiver so onFailure can follow.
 */
package com.syvator.sshclient.session.connect

import com.syvator.sshclient.SshSession
import com.syvator.sshclient.session.ConnectResult

public suspend fun ConnectResult.onSuccess(action: suspend (SshSession) -> Unit): ConnectResult {
    if(this is ConnectResult.Success) {
        action(this.session)
        return this
    } else if(this is ConnectResult.NotConfigured) {
        throw NotImplementedError()
    } else {
        // Nothing to do here because it was a failure
        return this
    }
}
