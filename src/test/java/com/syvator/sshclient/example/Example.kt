/*
 * Runs one command on a host given on the command line and prints the SshExecResult.
 */
package com.syvator.sshclient.example

import com.syvator.file.FileCommon
import com.syvator.sshclient.SshClient
import com.syvator.sshclient.SshHost
import com.syvator.sshclient.SshIdentity
import com.syvator.sshclient.SshOptions
import com.syvator.sshclient.exec
import java.io.File
import kotlinx.coroutines.runBlocking

/** Usage: host port user password|keyfile command [known_hosts] */
fun main(args: Array<String>) = runBlocking {
    // Destructuring needs at least five arguments and throws otherwise.
    val (host, port, user, secret, command) = args
    // An existing file path is taken as a key file, anything else as a password.
    val identity = if (File(secret).isFile) SshIdentity.Key.of(secret, user) else SshIdentity.Password(user, secret)
    // The sixth argument is optional; without it knownHosts is null.
    val options = SshOptions(knownHosts = args.getOrNull(5)?.let { FileCommon(it) })
    println(SshClient(SshHost(host, port.toInt()), identity, options).exec(command))
}
