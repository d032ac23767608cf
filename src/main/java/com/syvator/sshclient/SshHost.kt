package com.syvator.sshclient

/**
 * interface of a basic host on a network.
 * This would contain the host name of the DNS entry or the IP,
 * and the SSH port of the host.
 */

interface SshHost {
    val hostname: String
    /**
     * SshHostImpl and the SshHost() factory default this to 22, the standard SSH port.
     */
    val port: Int
}
