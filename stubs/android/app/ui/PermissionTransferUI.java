// Plain stand-in of the maker's permission module (android.app.ui.PermissionTransferUI, not
// served): shows the caller's prompt layout for the missing permissions, asks for them, and calls
// back only once all are granted.
package android.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.happ.vbsq.R;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telvarex.app.ringagent.PermissionCallbacks;
import telvarex.app.ringagent.PermissionUtil;

public class PermissionTransferUI {

    public static void requestPermissions(Activity activity, PtVO vo, String[] permissions, PermissionCallbacks.GrantedCallback callback) {
        request(activity, vo, permissions, callback);
    }

    /**
     * Calls onGranted at once when every permission is held. Otherwise shows vo's layout; "ok"
     * asks for the missing permissions (special ones on their settings page), and onGranted runs
     * when the activity comes back with all of them, or on "ok" once they are held.
     */
    public static void request(final Activity activity, PtVO vo, final String[] permissions, final PermissionCallbacks.GrantedCallback callback) {
        final List<String> list = Arrays.asList(permissions);
        if (PermissionUtil.hasPermissions(activity, permissions)) {
            callback.onGranted(list);
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(vo.layoutResID, null);
        ((TextView) view.findViewById(R.id.pt_title)).setText(vo.title);
        ((ImageView) view.findViewById(R.id.pt_logo)).setImageResource(vo.imgLogoID);
        ((TextView) view.findViewById(R.id.pt_content)).setText(vo.content + vo.askMsgTemplate.replace("${per_list}", names(permissions)));
        ((TextView) view.findViewById(R.id.pt_cancel)).setText(vo.cancel);
        ((TextView) view.findViewById(R.id.pt_ok)).setText(vo.ok);
        dialog.setContentView(view);

        final Application.ActivityLifecycleCallbacks resumeCheck = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity && dialog.isShowing() && PermissionUtil.hasPermissions(activity, permissions)) {
                    dialog.dismiss();
                    callback.onGranted(list);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    dialog.dismiss();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(resumeCheck);
        dialog.setOnDismissListener(d -> activity.getApplication().unregisterActivityLifecycleCallbacks(resumeCheck));
        view.findViewById(R.id.pt_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.pt_ok).setOnClickListener(v -> {
            if (PermissionUtil.hasPermissions(activity, permissions)) {
                dialog.dismiss();
                callback.onGranted(list);
            } else {
                ask(activity, permissions);
            }
        });
        dialog.show();
    }

    private static void ask(Activity activity, String[] permissions) {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionUtil.hasPermissions(activity, new String[]{permission})) {
                continue;
            }
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            if (Manifest.permission.WRITE_SETTINGS.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri));
                return;
            } else if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri));
                    return;
                }
                runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                runtime.add(permission);
            }
        }
        if (!runtime.isEmpty()) {
            ActivityCompat.requestPermissions(activity, runtime.toArray(new String[0]), 1);
        }
    }

    /**
     * The names shown for ${per_list}, e.g. "【存储】".
     */
    private static String names(String[] permissions) {
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            String name = permission.contains("STORAGE") ? "存储"
                    : permission.endsWith("WRITE_SETTINGS") ? "系统设置"
                    : permission.contains("CONTACTS") ? "通讯录"
                    : permission.substring(permission.lastIndexOf('.') + 1);
            if (builder.indexOf("【" + name + "】") < 0) {
                builder.append("【").append(name).append("】");
            }
        }
        return builder.toString();
    }

    /**
     * What the prompt shows.
     */
    public static class PtVO {
        String title;
        int layoutResID;
        int imgLogoID;
        String content;
        String askMsgTemplate;
        String cancel;
        String ok;

        public PtVO setTitle(String title) {
            this.title = title;
            return this;
        }

        public PtVO setLayoutResID(int layoutResID) {
            this.layoutResID = layoutResID;
            return this;
        }

        public PtVO setImgLogoID(int imgLogoID) {
            this.imgLogoID = imgLogoID;
            return this;
        }

        public PtVO setContent(String content) {
            this.content = content;
            return this;
        }

        public PtVO setAskMsgTemplate(String askMsgTemplate) {
            this.askMsgTemplate = askMsgTemplate;
            return this;
        }

        public PtVO setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public PtVO setOk(String ok) {
            this.ok = ok;
            return this;
        }
    }
}
