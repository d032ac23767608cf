package com.syvator.sshclient

internal class ExecExecClosure6x1x1x1x2 : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        throw error
    }
}
