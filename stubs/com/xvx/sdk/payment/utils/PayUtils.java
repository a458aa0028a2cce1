// Plain stand-in of the maker's payment module (com.xvx.sdk.payment): the VIP purchase and member
// info screens. Buying hands on to the app's AlipayOrderCreator with a fixed VIP item; nothing here
// marks anything paid (OrderBeanV2 answers unpaid).
package com.xvx.sdk.payment.utils;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.xvx.sdk.payment.vo.OrderBeanV2;

import telvarex.app.ringagent.AlipayOrderCreator;

public class PayUtils {
    private static final String VIP_PAY_FOR_WHAT = "vip";
    private static final String VIP_ITEM_ID = "vip_forever";
    private static final String VIP_MONEY = "18.00";

    public static void gotoBuyViPUI(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("开通VIP会员")
                .setMessage("永久VIP：铃声无限下载，无需看广告解锁\n价格：¥" + VIP_MONEY)
                .setPositiveButton("支付宝支付", (dialog, which) -> buyVip(activity))
                .setNegativeButton("取消", null)
                .show();
    }

    private static void buyVip(Activity activity) {
        // Toasts the outcome once the order flow ends (1401 verified, 1402/1102/2044 failed,
        // 1403 not paid).
        PayBusUtils.register(new PayBusUtils.OnPayEventListener() {
            @Override
            public void onEvent(int code, Object data) {
                String msg = code == 1401 ? "VIP开通成功"
                        : code == 1403 ? "支付未完成"
                        : code == 1402 || code == 1102 || code == 2044 ? "支付失败，请稍后再试" : null;
                if (msg != null) {
                    PayBusUtils.unregister(this);
                    activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                }
            }
        });
        new AlipayOrderCreator(VIP_PAY_FOR_WHAT, VIP_ITEM_ID, activity, null)
                .createOrder("", "铃声VIP会员", "永久VIP会员", VIP_MONEY, "", "", "");
    }

    public static void gotoPersonalDataUI(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("会员信息")
                .setMessage("会员状态：" + (OrderBeanV2.hasViP() ? "VIP会员" : "未开通")
                        + "\n支付状态：" + (OrderBeanV2.hasPay() ? "已支付" : "未支付"))
                .setPositiveButton("确定", null)
                .show();
    }
}
