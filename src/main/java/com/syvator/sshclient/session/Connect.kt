/*
 * Connects and authenticates an SSH session with Apache MINA SSHD on the IO dispatcher, and
 * returns the outcome as a ConnectResult instead of throwing. The steps run in a fixed order:
 * start the client, connect with the configured timeout, store the session, apply the debug and
 * host-key options, add any key identity, configure, then authenticate.
 */
package com.syvator.sshclient.session

import com.syvator.sshclient.SshIdentity
import com.syvator.sshclient.SshSession
import com.syvator.sshclient.authenticated
import com.syvator.sshclient.constant.codeToString
import com.syvator.sshclient.toKeyPair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.sshd.client.future.AuthFuture
import org.apache.sshd.common.SshConstants
import org.apache.sshd.common.SshException
import kotlin.time.toJavaDuration

suspend fun SshSession.connect(): ConnectResult {

  return withContext(Dispatchers.IO) {

    try {
      client.start()
      val connectFuture = client.connect(identity.username, host.hostname, host.port)
      connectFuture.await(options.connectTimeout.toJavaDuration())
      minaSession = connectFuture.session
      setDebug(options.debug).throwing()
      setStrictHostKeyCheck(options.strictHostKeyCheck).throwing()

      // Only key identities add a key pair to the session before auth; other identity types add
      // nothing at this step.
      if (identity is SshIdentity.Key) {
        connectFuture.session.addPublicKeyIdentity(
          identity.toKeyPair(
            connectFuture.session
          )
        )
      }

      configure(identity, options)
      val authFuture: AuthFuture = connectFuture.session.auth()
      authFuture.await()
      if (authFuture.isFailure) {

        val my = authFuture.exception
        if (my is SshException) {
          println("my.disconnectCode ${my.disconnectCode} ${codeToString[my.disconnectCode]}")

          // The disconnect code picks the failure case: no auth methods left gives
          // NoMoreAuthMethods, and an unverifiable host key gives StrictHostKeyChecking.
          when (my.disconnectCode) {
            SshConstants.SSH2_DISCONNECT_NO_MORE_AUTH_METHODS_AVAILABLE -> ConnectResult.Failure.NoMoreAuthMethods
            SshConstants.SSH2_DISCONNECT_HOST_KEY_NOT_VERIFIABLE -> ConnectResult.Failure.StrictHostKeyChecking
            else -> TODO("disconnectCode ${my.disconnectCode}")
          }
        } else {
          ConnectResult.Failure.Unhandled(authFuture.exception)
        }
      } else {
        // The authenticated flag is set only after auth succeeds.
        this@connect.authenticated = true
        ConnectResult.Success(this@connect)
      }

    } catch (e: Throwable) {
      // Any throwable from the steps above is returned as Unhandled rather than passed on to the
      // caller.
      ConnectResult.Failure.Unhandled(e)
    }

  }
}
