package telvarex.app.ringagent;

/**
 * Marker for things that carry a name (see RingSource).
 */
public interface Nameable {
}
