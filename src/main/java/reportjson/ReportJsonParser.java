package reportjson;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import reportmodel.ReportList;

/**
 * Reads the parts of a crash report stored as JSON: arrays of items, items and stack frames.
 */
public final class ReportJsonParser {

    private ReportJsonParser() {
    }

    /** Reads one element of an array. */
    public interface ObjectParser {
        Object parse(JsonReader reader) throws IOException;
    }

    /** Reads an array, each element with the given parser. */
    public static ReportList parseArray(JsonReader reader, ObjectParser parser) throws IOException {
        List<Object> items = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            items.add(parser.parse(reader));
        }
        reader.endArray();
        return new ReportList(items);
    }

    /** Reads an item, such as a custom key and its value, as its fields. */
    public static Object parseItem(JsonReader reader) throws IOException {
        return parseFields(reader);
    }

    /** Reads a stack frame (address, symbol, file, offset, importance) as its fields. */
    public static Object parseFrame(JsonReader reader) throws IOException {
        return parseFields(reader);
    }

    // The object's plain fields in order; nested objects and arrays are skipped.
    private static Map<String, Object> parseFields(JsonReader reader) throws IOException {
        Map<String, Object> fields = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            JsonToken token = reader.peek();
            if (token == JsonToken.STRING) {
                fields.put(name, reader.nextString());
            } else if (token == JsonToken.NUMBER) {
                fields.put(name, reader.nextLong());
            } else if (token == JsonToken.BOOLEAN) {
                fields.put(name, reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return fields;
    }
}
