/*
 * Contract for per-session configuration steps, each reporting success or failure as a
 * ConfigureItemResult; setIdentity suspends.
 */
package com.syvator.sshclient

import com.syvator.sshclient.session.ConfigureItemResult

interface SshSessionI{
    fun setDebug(debug: Boolean):ConfigureItemResult
    suspend fun setIdentity(identity:SshIdentity):ConfigureItemResult
    fun setStrictHostKeyCheck(strict: Boolean):ConfigureItemResult
}
