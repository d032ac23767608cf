/*
 * Runs one remote command over the session's Mina SSH session on the IO dispatcher and reports how
 * it ended. Stdout and stderr are collected into in-memory buffers, the call waits for the channel
 * to close, and the exit status then selects Success or a Process failure. Any exception thrown
 * along the way becomes an Exception failure with empty output.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshOptions
import com.syvator.sshclient.SshSession
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets.UTF_8
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.sshd.client.channel.ClientChannelEvent
import org.apache.sshd.common.channel.Channel

suspend fun SshSession.exec(cmd: String, options: SshOptions = SshOptions() ): SshExecResult =
    withContext(Dispatchers.IO) {
        runCatching {
            val channel = this@exec.minaSession.createChannel(Channel.CHANNEL_EXEC, cmd)

            val out = ByteArrayOutputStream()
            val err = ByteArrayOutputStream()
            // Output sinks are attached before open() so the channel writes remote output into
            // these buffers.
            channel.setOut(out)
            channel.setErr(err)

            channel.open().await(options.timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)
            // The same timeout is used for open and for the close wait, so the call can take up to
            // about twice options.timeout; the returned event set is not checked.
            channel.waitFor(
                EnumSet.of(ClientChannelEvent.CLOSED),
                options.timeout.inWholeMilliseconds
            )

            val errBytes = err.toByteArray()
            val outBytes = out.toByteArray()
            // A null status, which is seen when no exit status was received, counts as failure, as
            // does any non-zero code: 0 gives Success, while 1 or null gives Process.
            if (channel.exitStatus.let { it == null || it != 0 }) {
                SshExecResult.Failure.Process(
                    stdout = String(outBytes, UTF_8).trim(),
                    stderr = String(errBytes, UTF_8).trim(),
                    exitCode = channel.exitStatus
                )
            } else {
                SshExecResult.Success(stdout = String(outBytes, UTF_8).trim())
            }
        }.getOrElse {
            SshExecResult.Failure.Exception(
                stdout = "",
                stderr = "",
                cause = it
            )
        }

    }
