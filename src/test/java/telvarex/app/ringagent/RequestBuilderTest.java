/*
 * Checks the result builder's defaults and that values set on it come back from build.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import org.junit.Test;

public class RequestBuilderTest {

    @Test
    public void buildTakesSdkValuesWhenNoneAreSet() {
        // With nothing set, the result is a failure with code -1, no message, and the very
        // ValueSet instance held by the SdkConfig singleton.
        Result defaults = RequestBuilder.create().build();
        assertFalse(defaults.isSuccess());
        assertEquals(-1, defaults.code());
        assertNull(defaults.message());
        assertSame(SdkConfig.getInstance().getValues(), defaults.values());

        ValueSet values = new ValueSet() {
        };
        Result result = RequestBuilder.create().setSuccess(true).setCode(0).setMessage("ok")
                .setValues(values).build();
        assertTrue(result.isSuccess());
        assertEquals("ok", result.message());
        // assertSame shows the builder keeps the given ValueSet reference.
        assertSame(values, result.values());
    }
}
