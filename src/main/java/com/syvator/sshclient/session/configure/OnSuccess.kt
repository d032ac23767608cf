package com.syvator.sshclient.session.configure

import com.syvator.sshclient.SshSession
import com.syvator.sshclient.session.ConfigureResult
import com.syvator.sshclient.session.use

/**
 * The session is closed once function finishes, so function must not keep it.
 */
public suspend fun ConfigureResult.onSuccess(function: suspend (SshSession) -> Unit): ConfigureResult {
    if (this is ConfigureResult.Success) {
        // Use a session and then clean up resources at the end of the scope
        this.session.use {
            function(it)
        }
    }
    return this
}
