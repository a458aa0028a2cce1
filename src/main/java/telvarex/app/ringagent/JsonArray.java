/*
 * A JSON array node made of an ordered list of elements. add() stores null as NullValue.INSTANCE,
 * so iteration never yields a Java null. The scalar getters work only when the array holds exactly
 * one element and then return that element's conversion. Equality and hashing come from the
 * element list, so order counts.
 */
package telvarex.app.ringagent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
    private final List<JsonElement> elements;

    public JsonArray() {
        this.elements = new ArrayList<JsonElement>();
    }

    public void add(final JsonElement jsonElement) {
        final JsonElement element = (jsonElement == null) ? NullValue.INSTANCE : jsonElement;
        this.elements.add(element);
    }

    @Override
    public Iterator<JsonElement> iterator() {
        return this.elements.iterator();
    }

    @Override
    public Number getAsNumber() {
        // With a single element the call goes to that element, so [5] gives 5. An empty array or
        // [1, 2] throws IllegalStateException, and so do the other scalar getters.
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsNumber();
        }
        throw new IllegalStateException();
    }

    @Override
    public String getAsString() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsString();
        }
        throw new IllegalStateException();
    }

    @Override
    public double getAsDouble() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsDouble();
        }
        throw new IllegalStateException();
    }

    @Override
    public long getAsLong() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsLong();
        }
        throw new IllegalStateException();
    }

    @Override
    public int getAsInt() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsInt();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean getAsBoolean() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsBoolean();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(final Object o) {
        // List equality compares elements pairwise in order, so [1, 2] and [2, 1] are not equal.
        // hashCode uses the same list, so the two stay consistent.
        return o == this || (o instanceof JsonArray && ((JsonArray)o).elements.equals(this.elements));
    }

    @Override
    public int hashCode() {
        return this.elements.hashCode();
    }
}
