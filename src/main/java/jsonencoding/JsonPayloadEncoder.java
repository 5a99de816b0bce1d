package jsonencoding;

import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import encoding.PayloadEncoder;
import payload.EncodedEvent;
import reportmodel.CrashReport;

/**
 * Encodes events and crash reports as JSON objects of their values; any other value as JSON's
 * form of it.
 */
public final class JsonPayloadEncoder implements PayloadEncoder {

    @Override
    public void encode(Object value, Writer writer) throws IOException {
        writer.write(encode(value));
        // The caller closes the stream beneath the writer, not the writer.
        writer.flush();
    }

    @Override
    public String encode(Object value) {
        if (value instanceof EncodedEvent) {
            return new JSONObject((Map) ((EncodedEvent) value).values).toString();
        }
        if (value instanceof CrashReport) {
            return new JSONObject((Map) ((CrashReport) value).values).toString();
        }
        return String.valueOf(JSONObject.wrap(value));
    }
}
