/*
 * Reads the whole reader into text, parses it as one JSON object and wraps its wait field in a
 * ResponsePayload.
 */
package payload;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the upload server's JSON answer; a missing wait gives 0.
 */
public final class JsonParser {

    private JsonParser() {
    }

    public static Object parse(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[1024];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = reader.read(buffer)) > 0) {
            text.append(buffer, 0, n);
        }
        try {
            // For example {"nextRequestWaitMillis":500} gives a delay of 500, and {} gives 0.
            return new ResponsePayload(new JSONObject(text.toString()).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            // JSON errors become an IOException, so callers handle one exception type.
            throw new IOException("Unreadable response", e);
        }
    }
}
