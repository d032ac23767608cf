/*
 * Copies bytes to and from remote paths using Mina's SCP client, built on the session's Mina
 * session, with each blocking transfer run on the IO dispatcher. Every call creates a fresh
 * client. A completed transfer maps to a Success result, and any thrown exception is caught and
 * returned as a Failure that carries the cause.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshOptions
import com.syvator.sshclient.SshSession
import com.syvator.sshclient.session.scp.ScpFromResult
import com.syvator.sshclient.session.scp.ScpToResult
import java.nio.file.attribute.PosixFilePermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.sshd.scp.client.ScpClientCreator
import org.apache.sshd.scp.common.helpers.ScpTimestampCommandDetails

suspend fun SshSession.scpToBytes(data: ByteArray, destination: String, options: SshOptions): ScpToResult {
    return withContext(Dispatchers.IO) {
        return@withContext runCatching {
            val client = ScpClientCreator.instance().createScpClient(this@scpToBytes.minaSession)
            client.upload(

                data,
                destination,
                setOf(PosixFilePermission.OWNER_READ),
                ScpTimestampCommandDetails.parse("")
            )

            ScpToResult.Success
        }.getOrElse {
            return@withContext ScpToResult.Failure(it)
        }
    }

}

suspend fun SshSession.scpFrom(
    source: String
): ScpFromResult {
    return withContext(Dispatchers.IO) {
        return@withContext runCatching {
            val client = ScpClientCreator.instance().createScpClient(this@scpFrom.minaSession)
            // The whole remote file is held in memory as one byte array.
            val bytes = client.downloadBytes(source)

            ScpFromResult.Success(bytes)
        }.getOrElse {
            return@withContext ScpFromResult.Failure(it)
        }
    }
}
