/*
 * Checks how LineIterator splits text into lines and what it does at the end of input, with one
 * check that Charsets.UTF8 is the standard UTF-8 charset.
 */
package app.text;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class LineIteratorTest {
    private static List<Object> lines(String text) {
        List<Object> out = new ArrayList<>();
        new LineIterator(text).forEachRemaining(out::add);
        return out;
    }

    @Test
    public void splitsOnEverySeparator() {
        // "\r\n" counts as one break, a lone "\r" or "\n" as one each, and a trailing break yields
        // a final empty line.
        assertEquals(List.of("ab", "cd", "ef", ""), lines("ab\r\ncd\ref\n"));
        assertEquals(List.of(""), lines(""));
        // "\n\r" is two breaks, not one, so an empty line sits between "a" and "b".
        assertEquals(List.of("a", "", "b"), lines("a\n\rb"));
        assertEquals(StandardCharsets.UTF_8, Charsets.UTF8);
    }

    @Test
    public void endAndRemoveThrow() {
        LineIterator it = new LineIterator("x");
        assertEquals("x", it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        assertThrows(UnsupportedOperationException.class, it::remove);
    }
}
