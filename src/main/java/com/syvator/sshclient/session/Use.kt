/*
 * Runs the closure, then closes the session on return or throw, rethrowing any error.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshSession

public suspend fun SshSession.use(closure: suspend (SshSession) -> Unit) {
    try {
        closure(this)
    } catch (e:Throwable) {
        this.close()
        throw e
    }
    this.close()
}
