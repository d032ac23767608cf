package com.syvator.sshclient

import com.syvator.bashscript.BashCmd
import com.syvator.bashscript.BashScript
import com.syvator.file.FileCommon
import com.syvator.file.tmpFile
import com.syvator.sshclient.session.SshExecResult
import com.syvator.sshclient.session.connect
import com.syvator.sshclient.session.connect.onFailure
import com.syvator.sshclient.session.connect.onSuccess
import com.syvator.sshclient.session.exec
import com.syvator.sshclient.session.use
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
* Executes Bash command on remote server via SSH
*
* @param cmd Command string to execute
* @param context Context to run the execution in.
* @return [SshExecResult]
*/
suspend fun SshClient.exec(cmd: String,
                           context: CoroutineContext = Dispatchers.Default): SshExecResult= withContext(context) {
    // Assigned in the success handler or in the catch; a failed connect is rethrown so that the
    // catch records it.
    lateinit var result: SshExecResult
    val client = this@exec
    try {
        val session = createSession()
        session.use { s ->
            s.connect().onSuccess { session ->
                result = session.exec(cmd, client.options)
            }.onFailure {
                println("fffffffffffffffffffffffffffffffffffffffffffffff $it")
                throw it
            }

        }

    } catch (e: Throwable) {
       // Any error, a failed connect included, becomes a Failure.Exception with empty output
       // instead of propagating to the caller.
       result = SshExecResult.Failure.Exception("","",e)
    }
    result
}

/**
 * Executes BashCmd on remote server via SSH
 *
 * @param cmd BashCmd to execute
 * @param context Context to run the execution in.
 * @return [SshExecResult]
 */
suspend fun SshClient.exec(cmd: BashCmd,
                           context: CoroutineContext = Dispatchers.Default): SshExecResult = withContext(context) {
    lateinit var result: SshExecResult
    val client = this@exec

    try {
        // The closure stores its result here. If it never stores one, the !! below throws, and the
        // catch turns that into a Failure.Exception.
        val ref = AtomicReference<SshExecResult?>()
        createSession().use(ExecBashCmdClosure(ref, cmd, client))
        result = ref.get()!!

    } catch (e: Throwable) {
        // Errors from creating, connecting or closing the session end up here as a result.
        result = SshExecResult.Failure.Exception("","",e)
    }
    result
}

/**
 * Executes BashScript on remote server via SSH
 *
 * @param bashScript [BashScript] to execute
 * @param context Context to run the execution in.
 * @return [SshExecResult]
 */
suspend fun SshClient.exec(bashScript: BashScript,
                           context: CoroutineContext = Dispatchers.Default): SshExecResult = withContext(context) {
    lateinit var result: SshExecResult
    val client = this@exec

    try {
        println("SshClient.exec ${client.host}")
        val ref = AtomicReference<SshExecResult?>()
        // The temp file is deleted once the closure returns or throws.
        FileCommon.tmpFile().use(ExecBashScriptClosure(bashScript, client, ref))
        result = ref.get()!!
    } catch (e: Throwable) {
        result = SshExecResult.Failure.Exception("","",e)
    }
    result
}
