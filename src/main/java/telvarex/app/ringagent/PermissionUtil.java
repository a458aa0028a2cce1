package telvarex.app.ringagent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionUtil {

    /**
     * True only when every permission is held. WRITE_SETTINGS and MANAGE_EXTERNAL_STORAGE are
     * special permissions granted in the system settings, not at run time; below API 30 storage
     * access is the WRITE_EXTERNAL_STORAGE permission.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true.
        for (String permission : permissions) {
            boolean granted;
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                // Below API 23 (M) there is no WRITE_SETTINGS check, so it counts as granted.
                granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
            } else if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                // From API 30 (R) this is all-files access; below that, the write permission takes
                // its place.
                granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager()
                        : ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } else {
                granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
            // Stops at the first permission that is missing.
            if (!granted) {
                return false;
            }
        }
        return true;
    }
}
