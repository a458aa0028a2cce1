package telvarex.app.ringagent;

/**
 * One kind of value for JsonConverter.wrap: supports says whether the class is this serializer's
 * kind, serialize turns a value into a primitive/String, a List or a Map (or null to pass it on).
 */
public interface Serializer {
    /**
     * Decides by class alone, so every value of a supported class goes to serialize.
     */
    boolean supports(Class<?> clazz);

    Object serialize(Object obj);
}
