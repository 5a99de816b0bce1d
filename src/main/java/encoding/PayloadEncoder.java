package encoding;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes a value into the text form that is sent.
 */
public interface PayloadEncoder {
    void encode(Object value, Writer writer) throws IOException;

    String encode(Object value);
}
