package telvarex.app.ringagent;

/**
 * Marker base of the callbacks that hand back a result (see BoolCallback).
 */
public interface BaseResultCallback {
}
