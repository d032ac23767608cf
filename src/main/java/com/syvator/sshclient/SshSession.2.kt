package com.syvator.sshclient

import com.syvator.file.FileCommon
import com.syvator.file.throwing
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.security.KeyPair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.keyprovider.FileKeyPairProvider

val IGNORE: () -> Unit = { }

suspend fun SshIdentity.Key.toKeyPair(session: ClientSession): KeyPair {
    lateinit var r: KeyPair
    val keyPath = withContext(Dispatchers.IO) {
        Files.createTempFile(Paths.get("/tmp"), "id${System.currentTimeMillis()}", "").toAbsolutePath().toString()
    }
    FileCommon(keyPath, Dispatchers.IO)
        .use { file ->
            file.writeText(privateKey).throwing()
            withContext(Dispatchers.IO) {
                runCatching {
                    r = FileKeyPairProvider(File(file.absolute).toPath()).loadKeys(session).first()
                }.onFailure {
                    println("toKeyPair onFailure $it $file")
                    throw it
                }
            }
        }
    return r
}

var SshSession.authenticated: Boolean
    get() = authenticatedInternal
    set(value) {
        authenticatedInternal = value
    }

private fun SshClient.toSession(): SshSession = SshSession(host, identity, options)

suspend fun SshClient.createSession(): SshSession = SshSession(host, identity, options)

var SshSession.configured: Boolean
    get() = configuredInternal
    set(value) {
        configuredInternal = value
    }
