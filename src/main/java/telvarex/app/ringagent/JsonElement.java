package telvarex.app.ringagent;

/**
 * A JSON value. The scalar getters throw UnsupportedOperationException unless a subclass holds
 * that kind of value and overrides them.
 */
public abstract class JsonElement {
    /**
     * Every getter fails the same way; a subclass overrides only those that fit its value.
     */
    public Number getAsNumber() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public double getAsDouble() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public long getAsLong() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public int getAsInt() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public boolean getAsBoolean() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
