package f2;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;

/**
 * How the chunks of a chunked read are sent: as text in the named charset, or in base64 when no
 * encoding is named.
 */
public final class z_2 {
    public final Charset charset;

    public z_2(String encoding) {
        this.charset = encoding == null || encoding.isEmpty() ? null : Charset.forName(encoding);
    }

    public String decode(byte[] bytes, int length) {
        if (charset == null) return Base64.getEncoder().encodeToString(Arrays.copyOf(bytes, length));
        return new String(bytes, 0, length, charset);
    }
}
