package app.cylevan;

/**
 * Runs after the post-selection delay and turns on the navigation progress indicator.
 */
public class DelayedRefreshRunnable implements Runnable {

    public final SampleChoiceClickListener outer;

    public DelayedRefreshRunnable(SampleChoiceClickListener sampleChoiceClickListener) {
        this.outer = sampleChoiceClickListener;
    }

    @Override
    public void run() {
        outer.fragment.getNavigationActivity().setProgressVisible(true);
        outer.fragment.getNavigationActivity().setProgressVisible(true);
    }

}
