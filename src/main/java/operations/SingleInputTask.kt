package operations

import f2.StatResult
import kotlinx.coroutines.CoroutineScope

/**
 * Stats the file at input: its type, size, last change and uri.
 */
class SingleInputTask(
    @JvmField val input: String,
    completion: Any?,
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        runCatching {
            val file = existing(input)
            // length() is the byte count for a file, and lastModified() is 0 when it can't be
            // read.
            StatResult(if (file.isDirectory) "directory" else "file", file.length(), file.lastModified(), file.toURI().toString())
        }
}
