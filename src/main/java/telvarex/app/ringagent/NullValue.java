package telvarex.app.ringagent;

/**
 * JSON null; there is only the one instance.
 */
public final class NullValue extends JsonElement {
    public static final NullValue INSTANCE = new NullValue();

    /**
     * Private, so INSTANCE stays the only one and == works for null checks.
     */
    private NullValue() {
    }
}
