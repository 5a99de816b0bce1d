/*
 * Calls updateResults on the given filter fragment when run; the reset button posts it with a 300
 * ms delay.
 */
package app.modal;

public class FilterUpdateTask implements Runnable {
    public final ProductFilterFragment filterFragment;

    public FilterUpdateTask(ProductFilterFragment filterFragment) {
        this.filterFragment = filterFragment;
    }

    @Override
    public void run() {
        this.filterFragment.updateResults();
    }
}
