/*
 * A Serializer for array classes: serialize copies each element, passed through
 * JsonConverter.wrap, into a new list.
 */
package telvarex.app.ringagent;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Arrays (of objects or primitives) become a List of their wrapped elements.
 */
public class ArraySerializer implements Serializer {
    @Override
    public boolean supports(final Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public Object serialize(final Object obj) {
        // Reflective access works for primitive arrays too; e.g. int[]{1, 2} yields boxed Integers
        // 1 and 2.
        final int length = Array.getLength(obj);
        final List<Object> list = new ArrayList<Object>(length);
        for (int i = 0; i < length; i++) {
            // Each element is wrapped, so nested arrays and collections are converted as well.
            list.add(JsonConverter.wrap(Array.get(obj, i)));
        }
        return list;
    }
}
