@file:JvmName("Chunks")

package streams

import f2.ChunkEncoding
import java.io.InputStream

// Reads stream to its end in chunks of up to size bytes, and hands each, decoded by encoding, to emitter.
suspend fun copyChunks(
    stream: InputStream,
    encoding: ChunkEncoding,
    size: Int,
    emitter: suspend (Any?) -> Unit,
) {
    val buffer = ByteArray(size)
    while (true) {
        // read may return fewer than size bytes; only count bytes are decoded. size must be above
        // zero, because an empty buffer reads 0 bytes, never -1.
        val count = stream.read(buffer)
        // -1 marks the end of the stream. The stream is not closed here.
        if (count < 0) return
        emitter(encoding.decode(buffer, count))
    }
}
