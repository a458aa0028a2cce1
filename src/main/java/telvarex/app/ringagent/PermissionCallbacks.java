/*
 * Holds the callback that receives the list of granted permissions.
 */
package telvarex.app.ringagent;

import java.util.List;

/**
 * 权限回调
 */
public interface PermissionCallbacks {

    interface GrantedCallback {
        void onGranted(List<String> permissions);
    }
}
