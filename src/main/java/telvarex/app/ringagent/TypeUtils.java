package telvarex.app.ringagent;

public final class TypeUtils {
    private TypeUtils() {
    }

    /**
     * Java primitives, their boxes and String: the values JSON writes as they are.
     */
    public static boolean isPrimitive(final Class<?> clazz) {
        // Number also covers BigDecimal, BigInteger and the atomic numbers, which are all treated
        // as plain values.
        return clazz.isPrimitive() || clazz == String.class || clazz == Boolean.class
                || clazz == Character.class || Number.class.isAssignableFrom(clazz);
    }
}
