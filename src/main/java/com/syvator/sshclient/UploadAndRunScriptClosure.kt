/*
 * Uploads a script file over scp and then executes it, storing either the exec result or the
 * upload failure in the shared reference for the caller to read.
 */
package com.syvator.sshclient

import com.syvator.file.FileCommon
import com.syvator.sshclient.session.SshExecResult
import com.syvator.sshclient.session.exec
import com.syvator.sshclient.session.scp.scpTo
import java.util.concurrent.atomic.AtomicReference

internal class UploadAndRunScriptClosure(
    private val file: FileCommon,
    private val client: SshClient,
    private val ref: AtomicReference<SshExecResult?>,
    private val session: SshSession,
) : suspend (SshSession) -> Unit {

    // Uploads the script to the same absolute path, then runs it with sudo on the captured session.
    override suspend fun invoke(target: SshSession) {
        target.scpTo(file, file.absolute, client.options)
            .onSuccess {
                // bash -e aborts the script at its first failing command.
                val command = "sudo bash -e ${file.absolute}"
                ref.set(session.exec(command, client.options))
            }
            .onFailure {
                // Upload failures are stored instead of thrown, as an exception failure wrapping
                // the converted error.
                ref.set(SshExecResult.Failure.Exception("", "", it.toThrowable()))
            }
    }
}
