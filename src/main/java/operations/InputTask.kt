package operations

import kotlinx.coroutines.CoroutineScope

/**
 * Kind 0 deletes the file at input; kind 1 lists the names in the directory at input, sorted.
 */
class InputTask(
    @JvmField val input: String,
    completion: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        runCatching {
            val file = existing(input)
            if (kind == 0) {
                // File.delete fails on a directory that is not empty.
                ensureDone(file.delete(), "delete", input)
            } else {
                // list() is null when input is not a directory. Sorting gives a stable order.
                file.list()?.sorted() ?: throw java.io.IOException("Not a directory: $input")
            }
        }
}
