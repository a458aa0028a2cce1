// Small replacement of the maker's SDK module (android.app.ui): the feedback screen. The user's text
// is posted to the feedback route of the app's server (setting R.string.server_url); an empty text
// is refused with a message.
package android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedbackUIV2 extends AppCompatActivity {
    private static final String EXTRA_TITLE = "title";

    private EditText etContent;
    private Button btnSend;

    public static void start(Activity activity, String title) {
        Intent intent = new Intent(activity, FeedbackUIV2.class);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etContent = new EditText(this);
        etContent.setHint("请输入您的反馈或举报内容");
        etContent.setGravity(Gravity.TOP);
        etContent.setMinLines(6);
        btnSend = new Button(this);
        btnSend.setText("提交");
        btnSend.setOnClickListener(v -> send());
        root.addView(etContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(btnSend, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void send() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        btnSend.setEnabled(false);
        String url = getString(com.happ.vbsq.R.string.server_url) + "/service/feedback";
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("content", content).build()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> onSent(false, "网络错误"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg;
                boolean ok;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    ok = json.optInt("code") == 200;
                    msg = json.optString("msg");
                } catch (Exception e) {
                    ok = false;
                    msg = "服务器返回无效";
                } finally {
                    response.close();
                }
                final boolean fOk = ok;
                final String fMsg = msg;
                runOnUiThread(() -> onSent(fOk, fMsg));
            }
        });
    }

    private void onSent(boolean ok, String msg) {
        if (ok) {
            Toast.makeText(this, "反馈已提交，感谢您的支持", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            btnSend.setEnabled(true);
            Toast.makeText(this, "反馈提交失败：" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
