/*
 * Runs tail -f on the remote file over an SSH exec channel, polls its output every 100 ms and
 * sends each non-blank complete line into the channel until an error is thrown.
 */
package com.syvator.sshclient

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel

suspend fun SshSession.tail(absolute: String, channel: Channel<TailLine> = Channel()) {
    runCatching {
        // Each single quote becomes '\'' so the path stays one shell argument.
        val tailChannel = minaSession.createExecChannel("tail -f '${absolute.replace("'", "'\\''")}'")
        tailChannel.open().verify(2000);
        // Holds an incomplete trailing line until the rest of it arrives
        var readover = ""
        while (true) {
            if (tailChannel.invertedOut.available() > 0) {
                val b = ByteArray(tailChannel.invertedOut.available())
                tailChannel.invertedOut.read(b)
                val str = readover + String(b)
                // For example, "a\nb" sends "a" and keeps "b" for the next read, while "a\n"
                // splits into "a" and a blank line that is dropped.
                val paired = if (str.last() == '\n') {
                    readover = ""
                    str.lines()
                } else str.lines().let { readover = it.last(); it.subList(0, it.size - 1) }
                paired.filterNot { it.isBlank() }.forEach {
                    println("tail sneding $it")
                    channel.send(TailLine(it))
                }
            }
            delay(100)
        }
    }.onFailure {
        println(it)
        // The error is rethrown after printing, so the caller still sees it.
        throw it
    }
}
