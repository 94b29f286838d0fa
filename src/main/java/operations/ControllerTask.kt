/*
 * Runs as a suspend block whose exceptions become a failed Result instead of a throw. Every helper
 * call returns a Result that getOrThrow rethrows, so the first failed step ends the task and
 * becomes its failure. For a move, that means the source is removed only after the whole copy has
 * succeeded. Subdirectories go back through the helper's controller task, one call per directory
 * level.
 */
package operations

import androidx.lifecycle.CapacitorHelper
import kotlinx.coroutines.CoroutineScope
import model.ContentOptions
import model.TaskOptions
import serialization.MissingFileException
import java.io.File

/**
 * With content options, writes their data to the file at first, making missing parents through the
 * helper when recursive. Otherwise kind 0 copies the tree at first to second, file by file through
 * the helper, and kind 1 moves it (a copy, then the source removed).
 */
class ControllerTask : suspend (CoroutineScope) -> Result<Any?> {
    @JvmField val first: String
    @JvmField val second: String?
    @JvmField val helper: CapacitorHelper
    @JvmField val options: ContentOptions?
    @JvmField val kind: Int

    /**
     * Copy or move: second is the target, the caller gives the kind, and no content options are
     * set.
     */
    constructor(first: String, second: String, helper: CapacitorHelper, completion: Any?, kind: Int) {
        this.first = first
        this.second = second
        this.helper = helper
        this.options = null
        this.kind = kind
    }

    /**
     * Write: second stays null and kind is fixed at 2; the options branch returns before second is
     * read.
     */
    constructor(input: String, helper: CapacitorHelper, options: ContentOptions, completion: Any?) {
        this.first = input
        this.second = null
        this.helper = helper
        this.options = options
        this.kind = 2
    }

    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        runCatching {
            val options = options
            if (options != null) {
                val parent = File(first).absoluteFile.parentFile
                if (!parent.exists()) {
                    // With the parent missing and recursive off, the write fails naming the
                    // parent, e.g. /r/no for /r/no/a.
                    if (!options.recursive) throw MissingFileException(parent.path, null)
                    helper.runOptionsTask(parent.path, TaskOptions(true)).getOrThrow()
                }
                File(first).writeText(options.data)
                return@runCatching
            }
            val to = second!!
            val from = existing(first)
            if (from.isDirectory) {
                // The target directory is made, with its parents, before any child is written into
                // it.
                helper.runOptionsTask(to, TaskOptions(true)).getOrThrow()
                for (child in from.listFiles()!!) {
                    val target = File(to, child.name).path
                    if (child.isDirectory) {
                        helper.runControllerTask(child.path, target).getOrThrow()
                    } else {
                        helper.runPairTask(child.path, target).getOrThrow()
                    }
                }
            } else {
                helper.runPairTask(first, to).getOrThrow()
            }
            if (kind == 1) helper.runAlternateOptionsTask(first, TaskOptions(true)).getOrThrow()
        }
}
