package app.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String building helpers shared by the whole app: joins of parts, host and path building, and
 * null or blank checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the parts in order; a null part adds "null", as string concatenation does.
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String append(String value, String suffix) {
        return concat(value, suffix);
    }

    public static String join(String first, String second) {
        return concat(first, second);
    }

    public static String joinWords(String word, String separator) {
        return concat(word, separator);
    }

    /**
     * Puts the padding in front of the value, e.g. leftPad("0", "7") gives "07".
     */
    public static String leftPad(String padding, String value) {
        return concat(padding, value);
    }

    /**
     * Appends a path to a base URL with exactly one "/" between them.
     */
    public static String appendPath(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return concat(base, path.substring(1));
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return concat(base, "/", path);
        }
        return concat(base, path);
    }

    /**
     * A host name from an application id and a domain suffix, e.g. "APPID" + "-1.algolianet.com".
     */
    public static String buildHost(String prefix, String suffix) {
        return concat(prefix, suffix);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Indented JSON text for logs; other values as their string form.
     */
    public static String jsonToString(Object json) {
        if (json instanceof JSONObject) {
            try {
                return ((JSONObject) json).toString(2);
            } catch (JSONException e) {
                return json.toString();
            }
        }
        return String.valueOf(json);
    }
}
