/*
 * Runs once, 100 ms after the questions load: it reveals and updates the next button, then removes
 * the loading overlay and clears its reference.
 */
package app.profile;

public class QuestionRevealRunnable implements Runnable {

    public final ProfileQuestionsFragment fragment;

    public QuestionRevealRunnable(ProfileQuestionsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.nextButton != null) {
            fragment.nextButton.setAlpha(1.0f);
            fragment.updateNextButton(true);
        }
        fragment.rootLayout.removeView(fragment.loadingLayout);
        fragment.loadingLayout = null;
    }
}
