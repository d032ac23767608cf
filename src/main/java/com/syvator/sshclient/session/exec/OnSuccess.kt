/*
 * Works like onFailure, except that the action runs only for a Success result; the same result is
 * returned.
 */
package com.syvator.sshclient.session.exec

import com.syvator.sshclient.session.SshExecResult

suspend inline fun SshExecResult.onSuccess(action: suspend (SshExecResult.Success) -> Unit): SshExecResult {
    if(this is SshExecResult.Success) {
        action(this)
    }
    return this
}
