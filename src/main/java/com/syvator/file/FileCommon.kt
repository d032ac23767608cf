package com.syvator.file

import java.io.File
import java.nio.file.Files
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A file on the local file system; its reads and writes run in [context]. */
class FileCommon(val path: String, private val context: CoroutineContext = Dispatchers.IO) {

    /**
     * Resolved against the working directory on each read.
     */
    val absolute: String get() = File(path).absolutePath

    suspend fun readText(): Result<String> = io { File(path).readText() }

    suspend fun readBytes(): Result<ByteArray> = io { File(path).readBytes() }

    suspend fun writeText(text: String): Result<Unit> = io { File(path).writeText(text) }

    /** Runs [closure] on this file, then deletes the file. */
    suspend fun use(closure: suspend (FileCommon) -> Unit) {
        try {
            closure(this)
        } finally {
            // Deletion runs even when closure throws, so the file is removed on failure too, and
            // the closure's error still propagates.
            withContext(context) { File(path).delete() }
        }
    }

    /**
     * Errors from block come back as a failed Result instead of being thrown.
     */
    private suspend fun <T> io(block: () -> T): Result<T> = withContext(context) { runCatching(block) }

    companion object
}

/** A new, empty file in the system's temp folder. */
fun FileCommon.Companion.tmpFile(): FileCommon = FileCommon(Files.createTempFile("sshclient", ".tmp").toString())

/** The value, or the error thrown. */
fun <T> Result<T>.throwing(): T = getOrThrow()
