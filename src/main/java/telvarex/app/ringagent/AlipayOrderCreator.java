/*
 * Creates an order on the server, hands the returned order string to the Alipay SDK, and then asks
 * the server to verify what the SDK reported. The signed GET for the order runs asynchronously,
 * and its response decides whether a runnable passed to CrashApp.executeSerial starts the payment.
 * Inside that runnable, payV2 runs, its status is parsed, and only status "9000" leads to a second
 * signed GET for verification. Every stage reports progress and outcomes as numeric codes through
 * PayBusUtils.post rather than returning values, and each log call is gated by
 * Spu.调用方法防止内存泄露(TAG).
 */
package telvarex.app.ringagent;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.normedex.crash.utils.CrashApp;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.utils.Spu;
import com.xmb.mta.util.ResultBean;
import com.xmb.mta.util.XMBOkHttp;
import com.xmb.mta.util.XMBSign;
import com.xvx.sdk.payment.utils.PayBusUtils;
import com.xvx.sdk.payment.utils.Urls;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 支付宝支付
 */
public class AlipayOrderCreator {
    /**
     * Used both as the log tag and as the key passed to the Spu gate before each log call.
     */
    public static final String TAG = "\u8e4f\u87a7\u7470\u8862\u9c5c\u6fd1\u7778\u8357\u58d4\u680c\u9b85\u8992\u5749";
    private Activity activity;
    private PayResultListener listener;
    private String payForWhat;
    private String itemId;

    /**
     * payForWhat and itemId are fixed per instance and go into every order this creator builds,
     * and activity is the one handed to PayTask.
     */
    public AlipayOrderCreator(String payForWhat, String itemId, Activity activity, PayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.payForWhat = payForWhat;
        this.itemId = itemId;
    }

    /**
     * Returns at once. Results arrive only as PayBusUtils codes: 2001 progress, 2044 order request
     * failure, 1102 no order string, 1403 a non-9000 status, and 1401 or 1402 for verification.
     */
    public void createOrder(String combined_id, String title, String pay_for_what_des, String money, String dead_time,
                            String diy1,String userId) {
        String url = Urls.URL_BUILD_ALIAY_ORDER + "?data=";
        Map<String, String> param = new HashMap<>();
        param.put("title", title);
        param.put("pay_for_what", payForWhat);
        param.put("pay_for_what_des", pay_for_what_des);
        param.put("money", money);
        // String concatenation turns a null itemId into the text "null" instead of failing.
        param.put("id", itemId + "");
        // Each order is always for a count of one.
        param.put("pay_count", 1 + "");
        param.put("dead_time", dead_time);
        param.put("combined_id", combined_id);//合并付款的订单ID
        param.put("diy1", diy1);
        param.put("user_id", userId);
        PayBusUtils.post(2001, "开始生成支付订单...");
        if (Spu.调用方法防止内存泄露(TAG)) {
            Logger.info(TAG, new Object[]{"0.开始生成支付订单-->" + param});
        }
        //做好url
        url = url + XMBSign.buildUrlData(param);
        if (Spu.调用方法防止内存泄露(TAG)) {
            Logger.info(TAG, new Object[]{"1.服务器生成订单:开始请求链接-->" + url});
        }
        //--------------------------------- 1.解签tag并向服务器请求，并做好返回的支付宝可以用的支付宝命令（签名字符串）
        XMBOkHttp.doGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exception text is reported, and no retry or payment follows.
                PayBusUtils.post(2044, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that cannot be decoded gives a null ResultBean, which becomes a null
                // order string and is reported as 1102 inside the runnable.
                ResultBean resultBean = XMBSign.deSignByResult4Obj(response);
                String orderParm = resultBean == null ? null : resultBean.getResult_data();
                // payV2 waits for the Alipay flow to finish and must not run on the main thread,
                // so the payment steps are handed to CrashApp.executeSerial instead of running
                // inline here.
                CrashApp.executeSerial(new Runnable() {
                    @Override
                    public void run() {
                        if (orderParm == null) {
                            PayBusUtils.post(1102, null);
                            return;
                        }
                        PayBusUtils.post(2001, "开始启动支付宝支付...");
                        PayTask alipay = new PayTask(activity);
                        // Passing true asks the SDK to show its loading indicator, and the
                        // returned map carries keys such as resultStatus and result.
                        Map<String, String> result = alipay.payV2(orderParm, true);//由支付宝执行支付命令，并请求支付宝服务器
                        if (Spu.调用方法防止内存泄露(TAG)) {
                            Logger.info(TAG, new Object[]{"2.手机支付返回信息-->" + result});
                        }
                        PayBusUtils.post(2002, null);
                        //--------------------------------- 2.验证支付宝数据
                        final String fResultStatus;
                        PayResultParser payResultParser = new PayResultParser(result);
                        payResultParser.parse();
                        fResultStatus = payResultParser.getResultStatus();
                        // Alipay uses "9000" for success. Any other status, for example "6001"
                        // when the user cancels, skips server verification and posts 1403 with the
                        // raw SDK map.
                        if (TextUtils.equals(fResultStatus, "9000")) {
                            //--------------------------------- 3.请求服务器进行 同步 验证
                            PayBusUtils.post(2001, "开始同步验签...");
                            //支付宝返回签名字符串
                            String url = Urls.URL_QUERY_ALIPAY_ORDER + "?data=";
                            Map<String, String> params = new HashMap<>();
                            // The SDK's raw "result" string is what the server verifies, so it is
                            // sent as it was returned.
                            params.put("alipay_response", result.get("result").toString());
                            url = url + XMBSign.buildUrlData(params);
                            if (Spu.调用方法防止内存泄露(TAG)) {
                                Logger.info(TAG, new Object[]{"3.0.同步验签:开始请求链接-->" + url});
                            }
                            XMBOkHttp.doGet(url, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    if (Spu.调用方法防止内存泄露(TAG)) {
                                        Logger.error(TAG, "3.1.同步验签:手机支付成功-网页请求失败-->" + e.toString());
                                    }
                                    // Payment succeeded on the phone, but verification could not
                                    // be reached, so 1402 carries the SDK result map rather than
                                    // server data.
                                    PayBusUtils.post(1402, result);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    final ResultBean resultBean = XMBSign.deSignByResult4Obj(response);
                                    if (Spu.调用方法防止内存泄露(TAG)) {
                                        Logger.error(TAG, "3.1.同步验签:手机支付成功-网页请求成功-->" + resultBean);
                                    }
                                    // Success needs both a decoded bean and result_code 200. The
                                    // returned data is cached in OrderBeanV2 before 1401 is
                                    // posted, so listeners see the cache already updated.
                                    if (resultBean != null && resultBean.getResult_code() == 200) {
                                        /////////////////////////////////////////////////////////////////////////缓存订单集合
                                        OrderBeanV2.addOrderBeans(resultBean.getResult_data());
                                        ///////////////////////////////////////////////////////////////////////缓存订单集合END
                                        BaseUtils.showToast("支付宝同步验签成功");
                                        PayBusUtils.post(1401, resultBean.getResult_data());
                                    } else {
                                        BaseUtils.showToast("支付宝同步验签失败");
                                        PayBusUtils.post(1402, resultBean == null ? null : resultBean.getResult_data());
                                    }
                                }
                            });
                        } else {
                            //--------------------------------- 2.5验证支付宝数据 出了错
                            if (Spu.调用方法防止内存泄露(TAG)) {
                                Logger.debug(TAG, new Object[]{"3.1.支付取消-->" + result});
                            }
                            PayBusUtils.post(1403, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 支付结果监听
     */
    public interface PayResultListener {

    }
}
