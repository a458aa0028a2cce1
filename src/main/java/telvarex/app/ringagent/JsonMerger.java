/*
 * Builds a new JSONObject holding the keys of both inputs and leaves the inputs unchanged. Null
 * inputs are skipped.
 */
package telvarex.app.ringagent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {

    public static JSONObject merge(final JSONObject jsonObject1, final JSONObject jsonObject2) {
        final JSONObject mergedJSON = new JSONObject();
        try {
            // The second object is copied last, so its value wins on duplicate keys: {a:1, b:2}
            // merged with {b:3} gives {a:1, b:3}.
            for (final JSONObject jsonObject : new JSONObject[] { jsonObject1, jsonObject2 }) {
                if (null == jsonObject) {
                    continue;
                }
                final Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = (String)keys.next();
                    mergedJSON.put(key, jsonObject.get(key));
                }
            }
        }
        catch (JSONException e) {
            // A failing put stops the copy, and the keys merged so far are returned rather than an
            // error.
            LogUtils.logError(e);
        }
        return mergedJSON;
    }
}
