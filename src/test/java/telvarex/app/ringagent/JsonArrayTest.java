/*
 * Checks that the array's scalar getters work only when it holds exactly one element and then pass
 * through to that element, and that adding null stores the NullValue singleton.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class JsonArrayTest {

    /**
     * An element that answers only getAsInt, so every other getter keeps the base behaviour.
     */
    private static JsonElement number(final int value) {
        return new JsonElement() {
            @Override
            public int getAsInt() {
                return value;
            }
        };
    }

    @Test
    public void scalarGettersNeedExactlyOneElement() {
        JsonArray array = new JsonArray();
        assertThrows(IllegalStateException.class, array::getAsInt);

        array.add(number(7));
        assertEquals(7, array.getAsInt());
        // A getter the element does not override throws.
        assertThrows(UnsupportedOperationException.class, array::getAsString);

        array.add(number(8));
        // Two elements are refused the same way as zero.
        assertThrows(IllegalStateException.class, array::getAsInt);
    }

    @Test
    public void nullIsStoredAsNullValue() {
        JsonArray array = new JsonArray();
        array.add(null);
        assertSame(NullValue.INSTANCE, array.iterator().next());
        assertThrows(UnsupportedOperationException.class, array::getAsBoolean);
    }
}
