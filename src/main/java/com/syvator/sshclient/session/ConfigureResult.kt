/*
 * The outcome of configure: either the configured session, or every step result when at least one
 * step did not succeed.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshSession

sealed class ConfigureResult {
    data class Success(val session: SshSession) : ConfigureResult()
    data class Failure(val itemResults : List<ConfigureItemResult>) : ConfigureResult()
}
