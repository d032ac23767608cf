/*
 * On a failed configure, prints every item result, passes the first to the closure, and returns
 * the receiver.
 */
package com.syvator.sshclient.session.configure

import com.syvator.sshclient.session.ConfigureResult
import com.syvator.sshclient.session.toThrowable

public suspend fun ConfigureResult.onFailure(closure: suspend (Throwable) -> Unit): ConfigureResult {
    if (this is ConfigureResult.Failure) {
        for(itemResult in this.itemResults) {
            println(itemResult)
        }
        // first() throws NoSuchElementException when itemResults is empty.
        val e = this.itemResults.first().toThrowable()
        closure(e)
    }

    return this
}
