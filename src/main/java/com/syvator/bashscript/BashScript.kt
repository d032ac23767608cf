package com.syvator.bashscript

/**
 * Commands run in list order, each quoted by BashCmd; the rendered script ends with a newline.
 */
data class BashScript(val cmds: List<BashCmd>) {

    /** The script, one command a line. */
    fun render(): String = cmds.joinToString("\n", postfix = "\n") { it.render() }
}
