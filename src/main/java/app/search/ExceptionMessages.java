/*
 * Appends an IOException's message to a builder and returns the builder's whole content.
 */
package app.search;

import java.io.IOException;

public final class ExceptionMessages {

    public static String appendMessage(IOException ex, StringBuilder sb) {
        return sb.append(ex.getMessage()).toString();
    }
}
