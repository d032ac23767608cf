package com.syvator.sshclient.session.scp

// Used as a receiver so that a `when` is compiled as an exhaustive expression.
internal val Unit.exhaustive: Unit get() = Unit

/**
 * Naming this lambda in a branch does not run it.
 */
internal val IGNORE: () -> Unit = {}
