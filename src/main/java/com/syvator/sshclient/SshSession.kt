/*
 * Wraps an Apache MINA SSHD client and its ClientSession for one host, identity and option set,
 * and applies configuration steps to them. Callers must assign minaSession before setIdentity,
 * which adds either a password or a key pair loaded through toKeyPair. setStrictHostKeyCheck
 * instead sets the client's host key verifier. Each configuration step reports a
 * ConfigureItemResult, and the configured and authenticated extension properties expose the
 * internal flags.
 */
package com.syvator.sshclient

import com.syvator.file.FileCommon
import com.syvator.file.throwing
import com.syvator.sshclient.session.Closable
import com.syvator.sshclient.session.ConfigureItemResult
import java.io.File
import java.net.SocketAddress
import java.nio.file.Files
import java.nio.file.Paths
import java.security.KeyPair
import java.security.PublicKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.config.hosts.KnownHostEntry
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier
import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.config.keys.FilePasswordProvider
import org.apache.sshd.common.keyprovider.FileKeyPairProvider

data class SshSession(
    val host:SshHost,
    val identity:SshIdentity,
    val options:SshOptions,
):Closable,SshSessionI{
    internal var configuredInternal:Boolean=false
    internal var authenticatedInternal:Boolean=false
    /**
     * Created with each SshSession instance; setStrictHostKeyCheck replaces its serverKeyVerifier.
     */
    public var client:SshClient= SshClient.setUpDefaultClient()
    public lateinit var minaSession:ClientSession

    override fun close() {
        // Guards against both an unassigned lateinit session and one that is already closed, so
        // close can be called repeatedly.
        if(::minaSession.isInitialized){
            if(minaSession.isOpen){
                minaSession.close()
            }
        }
    }

    override fun setDebug(debug: Boolean):ConfigureItemResult {
        return ConfigureItemResult.Success
    }

    override suspend fun setIdentity(identity: SshIdentity):ConfigureItemResult {
        // Identities are added to the live ClientSession, so minaSession must be assigned first.
        if(!::minaSession.isInitialized){
            throw Exception("minaSession not initialized")
        }

        when(identity){
            is SshIdentity.Key.Root -> return configurePublicKey(identity)
            is SshIdentity.Key.User -> return configurePublicKey(identity)
            is SshIdentity.Password -> {
                minaSession.addPasswordIdentity(identity.password)
                return ConfigureItemResult.Success
            }
        }

    }

    private suspend fun configurePublicKey(identity: SshIdentity.Key):ConfigureItemResult {
        val keyPairRes=runCatching {
            val keyPair=identity.toKeyPair(minaSession)
            minaSession.addPublicKeyIdentity(keyPair)
            return@runCatching ConfigureItemResult.Success
        }
        // Any exception from writing, loading or adding the key becomes ErrorLoadingKeyPair, and
        // the cause is dropped.
        if(keyPairRes.isFailure){
            return ConfigureItemResult.Failure.ErrorLoadingKeyPair
        }else{
            return keyPairRes.getOrNull()!!
        }
    }

    override fun setStrictHostKeyCheck(strict: Boolean): ConfigureItemResult {
        if(strict){
            // Uses the file from SshOptions.knownHosts when it is set, otherwise the library's
            // default known-hosts location.
            val knownHosts = options.knownHosts?.let { Paths.get(it.absolute) } ?: KnownHostEntry.getDefaultKnownHostsFile()
            client.serverKeyVerifier= DefaultKnownHostsServerKeyVerifier(::rejectAllHostKeys, true, knownHosts)
        }else{
            client.serverKeyVerifier= AcceptAllServerKeyVerifier.INSTANCE
        }
        return ConfigureItemResult.Success
    }

    /**
     * Passed as the delegate verifier, so a server key that the known-hosts file does not accept
     * is refused instead of being trusted.
     */
    private fun rejectAllHostKeys(
        clientSession: ClientSession?,
        remoteAddress: SocketAddress?,
        serverKey: PublicKey?
    ): Boolean {
        return false
    }

}

val IGNORE: () -> Unit = { }

/**
 * Writes privateKey to a fresh temp file under /tmp and parses it with FileKeyPairProvider, using
 * passphrase when one is given. It returns the first key pair loaded; a load error is printed and
 * rethrown.
 */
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
                    val provider = FileKeyPairProvider(File(file.absolute).toPath())
                    passphrase?.let { provider.passwordFinder = FilePasswordProvider.of(it) }
                    r = provider.loadKeys(session).first()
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

private fun com.syvator.sshclient.SshClient.toSession(): SshSession = SshSession(host, identity, options)

/**
 * Builds a new SshSession from the client's host, identity and options; nothing is connected here.
 */
suspend fun com.syvator.sshclient.SshClient.createSession(): SshSession = SshSession(host, identity, options)

var SshSession.configured: Boolean
    get() = configuredInternal
    set(value) {
        configuredInternal = value
    }
