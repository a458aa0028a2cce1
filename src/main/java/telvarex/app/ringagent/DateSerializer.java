package telvarex.app.ringagent;

import java.util.Date;

/**
 * Dates become their time in milliseconds since the epoch.
 */
public class DateSerializer implements Serializer {
    @Override
    public boolean supports(final Class<?> clazz) {
        // Subclasses of Date are included.
        return Date.class.isAssignableFrom(clazz);
    }

    @Override
    public Object serialize(final Object obj) {
        // The result is a long holding no time zone.
        return ((Date) obj).getTime();
    }
}
