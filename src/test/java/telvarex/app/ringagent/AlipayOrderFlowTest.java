/*
 * Runs the VIP purchase against the local order server and records, in order, every event posted
 * on PayBusUtils along with its data. setUp registers the recorder and tearDown removes it, so
 * events from one test never land in another test's lists. The two lists share one lock because
 * events may arrive off the main thread, and has() reads them under the same lock.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.vy.JlspUtil;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.xh.ww.UiWait;
import com.xvx.sdk.payment.utils.PayBusUtils;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import replacement.server.ReplacementServer;

/** The VIP purchase: order server, Alipay's PayTask (no Alipay here), events, nothing paid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayOrderFlowTest {
    private final List<Integer> codes = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private final PayBusUtils.OnPayEventListener recorder = (code, value) -> {
        synchronized (codes) {
            codes.add(code);
            data.add(value);
        }
    };
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ReplacementServer.start();
        AdSwitchUtils.Sws.Ys1.flag = true;
        AdSwitchUtils.Sws.Ys2.flag = true;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PayBusUtils.register(recorder);
    }

    @After
    public void tearDown() {
        PayBusUtils.unregister(recorder);
    }

    private boolean has(int code) {
        synchronized (codes) {
            return codes.contains(code);
        }
    }

    @Test
    public void vipPurchaseFromTheDownloadGateEndsUnpaid() throws Exception {
        // With this counter at 3, tryDownload opens a buy dialog instead of downloading; its
        // positive button starts the VIP order.
        JlspUtil.updateCount(JlspUtil.max_download_count_key, 3);
        new RingListAdapter(activity, new ArrayList<>()).tryDownload(activity, new Object());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        UiWait.until(() -> has(1403));
        // The event sequence must be exactly 2001, 2001, 2002, 1403. The fourth event's data is a
        // result map whose resultStatus must not be 9000, and afterwards neither hasPay nor hasViP
        // is true.
        assertEquals(List.of(2001, 2001, 2002, 1403), codes);
        String status = ((Map<?, ?>) data.get(3)).get("resultStatus").toString();
        assertNotEquals("9000", status);
        UiWait.until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(OrderBeanV2.hasPay());
        assertFalse(OrderBeanV2.hasViP());
    }

    @Test
    public void anOrderTheServerRefusesNeverStartsAlipay() throws Exception {
        // The order server refuses this request, so after the single 2001 event the flow ends with
        // 1102 and no payment step follows.
        new AlipayOrderCreator("vip", "vip_forever", activity, null)
                .createOrder("", "铃声VIP会员", "永久VIP会员", "0", "", "", "");
        UiWait.until(() -> has(1102));
        assertEquals(List.of(2001, 1102), codes);
        assertFalse(OrderBeanV2.hasPay());
    }
}
