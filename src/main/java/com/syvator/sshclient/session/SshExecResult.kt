/*
 * Outcome of a remote command: success keeps stdout, and each failure keeps both outputs plus an
 * exit code or thrown cause.
 */
package com.syvator.sshclient.session

sealed class SshExecResult {
    data class Success(val stdout: String) : SshExecResult()

    sealed class Failure : SshExecResult() {
        data class Process(val stdout: String, val stderr: String, val exitCode: Int?) : Failure()
        data class Exception(val stdout: String, val stderr: String, val cause: Throwable) : Failure()
    }
}
