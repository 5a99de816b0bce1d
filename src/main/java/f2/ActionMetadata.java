package f2;

/**
 * What is known of an action before it runs: its id and JSON.
 */
public interface ActionMetadata extends JsonSerializable {
    String getId();
}
