package operations

import kotlinx.coroutines.CoroutineScope
import model.TaskOptions
import java.io.File

/**
 * Kind 0 makes the directory at input (with its missing parents when recursive); kind 1 removes it
 * (with its contents when recursive).
 */
class OptionsTask(
    @JvmField val input: String,
    @JvmField val options: TaskOptions,
    completion: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        runCatching {
            if (kind == 0) {
                val dir = File(input)
                // mkdirs and mkdir also return false when the directory already exists, so an
                // existing one fails.
                ensureDone(if (options.recursive) dir.mkdirs() else dir.mkdir(), "make directory", input)
            } else {
                val dir = existing(input)
                // Without recursive, a directory with contents is refused, because delete returns
                // false.
                ensureDone(if (options.recursive) dir.deleteRecursively() else dir.delete(), "remove", input)
            }
        }
}
