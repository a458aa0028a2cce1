package telvarex.app.ringagent;

/**
 * Marker for things that carry an id (see RingSource).
 */
public interface Identifiable {
}
