package eventstore;

import transport.Encoding;

/**
 * The SQLite store of events: the encoding stored events get by default, the work run on its
 * cursors and transactions, and one metadata entry of an event.
 */
public final class DataStoreRepository {
    public static final Encoding DEFAULT_ENCODING = new Encoding("proto");

    private DataStoreRepository() {
    }

    /** Reads a query's cursor into a result. */
    public interface QueryFunction {
        Object apply(Object param);
    }

    /** Runs on the store's database or on a value of it. */
    public interface StoreOperation {
        Object apply(Object param);
    }

    /** A key and value of an event's metadata. */
    public static final class MetadataEntry {
        public final String key;
        public final String value;

        public MetadataEntry(String key, String value, Object unused) {
            this.key = key;
            this.value = value;
        }
    }
}
