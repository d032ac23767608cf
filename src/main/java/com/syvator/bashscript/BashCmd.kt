package com.syvator.bashscript

/** A command with its arguments. */
data class BashCmd(val command: String, val args: List<String> = emptyList()) {

    /** The bash command line, each word quoted for bash. */
    fun render(): String = (listOf(command) + args).joinToString(" ") { "'${it.replace("'", "'\\''")}'" }
}
