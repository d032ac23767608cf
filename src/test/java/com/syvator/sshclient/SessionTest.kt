/*
 * Tests that run on one connected SshSession: uploading and downloading bytes by scp, running
 * commands, closing, and following a file with tail. onSession opens the session from a fresh
 * client, connects it and hands it to each test body. A connect failure is rethrown, and each body
 * must finish within 60 seconds.
 */
package com.syvator.sshclient

import com.syvator.sshclient.session.SshExecResult
import com.syvator.sshclient.session.connect
import com.syvator.sshclient.session.connect.onFailure
import com.syvator.sshclient.session.connect.onSuccess
import com.syvator.sshclient.session.exec
import com.syvator.sshclient.session.onFailure
import com.syvator.sshclient.session.scp.ScpFromResult
import com.syvator.sshclient.session.scp.ScpToResult
import com.syvator.sshclient.session.scpFrom
import com.syvator.sshclient.session.scpToBytes
import com.syvator.sshclient.session.use
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SessionTest {

    private fun onSession(closure: suspend (SshSession) -> Unit) = runBlocking {
        withTimeout(60.seconds) {
            var ran = false
            // use closes the session when the block ends, even when the body or the connect fails.
            SshClient(HOST, PASSWORD, OPTIONS).createSession().use { session ->
                session.connect().onSuccess { closure(it); ran = true }.onFailure { throw it }
            }
            // Fails the test if onSuccess never ran the body, so a connect result that calls
            // neither branch isn't taken as a pass.
            assertTrue(ran)
        }
    }

    @Test
    fun `a session uploads, downloads and runs commands`() = onSession { session ->
        val path = "/tmp/sshclient-scp-${System.nanoTime()}"
        // ISO_8859_1 maps each char to one byte, NUL and 0xff included, giving 16 bytes: 7 + 6 + 1
        // + 1 + 1.
        val bytes = "line 1\nbytes \u0000\u00ff\n".toByteArray(Charsets.ISO_8859_1)
        assertEquals(ScpToResult.Success, session.scpToBytes(bytes, path, OPTIONS))
        assertArrayEquals(bytes, session.scpFrom(path).throwing())
        // Reading through < makes wc print the count alone, 16, with no file name.
        assertEquals(SshExecResult.Success("${bytes.size}"), session.exec("wc -c < $path"))
        // The onFailure block throws, so the test fails if setting strict host key checking fails.
        session.setStrictHostKeyCheck(true).onFailure { throw AssertionError("configured, yet onFailure ran") }
        session.close()
        // After close, scpFrom is expected to return a Failure rather than throw.
        assertTrue(session.scpFrom(path) is ScpFromResult.Failure)
    }

    @Test
    fun `tail sends the lines in the file, then those appended`() = onSession { session ->
        val path = "/tmp/sshclient-tail-${System.nanoTime()}"
        // In the Kotlin string \\n becomes \n, which printf turns into newlines, giving two lines.
        session.exec("printf 'one\\ntwo\\n' > $path")
        // A rendezvous channel, so tail suspends on each line until the test receives it.
        val lines = Channel<TailLine>()
        coroutineScope {
            // tail keeps running until cancelled, so cancelAndJoin is needed for coroutineScope to
            // return.
            val job = launch(Dispatchers.IO) { session.tail(path, lines) }
            assertEquals(TailLine("one"), lines.receive())
            assertEquals(TailLine("two"), lines.receive())
            session.exec("echo three >> $path")
            assertEquals(TailLine("three"), lines.receive())
            job.cancelAndJoin()
        }
    }
}
