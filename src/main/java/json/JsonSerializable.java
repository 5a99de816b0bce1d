package json;

/**
 * A value that has a JSON form.
 */
public interface JsonSerializable<T> {
    T toJsonValue();
}
