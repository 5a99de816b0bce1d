/*
 * Sets the next button's final alpha after a fade: 0.75 when dimmed, otherwise 1.
 */
package app.profile;

public class ButtonDimRunnable implements Runnable {

    public final ProfileQuestionsFragment fragment;
    public final boolean dimmed;

    public ButtonDimRunnable(ProfileQuestionsFragment fragment, boolean dimmed) {

        this.fragment = fragment;
        this.dimmed = dimmed;
    }

    @Override
    public void run() {
        fragment.nextButton.setAlpha(dimmed ? .75f : 1.0f);
    }
}
