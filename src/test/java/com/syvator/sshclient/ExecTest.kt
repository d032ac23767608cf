/*
 * Integration tests that run commands through SshClient against the local server at HOST and
 * compare whole SshExecResult values. They cover password and key logins, argument quoting, a
 * script run through sudo, and host key checking. Login and host key failures show up as
 * Failure.Exception results whose cause is a ConnectResult failure.
 */
package com.syvator.sshclient

import com.syvator.bashscript.BashCmd
import com.syvator.bashscript.BashScript
import com.syvator.file.FileCommon
import com.syvator.sshclient.session.ConnectResult
import com.syvator.sshclient.session.SshExecResult
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

// The OpenSSH server that scripts/test-sshd.sh starts
const val DIR = "/var/tmp/sshclient-sshd"
const val USER = "sshclient"
val HOST = SshHost("127.0.0.1", 2222)
/**
 * Points host key checking at the known_hosts in DIR; the last test shows a client without these
 * options is refused.
 */
val OPTIONS = SshOptions(knownHosts = FileCommon("$DIR/known_hosts"))
val PASSWORD = SshIdentity.Password(USER, "sshclient-password")

class ExecTest {

    // Casts to Failure.Exception, so any other result throws ClassCastException and fails the
    // test.
    private fun causeOf(result: SshExecResult) = (result as SshExecResult.Failure.Exception).cause

    @Test
    fun `exec runs a command with a password`() = runBlocking {
        val client = SshClient(HOST, PASSWORD, OPTIONS)
        assertEquals(SshExecResult.Success("sshclient"), client.exec("whoami"))
        // The expected values show the exit code is kept and stderr loses its trailing newline, as
        // stdout does for whoami.
        assertEquals(SshExecResult.Failure.Process("", "oops", 3), client.exec("echo oops >&2; exit 3"))
        val wrong = SshClient(HOST, SshIdentity.Password(USER, "wrong"), OPTIONS).exec("whoami")
        assertEquals(ConnectResult.Failure.NoMoreAuthMethods, causeOf(wrong))
    }

    @Test
    fun `exec of a BashCmd passes its arguments as given`() = runBlocking {
        val client = SshClient(HOST, SshIdentity.Key.of("$DIR/id_rsa", USER), OPTIONS)
        // BashCmd single-quotes each word, so the space, both quote kinds and \$HOME reach printf
        // literally, with no expansion.
        val result = client.exec(BashCmd("printf", listOf("%s|", "a b", "it's \"q\"", "\$HOME")))
        assertEquals(SshExecResult.Success("a b|it's \"q\"|\$HOME|"), result)
    }

    @Test
    fun `exec of a BashScript runs its commands in order through sudo`() = runBlocking {
        val script = BashScript(listOf(BashCmd("whoami"), BashCmd("echo", listOf("second"))))
        // whoami prints root although PASSWORD logs in as USER, and the two commands' outputs are
        // joined by a newline.
        assertEquals(SshExecResult.Success("root\nsecond"), SshClient(HOST, PASSWORD, OPTIONS).exec(script))
    }

    @Test
    fun `a root ed25519 key and a key with a passphrase log in`() = runBlocking {
        val root = SshIdentity.Key.of("$DIR/id_ed25519")
        assertEquals(SshExecResult.Success("root"), SshClient(HOST, root, OPTIONS).exec("whoami"))
        val withPassphrase = (SshIdentity.Key.of("$DIR/id_rsa_passphrase", USER) as SshIdentity.Key.User)
            .copy(passphrase = "sshclient-passphrase")
        assertEquals(SshExecResult.Success("sshclient"), SshClient(HOST, withPassphrase, OPTIONS).exec("whoami"))
    }

    @Test
    fun `strict host key checking refuses a server missing from known hosts`() = runBlocking {
        // Without OPTIONS no known_hosts file is given, so the server's key cannot be matched.
        val refused = SshClient(HOST, PASSWORD).exec("true")
        assertEquals(ConnectResult.Failure.StrictHostKeyChecking, causeOf(refused))
        assertEquals(SshExecResult.Success(""), SshClient(HOST, PASSWORD, OPTIONS).exec("true"))
    }
}
