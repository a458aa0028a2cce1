package telvarex.app.ringagent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checks and picks of text values, file names and URLs.
 */
public class FileNameUtils {
    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * True for null or blank text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True for text that holds a value: not blank and not the word "null".
     */
    public static boolean isValid(String text) {
        // The check ignores case and surrounding spaces, e.g. " Null " is not valid.
        return !isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    /**
     * The first value when it is valid, otherwise the fallback.
     */
    public static String select(String value, String fallback) {
        // A valid value comes back untrimmed.
        return isValid(value) ? value : fallback;
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // throwable must not be null.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * True for a usable file name: not blank, not "." or "..", at most 255 characters, without
     * path separators, control characters or any of \ / : * ? " &lt; &gt; |.
     */
    public static boolean isValidName(String name) {
        // The 255 limit counts UTF-16 chars, not bytes.
        if (isEmpty(name) || name.equals(".") || name.equals("..") || name.length() > 255) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Below 0x20 are the control characters.
            if (c < 0x20 || INVALID_NAME_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The URL when it is an http(s) address, otherwise the default.
     */
    public static String getUrlOrDefault(String url, String defaultUrl) {
        if (isValid(url)) {
            String trimmed = url.trim();
            String lower = trimmed.toLowerCase();
            // The scheme check ignores case. The trimmed text comes back with its case unchanged.
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                return trimmed;
            }
        }
        return defaultUrl;
    }
}
