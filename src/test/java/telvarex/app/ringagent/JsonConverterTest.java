/*
 * Checks the reflective JSON writer on a class with one field of each kind, on a top-level number,
 * on null, and with a registered serializer that declines by returning null.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class JsonConverterTest {

    enum Kind { ALARM }

    /**
     * The expected output shows instance fields in declared order, the static field left out, the
     * enum by name, the Date as epoch milliseconds, the map key 7 as the string "7", and the
     * list's null kept.
     */
    static class Ring {
        static final String IGNORED = "static";
        String title = "a\"b";
        int count = 2;
        Kind kind = Kind.ALARM;
        Date added = new Date(1000L);
        int[] marks = {1, 2};
        Object tags = Arrays.asList("x", null);
        Object extra = Collections.singletonMap(7, true);
    }

    @Test
    public void toJsonWritesEveryKindNested() {
        assertEquals("{\"title\":\"a\\\"b\",\"count\":2,\"kind\":\"ALARM\",\"added\":1000,"
                + "\"marks\":[1,2],\"tags\":[\"x\",null],\"extra\":{\"7\":true}}",
                JsonConverter.toJson(new Ring()));
        // A bare int comes out as the quoted string "5", not as a JSON number.
        assertEquals("\"5\"", JsonConverter.toJson(5));
        assertNull(JsonConverter.toJson(null));
    }

    @Test
    public void supportingSerializerThatGivesNullIsPassedOver() {
        Serializer nothing = new Serializer() {
            @Override
            public boolean supports(Class<?> clazz) {
                return true;
            }

            @Override
            public Object serialize(Object obj) {
                return null;
            }
        };
        // serializers is a shared static list, so putting this one first makes it consulted before
        // the rest, and the finally block removes it so later tests see the list unchanged.
        JsonConverter.serializers.add(0, nothing);
        try {
            assertEquals("[\"x\"]", JsonConverter.toJson(new String[] {"x"}));
        } finally {
            JsonConverter.serializers.remove(nothing);
        }
    }

    @Test
    public void objectWithoutFieldsIsUnsupported() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> JsonConverter.toJson(new Object()));
        assertEquals("Unsupported Class : class java.lang.Object", e.getMessage());
    }
}
