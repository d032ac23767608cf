/*
 * Bundles host, identity and options into one value-compared SSH client configuration.
 */
package com.syvator.sshclient

data class SshClient(
    val host: SshHost,
    val identity: SshIdentity,
    val options: SshOptions = SshOptions()
)
