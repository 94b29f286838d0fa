/*
 * Checks that each of the four styleable id arrays is strictly ascending, which also rules out
 * duplicate ids.
 */
package resource.ids;

import static org.junit.Assert.*;

import org.junit.Test;

public class StyleableIdsTest {
    @Test
    public void everyArrayAscends() {
        for (int[] ids : new int[][] {StyleableIds.defaultAttrs, StyleableIds.itemAttrs, StyleableIds.tintAttrs,
                StyleableIds.flagAttrs}) {
            for (int i = 1; i < ids.length; i++) {
                assertTrue(ids[i - 1] < ids[i]);
            }
        }
    }
}
