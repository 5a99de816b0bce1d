package eventstore;

/**
 * A store that can drop the events it no longer needs; cleanUp gives how many went.
 */
public interface CleanableStore {
    int cleanUp();
}
