/*
 * Completes the second half of a card flip. SampleCardFlipListener turns the card edge-on to 90
 * degrees; when that ends, this toggles the option's state in the fragment's shared map, swaps the
 * visible face and rotates back to 0.
 */
package app.cylevan;

import android.animation.Animator;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;

public class CardFlipAnimatorListener implements Animator.AnimatorListener {

    public final SampleChoiceFragment fragment;
    public final BoxFactorOption option;
    public final View card;

    public CardFlipAnimatorListener(SampleChoiceFragment sampleChoiceFragment, BoxFactorOption option, View card) {
        this.fragment = sampleChoiceFragment;
        this.option = option;
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // An option with no entry is treated as unflipped, so the toggle below never unboxes null.
        if (fragment.optionFlipStates.get(option) == null) {
            fragment.optionFlipStates.put(option, false);
        }

        fragment.optionFlipStates.put(option, !fragment.optionFlipStates.get(option));

        card.findViewById(R.id.front).setVisibility(fragment.optionFlipStates.get(option) ? View.GONE : View.VISIBLE);
        card.findViewById(R.id.back).setVisibility(!fragment.optionFlipStates.get(option) ? View.GONE : View.VISIBLE);

        // Clearing the listener stops the return rotation from calling this method again and
        // flipping the state a second time.
        card.animate().rotationY(0).setDuration(150).setListener(null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
