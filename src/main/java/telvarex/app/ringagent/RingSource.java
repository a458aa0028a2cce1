/*
 * Marker type that joins Nameable and Identifiable and adds no members of its own.
 */
package telvarex.app.ringagent;

public interface RingSource extends Nameable, Identifiable {
}
