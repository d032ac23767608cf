/*
 * Runs three session setup steps in a fixed order and gathers each step's result into a list. Only
 * when every result is ConfigureItemResult.Success is the session marked configured and returned.
 * Otherwise the whole list is returned as a failure.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshIdentity
import com.syvator.sshclient.SshOptions
import com.syvator.sshclient.SshSession
import com.syvator.sshclient.configured

fun ConfigureItemResult.toThrowable(): Throwable {
    return Exception(this.toString())
}

suspend fun SshSession.configure(  identity: SshIdentity, options: SshOptions  ): ConfigureResult {

    val setsToTry = mutableListOf<ConfigureItemResult>()

    // All three steps run even when an earlier one fails, because nothing here stops early.
    setsToTry += setStrictHostKeyCheck(options.strictHostKeyCheck)
    setsToTry += setDebug(options.debug)
    setsToTry += setIdentity(identity)


    return if(setsToTry.count { it !is ConfigureItemResult.Success } > 0) {
        setsToTry.forEach { println(it::class) }
        ConfigureResult.Failure(setsToTry)
    } else {
        this.configured = true //marks the session as configured
        ConfigureResult.Success(this)
    }.also {
        println(it.toString())
    }
}

fun ConfigureItemResult.onFailure(action: () -> Unit) {
    if (this !is ConfigureItemResult.Success) action.invoke()
}
