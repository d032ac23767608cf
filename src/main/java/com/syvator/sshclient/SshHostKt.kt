/*
 * Lets SshHost(name) read like construction while returning an SshHostImpl with port 22 by
 * default.
 */
@file:JvmName("SshHostKt")

package com.syvator.sshclient

fun SshHost(hostname: String, port: Int = 22): SshHostImpl {
    return SshHostImpl(hostname, port)
}
