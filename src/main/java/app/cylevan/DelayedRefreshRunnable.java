package app.cylevan;

/**
 * Runs after the post-selection delay and leaves the sample screen and its customization screen,
 * back to where customization was opened.
 */
public class DelayedRefreshRunnable implements Runnable {

    public final SampleChoiceClickListener outer;

    public DelayedRefreshRunnable(SampleChoiceClickListener sampleChoiceClickListener) {
        this.outer = sampleChoiceClickListener;
    }

    @Override
    public void run() {
        if (outer.fragment.getNavigationActivity() == null) return;
        outer.fragment.getNavigationActivity().handleBack(true);
        outer.fragment.getNavigationActivity().handleBack(true);
    }

}
