package f2;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;
import java.util.Base64;

/**
 * How the chunks of a chunked read are sent: as text in the named charset, or in base64 when no
 * encoding is named. One instance serves one read: the bytes of a character that a chunk splits
 * are kept for the next chunk, so that the chunks join into the file's text.
 */
public final class ChunkEncoding {
    public final Charset charset;
    private final CharsetDecoder decoder;
    /**
     * Bytes at the end of the last chunk that don't yet form a character; they are put in front of
     * the next chunk.
     */
    private byte[] rest = new byte[0];

    public ChunkEncoding(String encoding) {
        this.charset = encoding == null || encoding.isEmpty() ? null : Charset.forName(encoding);
        this.decoder = charset == null ? null : charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public String decode(byte[] bytes, int length) {
        // Each chunk is encoded on its own, with padding whenever its length isn't a multiple of
        // three.
        if (charset == null) return Base64.getEncoder().encodeToString(Arrays.copyOf(bytes, length));
        // The buffer holds the carried bytes, then the new ones. For example, 1 carried byte plus
        // 4096 read gives 4097.
        ByteBuffer in = ByteBuffer.wrap(Arrays.copyOf(rest, rest.length + length));
        System.arraycopy(bytes, 0, in.array(), rest.length, length);
        // Room for every char these bytes can yield, plus one.
        CharBuffer out = CharBuffer.allocate((int) (in.capacity() * decoder.maxCharsPerByte()) + 1);
        // With endOfInput false, a trailing partial character stays in the buffer instead of
        // becoming a replacement char.
        decoder.decode(in, out, false);
        rest = Arrays.copyOfRange(in.array(), in.position(), in.limit());
        return new String(out.array(), 0, out.position());
    }
}
