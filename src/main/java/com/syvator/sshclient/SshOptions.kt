/*
 * Holds SSH settings with defaults: 30 s timeout, 5 s connect timeout, retryCount 5 with a 2 s
 * retryDelay, ISO-8859-15 charset and strict host key checking on.
 */
package com.syvator.sshclient

import com.syvator.file.FileCommon
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

public data class SshOptions(
    val timeout: Duration = 30.seconds,
    val connectTimeout: Duration = 5.seconds,
    val retryCount: Int = 5,
    val retryDelay: Duration = 2.seconds,
    val execWithPty: Boolean = false,
    val charset: String = "ISO-8859-15",
    val strictHostKeyCheck: Boolean = true,
    val debug: Boolean = false,
    val knownHosts: FileCommon? = null,
)
