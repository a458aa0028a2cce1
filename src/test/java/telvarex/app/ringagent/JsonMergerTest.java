/*
 * Checks that merging copies the first object's keys and then the second's over them, treats a
 * null side as empty, and, when a put fails, logs an error and returns what was merged so far.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonMergerTest {

    @Test
    public void secondObjectOverwritesAndNullsAreSkipped() throws Exception {
        JSONObject merged = JsonMerger.merge(new JSONObject("{\"a\":1,\"b\":2}"),
                new JSONObject("{\"b\":3,\"c\":4}"));
        assertEquals("{\"a\":1,\"b\":3,\"c\":4}", merged.toString());
        assertEquals("{\"c\":4}", JsonMerger.merge(null, new JSONObject("{\"c\":4}")).toString());
        // Two null inputs still give an empty object rather than null.
        assertEquals(0, JsonMerger.merge(null, null).length());
    }

    @Test
    public void failedPutIsLoggedAndPartResultReturned() throws Exception {
        // A map-built JSONObject may hold NaN, which put refuses.
        JSONObject bad = new JSONObject(Collections.singletonMap("n", Double.NaN));
        // Copying NaN into the result throws JSONException inside merge; the test expects it
        // caught, logged with the exception, and only "a" kept.
        JSONObject merged = JsonMerger.merge(new JSONObject("{\"a\":1}"), bad);
        assertEquals("{\"a\":1}", merged.toString());
        ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.throwable instanceof org.json.JSONException);
    }
}
