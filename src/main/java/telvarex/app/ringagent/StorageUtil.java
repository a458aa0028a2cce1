package telvarex.app.ringagent;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

/**
 * App facts (name, version, permissions, storage folder name) read from the package.
 */
public class StorageUtil {

    /**
     * Ad pre-init may run only in the app's main process (its process name is the package name).
     */
    public static boolean shouldPreInit() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            // With no context held yet, pre-init is skipped.
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // A null process name counts as the main process.
            return processName == null || processName.equals(context.getPackageName());
        }
        // Before API 28 the process name is not checked, so every process answers true.
        return true;
    }

    public static String getVersionName() {
        return getVersionName(AppContextHolder.getContext());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version name.
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Whether the app holds the permission. All-files access (MANAGE_EXTERNAL_STORAGE) is granted
     * through its own setting on Android 11 and later, and is write access to storage before.
     */
    public static boolean hasPermission(String permission) {
        Context context = AppContextHolder.getContext();
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            // Below Android 11, all-files access is checked as WRITE_EXTERNAL_STORAGE.
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The app's storage folder name: its app name without characters a folder name can't hold.
     */
    public static String getStorageDirName(Context context) {
        // Removes \ / : * ? " < > | and every whitespace character. For example, "My Rings"
        // becomes "MyRings".
        String name = getAppName(context).trim().replaceAll("[\\\\/:*?\"<>|\\s]", "");
        // A label made only of such characters falls back to the package name.
        return name.isEmpty() ? context.getPackageName() : name;
    }
}
