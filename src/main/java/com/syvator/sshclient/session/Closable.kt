/*
 * Declares a single no-argument close() method that implementers must provide.
 */
package com.syvator.sshclient.session

interface Closable {
    fun close()
}
