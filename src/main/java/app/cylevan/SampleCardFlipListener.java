/*
 * On a tap, rotates the card to 90 degrees over 150 ms, leaving it edge-on, and hands the rest of
 * the flip to CardFlipAnimatorListener when that rotation ends.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.models.cylevan.BoxFactorOption;

public class SampleCardFlipListener implements View.OnClickListener {

    public final SampleChoiceFragment fragment;
    public final View card;
    public final BoxFactorOption option;

    public SampleCardFlipListener(SampleChoiceFragment sampleChoiceFragment, View card, BoxFactorOption option) {
        this.fragment = sampleChoiceFragment;
        this.card = card;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        card.animate().rotationY(90).setDuration(150).setListener(new CardFlipAnimatorListener(fragment, option, card));
    }

}
