package telvarex.app.ringagent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Any other object becomes a Map of its instance fields (its own and its superclasses', not static,
 * transient or synthetic) to their wrapped values. An object without such fields gives null, so
 * wrap finds no serializer for it.
 */
public class ObjectSerializer implements Serializer {
    @Override
    public boolean supports(final Class<?> clazz) {
        // Matches every class, so it must be tried after the specific serializers.
        return true;
    }

    @Override
    public Object serialize(final Object obj) {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Field field : c.getDeclaredFields()) {
                final int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // Lets private fields be read.
                    field.setAccessible(true);
                    map.put(field.getName(), JsonConverter.wrap(field.get(obj)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // An object with no such fields gives null rather than an empty map.
        return map.isEmpty() ? null : map;
    }
}
