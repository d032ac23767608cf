/*
 * Holds a hostname and port, with the port defaulting to 22, as an SshHost.
 */
package com.syvator.sshclient

data class SshHostImpl(
    override val hostname: String,
    override val port: Int = 22
) : SshHost
