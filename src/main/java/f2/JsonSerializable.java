package f2;

/**
 * A value that has a JSON form (a JSONObject, a JSONArray or a plain value).
 */
public interface JsonSerializable {
    Object toJson();
}
