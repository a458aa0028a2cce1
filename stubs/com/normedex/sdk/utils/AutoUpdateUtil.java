// Small replacement of the maker's SDK module (com.normedex.sdk.utils): the update check. It asks the
// update route of the app's server (setting R.string.server_url) for the latest version and compares
// it with the installed one.
package com.normedex.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import telvarex.app.ringagent.StorageUtil;

public class AutoUpdateUtil {

    /**
     * Checks for a newer version off the main thread and offers it in a dialog. With quiet true
     * (the check at start) nothing shows unless there is a newer version; otherwise "up to date"
     * and failures are toasted too.
     */
    public static void checkUpdate(Activity activity, boolean quiet) {
        String url = activity.getString(com.happ.vbsq.R.string.server_url) + "/service/update";
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(activity, quiet, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject latest;
                try {
                    latest = response.isSuccessful() ? new JSONObject(response.body().string()) : null;
                } catch (Exception e) {
                    latest = null;
                } finally {
                    response.close();
                }
                show(activity, quiet, latest);
            }
        });
    }

    private static void show(Activity activity, boolean quiet, JSONObject latest) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            if (latest == null) {
                if (!quiet) {
                    Toast.makeText(activity, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            String latestName = latest.optString("version_name");
            if (compareVersion(latestName, StorageUtil.getVersionName(activity)) > 0) {
                String downloadUrl = latest.optString("download_url");
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 V" + latestName)
                        .setMessage(latest.optString("desc"))
                        .setPositiveButton("立即更新", (dialog, which) -> activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                        .setNegativeButton("以后再说", null)
                        .show();
            } else if (!quiet) {
                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts 0. */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = part(pa, i) - part(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
