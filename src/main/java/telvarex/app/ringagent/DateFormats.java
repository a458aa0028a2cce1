/*
 * Builds a Locale.US SimpleDateFormat with a fixed pattern from DateFormat style constants, so the
 * output does not depend on the platform's locale data.
 */
package telvarex.app.ringagent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The US date-time patterns of older platforms (e.g. "Jan 2, 2020 3:04:05 PM"), as fixed patterns.
 */
public final class DateFormats {
    private DateFormats() {
    }

    /**
     * Returns a new instance on each call, so callers do not share one.
     */
    public static DateFormat getDateTimeInstance(final int dateStyle, final int timeStyle) {
        // Date and time join with one space, e.g. MEDIUM with SHORT gives "MMM d, yyyy h:mm a".
        return new SimpleDateFormat(datePattern(dateStyle) + " " + timePattern(timeStyle), Locale.US);
    }

    private static String datePattern(final int style) {
        switch (style) {
            case DateFormat.FULL:
                return "EEEE, MMMM d, yyyy";
            case DateFormat.LONG:
                return "MMMM d, yyyy";
            case DateFormat.SHORT:
                return "M/d/yy";
            default:
                // MEDIUM and any unknown style land here.
                return "MMM d, yyyy";
        }
    }

    private static String timePattern(final int style) {
        switch (style) {
            case DateFormat.FULL:
            case DateFormat.LONG:
                // FULL and LONG both add the time zone.
                return "h:mm:ss a z";
            case DateFormat.SHORT:
                return "h:mm a";
            default:
                // MEDIUM and any unknown style land here.
                return "h:mm:ss a";
        }
    }
}
