/*
 * Converts any Map into an insertion-ordered map whose keys are String.valueOf of the originals
 * and whose values pass through JsonConverter.wrap.
 */
package telvarex.app.ringagent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps become a Map of string keys to wrapped values.
 */
public class MapSerializer implements Serializer {
    @Override
    public boolean supports(final Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(final Object obj) {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (final Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
            // Keys that read the same as text, e.g. 1 and "1", collapse into one entry, and the
            // later one wins.
            map.put(String.valueOf(entry.getKey()), JsonConverter.wrap(entry.getValue()));
        }
        return map;
    }
}
