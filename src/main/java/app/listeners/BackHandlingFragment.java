package app.listeners;

/**
 * A modal that keeps its own back stack: Back pops inside it while it has entries.
 */
public interface BackHandlingFragment {
    boolean hasBackFragments();

    void popBackFragment();
}
