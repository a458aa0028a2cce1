/*
 * Formats a date with the given pattern in the device's default locale, using a new
 * SimpleDateFormat on each call.
 */
package telvarex.app.ringagent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
