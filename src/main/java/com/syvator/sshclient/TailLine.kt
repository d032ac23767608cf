/*
 * Wraps one string in a data class, so instances compare and copy by content.
 */
package com.syvator.sshclient

data class TailLine(val str:String)
