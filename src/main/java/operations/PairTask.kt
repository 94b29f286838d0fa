package operations

import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Kind 0 copies the file first to second; kind 1 renames it. An existing second is refused.
 */
class PairTask(
    @JvmField val first: String,
    @JvmField val second: String,
    completion: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        runCatching {
            val from = existing(first)
            val to = File(second)
            if (kind == 0) {
                // copyTo throws when the target exists, since overwrite defaults to false.
                from.copyTo(to)
                Unit
            } else {
                // Exists is checked first so that an existing second is refused, not replaced.
                ensureDone(!to.exists() && from.renameTo(to), "rename $first to", second)
            }
        }
}
