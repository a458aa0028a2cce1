/*
 * Turns an object into JSON text in two steps. wrap() passes it through the first registered
 * Serializer that supports its class and returns a non-null value. toJson() then sends the wrapped
 * value on by its runtime kind: a primitive-like value goes to b.c, a Collection goes to a, and a
 * Map goes to b.
 */
package telvarex.app.ringagent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.alipay.a;
import org.json.alipay.b;

public final class JsonConverter {
    /**
     * The order of registration decides which serializer handles a class that several of them
     * support. The list is public and mutable, so anything added later is tried after the
     * built-ins.
     */
    public static List<Serializer> serializers;

    static {
        JsonConverter.serializers = new ArrayList<Serializer>();
        JsonConverter.serializers.add(new PrimitiveSerializer());
        JsonConverter.serializers.add(new CollectionSerializer());
        JsonConverter.serializers.add(new MapSerializer());
        JsonConverter.serializers.add(new ArraySerializer());
        JsonConverter.serializers.add(new DateSerializer());
        JsonConverter.serializers.add(new EnumSerializer());
        JsonConverter.serializers.add(new ObjectSerializer());
    }

    public static String toJson(final Object obj) {
        if (obj == null) {
            // Null input gives a null String rather than the JSON literal null.
            return null;
        }
        final Object wrappedObj = wrap(obj);
        if (TypeUtils.isPrimitive(wrappedObj.getClass())) {
            return b.c(wrappedObj.toString());
        }
        if (Collection.class.isAssignableFrom(wrappedObj.getClass())) {
            // The wrapped value is cast to List, so the Collection here is passed straight to a's
            // constructor.
            return new a((List) wrappedObj).toString();
        }
        if (Map.class.isAssignableFrom(wrappedObj.getClass())) {
            return new b((Map) wrappedObj).toString();
        }
        // Reached when a serializer returns a value that is not primitive-like, not a Collection
        // and not a Map.
        throw new IllegalArgumentException("Unsupported Class : " + wrappedObj.getClass());
    }

    public static Object wrap(final Object o) {
        if (o == null) {
            return null;
        }
        for (final Serializer serializer : JsonConverter.serializers) {
            if (!serializer.supports(o.getClass())) {
                continue;
            }
            final Object serialize = serializer.serialize(o);
            // A null result means the serializer declines this object, and the loop goes on to the
            // next one in line, not stopping.
            if (serialize == null) {
                continue;
            }
            return serialize;
        }
        throw new IllegalArgumentException("Unsupported Class : " + o.getClass());
    }
}
