package telvarex.app.ringagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's key-value store (SharedPreferences "prefs_store"). Text is kept as text; any other
 * Serializable value is kept as Base64 of its Java serialization under "obj:"+key.
 */
public class PrefsStore {
    private static final String NAME = "prefs_store";
    private static final String OBJECT_PREFIX = "obj:";

    private static SharedPreferences prefs() {
        // Needs AppContextHolder's context to be set first.
        return AppContextHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored text or object of the key, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        SharedPreferences prefs = prefs();
        // Text is checked first. put removes both forms, so a key holds only one of them.
        if (prefs.contains(key)) {
            // Unchecked, so a caller expecting another type gets a ClassCastException where it
            // uses the value.
            return (T) prefs.getString(key, null);
        }
        String data = prefs.getString(OBJECT_PREFIX + key, null);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            // The class must still be loadable and compatible; otherwise the failure is logged and
            // null returned.
            return (T) in.readObject();
        } catch (Exception e) {
            Logger.error("PrefsStore", "read " + key + ": " + e);
            return null;
        }
    }

    /**
     * Stores text or a Serializable object under the key, replacing what was there.
     */
    public static void put(String key, Serializable value) {
        // Both forms are removed first, so a switch between text and object leaves no stale value.
        // A null value only deletes.
        SharedPreferences.Editor editor = prefs().edit().remove(key).remove(OBJECT_PREFIX + key);
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(value);
                }
                editor.putString(OBJECT_PREFIX + key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                Logger.error("PrefsStore", "write " + key + ": " + e);
                // Nothing is committed on failure, so the old value stays.
                return;
            }
        }
        // commit writes synchronously, so a get right after sees the value.
        editor.commit();
    }
}
