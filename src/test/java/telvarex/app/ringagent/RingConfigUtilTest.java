/*
 * Checks that the ring flag and name are read from the "ring_config" preferences under the keys
 * "enabled" and "name", giving false and null when nothing is stored.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RingConfigUtilTest {

    @Test
    public void noConfigMeansDisabledAndNoName() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so no preferences exist here.
        assertFalse(RingConfigUtil.isRingEnabled(context));
        assertNull(RingConfigUtil.getRingName(context));
    }

    @Test
    public void storedConfigGivesFlagAndName() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the reads below see these values.
        context.getSharedPreferences("ring_config", Context.MODE_PRIVATE).edit()
                .putString("name", "彩铃A").putBoolean("enabled", true).commit();
        assertTrue(RingConfigUtil.isRingEnabled(context));
        assertEquals("彩铃A", RingConfigUtil.getRingName(context));
    }
}
