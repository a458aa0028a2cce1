package telvarex.app.ringagent;

/**
 * Primitives, their boxes and strings stay as they are.
 */
public class PrimitiveSerializer implements Serializer {
    @Override
    public boolean supports(final Class<?> clazz) {
        return TypeUtils.isPrimitive(clazz);
    }

    @Override
    public Object serialize(final Object obj) {
        // The same object comes back, since primitives' boxes and strings can't change.
        return obj;
    }
}
