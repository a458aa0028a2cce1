/*
 * Turns any enum constant into its declared name string, so it serializes as plain text.
 */
package telvarex.app.ringagent;

/**
 * Enum constants become their name.
 */
public class EnumSerializer implements Serializer {
    @Override
    public boolean supports(final Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(final Object obj) {
        return ((Enum<?>) obj).name();
    }
}
