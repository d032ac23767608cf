package com.syvator.sshclient.session

sealed class ConfigureItemResult {
    object Success : ConfigureItemResult()
    sealed class NotImplemented : ConfigureItemResult() {
        object TODODO : ConfigureItemResult.NotImplemented()
        object JavascriptStrictHostKey : ConfigureItemResult.NotImplemented()
    }
    sealed class Failure : ConfigureItemResult() {
        object JavascriptStrictHostKey : ConfigureItemResult.Failure()
        object ErrorLoadingKeyPair : ConfigureItemResult.Failure()
    }

    @Throws
    fun throwing(){
        // Success is a single object, so this checks for that one instance. Any other result is
        // turned into an Exception whose message is its toString().
        if(this!= Success) throw this.toThrowable()
    }
}
