/*
 * A Throwable that carries only the message passed to it and adds nothing else.
 */
package com.syvator.sshclient.exception

class SshTimeoutException(message: String) : Throwable(message)
