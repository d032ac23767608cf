/*
 * Declares a suspending SshSession extension that yields an SshExecResult.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshSession

suspend fun SshSession.scp(): SshExecResult {
    TODO("Not yet implemented")
}
