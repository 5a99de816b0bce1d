package runtime;

/**
 * The transport runtime; its name tags the scheduler's log.
 */
public final class ProductFragments {
}
