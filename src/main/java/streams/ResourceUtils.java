package streams;

import f2.ChunkEncoding;

import java.io.Closeable;
import java.io.InputStream;

import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JvmStreamsKt;

/**
 * Reading helpers of the file tasks.
 */
public final class ResourceUtils {
    private ResourceUtils() {}

    // Decodes the whole stream, as JSON, with the deserializer.
    public static Object parse(InputStream stream, DeserializationStrategy deserializer) {
        // Uses the default Json settings, so unknown keys fail the decode.
        return JvmStreamsKt.decodeFromStream(Json.Default, deserializer, stream);
    }

    // Closes the closeable; a close error is added to cause, if there is one, as suppressed.
    public static void closeFinally(Closeable closeable, Throwable cause) {
        // Call it in a finally block with the body's error, so a close failure doesn't hide that
        // error.
        CloseableKt.closeFinally(closeable, cause);
    }

    // Chunked read for callers holding their own continuation: COROUTINE_SUSPENDED, or Unit once done.
    public static Object copyChunks(InputStream stream, ChunkEncoding encoding, int size, Object emitter, Continuation continuation) {
        // emitter must be a suspend function of one chunk; this cast is not checked.
        return Chunks.copyChunks(stream, encoding, size, (Function2) emitter, continuation);
    }
}
