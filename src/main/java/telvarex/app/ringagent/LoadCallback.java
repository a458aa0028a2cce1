package telvarex.app.ringagent;

/**
 * Work for BaseUtils.load: load() runs off the main thread, onFinish() on it afterwards.
 */
public interface LoadCallback {
    /**
     * Runs off the main thread, so UI work belongs in onFinish.
     */
    void load();

    void onFinish();
}
