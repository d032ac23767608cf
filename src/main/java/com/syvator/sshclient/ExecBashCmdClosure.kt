/*
 * Connects the session and, if that succeeds, runs the rendered command with the client's options,
 * leaving the result in the shared reference for the caller to read.
 */
package com.syvator.sshclient

import com.syvator.bashscript.BashCmd
import com.syvator.sshclient.session.SshExecResult
import com.syvator.sshclient.session.connect
import com.syvator.sshclient.session.connect.onFailure
import com.syvator.sshclient.session.connect.onSuccess
import com.syvator.sshclient.session.exec
import java.util.concurrent.atomic.AtomicReference

internal class ExecBashCmdClosure(
    private val ref: AtomicReference<SshExecResult?>,
    private val cmd: BashCmd,
    private val client: SshClient,
) : suspend (SshSession) -> Unit {

    override suspend fun invoke(session: SshSession) {
        session.connect()
            .onSuccess { ref.set(it.exec(cmd.render(), client.options)) }
            .onFailure {
                println(
                    "fffffffffffddddddddddddddfffffffffffffffffffffffffffff $it"
                )
                // On connect failure the reference is left untouched and the error propagates to
                // the caller.
                throw it
            }
    }
}
