/*
 * Runs the action only for a Failure result, and returns the receiver unchanged so calls can be
 * chained.
 */
package com.syvator.sshclient.session.exec

import com.syvator.sshclient.session.SshExecResult

suspend inline fun SshExecResult.onFailure(action: suspend (SshExecResult.Failure) -> Unit): SshExecResult {
    if(this is SshExecResult.Failure) {
        action(this)
    }
    return this
}
