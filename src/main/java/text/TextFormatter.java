package text;

import java.util.Locale;

/**
 * Capitalization of display text.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Upper-cases the first character and keeps the rest; null and "" are returned as they are.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static String format(String text) {
        return capitalize(text);
    }

    /**
     * Capitalizes every word separated by spaces, e.g. "march box" gives "March Box".
     */
    public static String formatName(String text) {
        if (text == null) {
            return null;
        }
        String[] words = text.split(" ", -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(capitalize(words[i]));
        }
        return builder.toString();
    }

    public static String formatMonthTitle(String monthTitle) {
        return formatName(monthTitle);
    }
}
