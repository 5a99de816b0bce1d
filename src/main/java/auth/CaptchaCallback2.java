package auth;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.CountryConfig;
import com.calvitec.calvitec.models.general.ObjCallback;

import tasks.CaptchaListener;

/**
 * Serves two roles: the failure listener for the reCAPTCHA check, and the country picker's
 * selection callback, which receives a CountryConfig.Country.
 */
public final class CaptchaCallback2
        implements CaptchaListener, ObjCallback {

    @Override
    public void onFailure(Exception exception) {
        owner.showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
        owner.showLoadingModal();
    }

    @Override
    public void run(Object data) {
        // Closes the picker before storing the country. Then the label, flag and consent view are
        // refreshed, since consent is asked only outside the US.
        CountryConfig.Country parameter = (CountryConfig.Country) data;
        owner.rootLayout.removeView(owner.captchaView);
        owner.captchaView = null;
        owner.signUpButton.setVisibility(View.VISIBLE);
        CountryConfig.setCountry(parameter);
        CountryConfig.saveCountry();
        owner.countryLabel.setText(CountryConfig.getCountryTitle(owner.getActivity().getResources(), null));
        owner.countryFlag.setImageResource(CountryConfig.getFlagResId(null));
        owner.updateConsentView();
    }

    public final SignUpFragment owner;
    public CaptchaCallback2(SignUpFragment owner, int a) {
        this.owner = owner;
    }
}
