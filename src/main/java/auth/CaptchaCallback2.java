/*
 * Acts on a SignUpFragment from two sides. A failed reCAPTCHA check shows the captcha error and
 * hides the loading modal. A country picked in the picker removes that picker, restores the
 * sign-up button, stores the country and refreshes the label, flag and consent section.
 */
package auth;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.models.general.ObjCallback;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Serves two roles: the failure listener for the reCAPTCHA check, and the country picker's
 * selection callback, which receives a Region.Country.
 */
public final class CaptchaCallback2
        implements OnFailureListener, ObjCallback {

    @Override
    public void onFailure(Exception exception) {
        owner.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
        owner.hideLoadingModal();
    }

    @Override
    public void run(Object data) {
        // Throws ClassCastException if the picker reports anything other than a Region.Country.
        Region.Country parameter = (Region.Country) data;
        owner.rootLayout.removeView(owner.captchaView);
        owner.captchaView = null;
        owner.signUpButton.setVisibility(View.VISIBLE);
        Region.setCountry(parameter);
        Region.saveCountry();
        owner.countryLabel.setText(Region.getCountryTitle(owner.getActivity().getResources(), null));
        owner.countryFlag.setImageResource(Region.getFlagResId(null));
        // Re-checks Region.isUs so the consent section matches the newly chosen country.
        owner.updateConsentView();
    }

    public final SignUpFragment owner;
    public CaptchaCallback2(SignUpFragment owner, int a) {
        this.owner = owner;
    }
}
