/*
 * A Throwable whose message defaults to an empty string when none is given.
 */
package com.syvator.sshclient.exception

class HostKeyVerificationException(message: String = "") : Throwable(message) {
}
