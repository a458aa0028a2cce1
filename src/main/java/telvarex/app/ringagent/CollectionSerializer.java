/*
 * A Serializer for any Collection: serialize copies the items, each passed through
 * JsonConverter.wrap, into a new list in iteration order.
 */
package telvarex.app.ringagent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collections become a List of their wrapped elements.
 */
public class CollectionSerializer implements Serializer {
    @Override
    public boolean supports(final Class<?> clazz) {
        // Matches subtypes too, such as lists, sets and queues.
        return Collection.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(final Object obj) {
        final List<Object> list = new ArrayList<Object>();
        // For a set the list order is whatever its iterator gives.
        for (final Object item : (Collection<?>) obj) {
            list.add(JsonConverter.wrap(item));
        }
        return list;
    }
}
