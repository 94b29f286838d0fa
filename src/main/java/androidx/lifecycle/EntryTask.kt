package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import model.EntryOptions
import java.io.File

/**
 * Kind 2 appends the options' data to the file at input, making the file if it is missing.
 */
class EntryTask(
    @JvmField val input: String,
    @JvmField val options: EntryOptions,
    completion: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Result<Any?> {
    /**
     * runCatching turns any failure, such as a missing parent directory, into a failed Result
     * instead of a throw.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        runCatching { File(input).appendText(options.data) }
}
