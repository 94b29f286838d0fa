package d2

import kotlinx.coroutines.flow.FlowCollector

/**
 * The emitter of a chunked read (kind 1): hands each chunk to the collector of the flow being read.
 */
class ChunkEmitter(
    @JvmField val collector: FlowCollector<*>,
    completion: Any?,
    @JvmField val kind: Int,
) : suspend (Any?) -> Unit {
    /**
     * Erased cast: emit takes each chunk as is, with no type check here.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(chunk: Any?) = (collector as FlowCollector<Any?>).emit(chunk)
}
