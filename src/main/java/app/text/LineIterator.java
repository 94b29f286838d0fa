/*
 * Splits text into lines lazily, treating "\n", "\r" and "\r\n" as breaks and leaving them out of
 * the returned lines. hasNext finds the next break and caches its end and separator length with
 * state 1. next returns that line and resets state to 0. A separator length of -1 marks the last
 * line, after which state becomes 2 and iteration stops. "a\r\nb" gives "a" and "b", "a\n" gives
 * "a" and "", and "" gives one empty line.
 */
package app.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class LineIterator implements Iterator, KMappedMarker {
    public final String text;
    /**
     * Holds 0 when the next line is not yet found, 1 when it is cached, and 2 when iteration is
     * finished.
     */
    public int state = 0;
    public int position = 0;
    public int lineEnd = 0;
    public int separatorLength = 0;

    public LineIterator(String text) {
        this.text = text;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int currentState = this.state;
        if (currentState != 0) {
            return currentState == 1;
        }
        int separator = 2;
        if (this.separatorLength < 0) {
            this.state = 2;
            return false;
        }
        String str = this.text;
        // end starts at the text length, so a line with no break runs to the end of the text.
        int end = str.length();
        int index = this.position;
        int length = str.length();
        // Find the next line break; "\r\n" counts as a two-character separator, none at the end as -1
        while (true) {
            if (index >= length) {
                separator = -1;
                break;
            }
            char ch = str.charAt(index);
            if (ch != '\n' && ch != '\r') {
                index++;
                continue;
            }
            int next;
            // Only '\r' followed by '\n' keeps separator at 2. A lone '\r' or '\n' gives 1.
            if (ch != '\r' || (next = index + 1) >= str.length() || str.charAt(next) != '\n') {
                separator = 1;
            }
            end = index;
            break;
        }
        this.state = 1;
        this.separatorLength = separator;
        this.lineEnd = end;
        return true;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        int end = this.lineEnd;
        int start = this.position;
        // This skips past the separator. After the last line, -1 moves position back by one, but
        // hasNext stops before that value is used.
        this.position = this.separatorLength + end;
        return this.text.subSequence(start, end).toString();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
