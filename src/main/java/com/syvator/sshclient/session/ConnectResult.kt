/*
 * Sealed outcome of connect: Success carries the session and Failure groups the error cases;
 * extending Throwable lets any result also be thrown.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshSession

sealed class ConnectResult : Throwable() {


  data class Success(val session: SshSession) : ConnectResult()

  object NotConfigured : ConnectResult()


  sealed class Failure : ConnectResult() {

    object ConnectionRefused : Failure()

    object StrictHostKeyChecking : Failure()

    object NoMoreAuthMethods : Failure()

    data class Unhandled(val throwable: Throwable) : Failure()
  }
}
