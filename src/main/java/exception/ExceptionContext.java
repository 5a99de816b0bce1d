/*
 * Appends numbered key-value context entries to an exception message. The output is the message, a
 * newline, an "Exception Context:" header, one tab-indented line per entry and a dashed closing
 * line. The contexts list is filled elsewhere; when it is empty the result is the message alone,
 * or an empty string for a null message.
 */
package exception;

import pair.AbstractPair;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ExceptionContext implements MessageFormatter, Serializable {

    private static final long serialVersionUID = 20110706L;

    public final List<AbstractPair<String, Object>> contexts = new ArrayList<AbstractPair<String, Object>>();

	@Override
	public String format(String message) {
        StringBuilder buffer = new StringBuilder(256);
        if (message != null) {
            buffer.append(message);
        }

        if (contexts.size() > 0) {
            // The newline only separates a non-empty message from the header.
            if (buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append("Exception Context:\n");

            int i = 0;
            for (AbstractPair<String, Object> entry : contexts) {
                buffer.append("\t[");
                // Pre-increment numbers entries from 1, so two entries print as [1:key=value] and
                // [2:key=value].
                buffer.append(++i);
                buffer.append(':');
                buffer.append(entry.getFirst());
                buffer.append("=");
                Object value = entry.getSecond();
                if (value == null) {
                    buffer.append("null");
                } else {
                    String valueStr = null;
                    // A value whose toString throws is shown as that exception's stack trace text,
                    // so formatting still finishes.
                    try {
                        valueStr = value.toString();
                    } catch (Exception e) {
                        // don't let toString() exceptions contaminate fault reporting
                        StringBuilder buf2 = new StringBuilder();
                        buf2.append("Exception thrown on toString(): ");
                        StringWriter stack = new StringWriter();
                        e.printStackTrace(new PrintWriter(stack, true));
                        buf2.append(stack.getBuffer().toString());

                        valueStr = buf2.toString();
                    }
                    buffer.append(valueStr);
                }
                buffer.append("]\n");
            }

            buffer.append("---------------------------------");
        }
        return buffer.toString();
	}
}
