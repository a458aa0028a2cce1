package telvarex.app.ringagent;

/**
 * 铃声设置结果回调；type 1 来电、2 闹钟、3 短信、4 通知、5 联系人
 */
public interface RingtoneCallback {

    /**
     * path and title are the values the caller passed to RingtoneDispatcher.
     */
    void onSuccess(int type, String path, String title);

    void onFailure(int type, String path, String title);

    void onNoPermission(int type, String path, String title);
}
