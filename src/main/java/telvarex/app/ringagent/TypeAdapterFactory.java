package telvarex.app.ringagent;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Implementations such as DateTypeAdapter.FACTORY return null for types they do not handle.
 */
public interface TypeAdapterFactory {
  /**
	 * Returns a type adapter for {@code typeToken}, or null if this factory doesn't support it.
	 */
	<T> TypeAdapter<T> create(Type type, TypeToken<T> typeToken);
}
