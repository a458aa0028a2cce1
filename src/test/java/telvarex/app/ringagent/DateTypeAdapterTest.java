/*
 * Checks the Gson date adapter: its factory answers only for Date itself, reading accepts the
 * adapter's own output, the older text pattern and ISO 8601, JSON null maps to and from Java null,
 * and unreadable text fails with a JsonSyntaxException that names the JSON path.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTypeAdapterTest {

    @Test
    public void factoryHandlesExactlyDate() {
        assertTrue(DateTypeAdapter.FACTORY.create(Date.class, TypeToken.get(Date.class)) instanceof DateTypeAdapter);
        // Timestamp is a Date subclass, yet the factory returns null for it, so Gson must look to
        // other factories.
        assertNull(DateTypeAdapter.FACTORY.create(Timestamp.class, TypeToken.get(Timestamp.class)));
    }

    @Test
    public void readsEachFormatThenIso8601() throws Exception {
        TypeAdapter<Date> adapter = new DateTypeAdapter();
        Date date = new GregorianCalendar(2020, 0, 2, 15, 4, 5).getTime();

        // A round trip through the adapter's own written form gives back an equal Date.
        assertEquals(date, adapter.fromJson(adapter.toJson(date)));
        // The older pattern that AndroidVersion adds on newer Android.
        assertEquals(date, adapter.fromJson("\"Jan 2, 2020 3:04:05 PM\""));
        // The trailing Z marks UTC, so this parse is compared with fixed epoch milliseconds rather
        // than the local calendar time built above.
        assertEquals(new Date(1577934245000L), adapter.fromJson("\"2020-01-02T03:04:05Z\""));
        assertNull(adapter.fromJson("null"));
        assertEquals("null", adapter.toJson(null));
    }

    @Test
    public void unparsableDateThrowsWithPath() {
        JsonSyntaxException e = assertThrows(JsonSyntaxException.class,
                () -> new DateTypeAdapter().fromJson("\"not a date\""));
        assertEquals("Failed parsing 'not a date' as Date; at path $", e.getMessage());
    }
}
