/*
 * Uploads a local file over an SSH session by reading the whole file into memory and passing the
 * bytes to scpToBytes.
 */
package com.syvator.sshclient.session.scp

import com.syvator.file.FileCommon
import com.syvator.file.throwing
import com.syvator.sshclient.SshOptions
import com.syvator.sshclient.SshSession
import com.syvator.sshclient.session.scpToBytes

suspend fun SshSession.scpTo(file: FileCommon, destination: String, options: SshOptions = SshOptions()): ScpToResult {
    val bytes = file.readBytes().throwing()
    return scpToBytes(bytes, destination, options)
}
