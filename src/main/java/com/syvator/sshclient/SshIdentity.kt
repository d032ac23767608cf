/*
 * Models SSH login credentials as a closed hierarchy: password logins, and key-pair logins split
 * into an arbitrary user and a root variant whose username is fixed. The companion factory loads a
 * key pair from disk by reading the given private key file and a sibling file named with ".pub"
 * appended. The toString overrides keep secret material out of printed or logged output.
 */
package com.syvator.sshclient

import com.syvator.file.FileCommon
import com.syvator.file.throwing

sealed class SshIdentity {

        abstract val username: String

        data class Password(override val username: String, val password: String) : SshIdentity() {
                /**
                 * A data class's default toString would list every property, including the
                 * password, so only the username is printed.
                 */
                override fun toString() =
                        kotlin.run {
                                "SshIdentity.Password(username=$username)"
                        }
        }

        sealed class Key : SshIdentity() {

                abstract val privateKey: String
                abstract val publicKey:  String
                /**
                 * Null means the key is used without a passphrase; the factory never sets one.
                 */
                abstract val passphrase: String?

                //Path for reference only.  Private key may be provided by any other destination
                abstract val filename: String?

                data class User(
                        override val username: String,
                        override val privateKey: String,
                        override val publicKey:  String,
                        override val passphrase: String? = null,
                        override val filename: String?   = null
                ): Key() {
                        // Prints only the last four characters of the trimmed private key, enough
                        // to tell keys apart without revealing them.
                        override fun toString() =
                                kotlin.run {
                                        "SshIdentity.Key.User(username=$username,privateKey=${privateKey.trim().takeLast(4)})"
                                }
                }

                data class Root(
                        override val privateKey: String,
                        override val publicKey: String,
                        override val passphrase: String? = null,
                        override val filename: String? = null
                ): Key() {
                        /**
                         * Declared in the body rather than the constructor, so it takes no part in
                         * the data class's equals, hashCode or copy.
                         */
                        override val username: String = "root"

                        override fun toString() =
                                kotlin.run {
                                        "SshIdentity.Key.Root(username=$username,privateKey=${privateKey.trim().takeLast(4)})"
                                }
                }

                companion object {
                        /**
                         * The username "root" yields Root and any other yields User. Passphrase
                         * and filename stay null, so the source path is not recorded.
                         */
                        suspend fun of(privateKeyFilename: String, username: String = "root"): Key =
                                when (username) {
                                        "root" -> Root(
                                                privateKey = FileCommon(privateKeyFilename).readText().throwing(),
                                                publicKey  = FileCommon(privateKeyFilename + ".pub").readText().throwing(),
                                        )
                                        else  -> User(
                                                username   = username,
                                                privateKey = FileCommon(privateKeyFilename).readText().throwing(),
                                                publicKey  = FileCommon(privateKeyFilename + ".pub").readText().throwing()
                                        )

                                }
                }
        }
}
