package storage;

/**
 * The storage that events are kept in.
 */
public interface Store {
}
