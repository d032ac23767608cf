package com.syvator.sshclient

import com.syvator.bashscript.BashScript
import com.syvator.file.FileCommon
import com.syvator.sshclient.session.SshExecResult
import com.syvator.sshclient.session.connect
import com.syvator.sshclient.session.connect.onFailure
import com.syvator.sshclient.session.connect.onSuccess
import com.syvator.sshclient.session.use
import java.util.concurrent.atomic.AtomicReference

/**
 * Writes the rendered script to the file, then opens a session on the client
 * and passes the connect result to the success and failure handlers.
 */
internal class ExecBashScriptClosure(
    private val bashScript: BashScript,
    private val client: SshClient,
    private val ref: AtomicReference<SshExecResult?>
) : suspend (FileCommon) -> Unit {
    override suspend fun invoke(file: FileCommon) {
        // The script must be on disk before the upload reads it.
        file.writeText(bashScript.render())
        // This session is closed when the block ends, after the script has run or the connect
        // failure has been rethrown.
        client.createSession().use { session ->
            session.connect()
                .onSuccess(UploadAndRunScriptClosure(file, client, ref, session))
                .onFailure(RethrowClosure())
        }
    }
}
