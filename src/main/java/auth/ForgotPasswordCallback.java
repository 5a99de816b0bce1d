/*
 * Completes a reset request started while a NavigationActivity hosts the fragment. Both outcomes
 * close the screen loading modal first. Success also closes the forgot password modal, while
 * failure leaves it open. Each outcome then hands off to the fragment's static result handlers.
 */
package auth;

import network.ApiCallback;
import network.ApiError;

public class ForgotPasswordCallback extends ApiCallback<Object> {

        public final ForgotPasswordFragment fragment;

        public ForgotPasswordCallback(ForgotPasswordFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void failure(ApiError error) {
            fragment.getNavigationActivity().dismissModal("modal.screen.loading");
            ForgotPasswordFragment.onResetFailure(fragment, error);
        }

        @Override
        public void success(Object signUpResponse, retrofit2.Response response) {
            fragment.getNavigationActivity().dismissModal("modal.screen.loading");
            fragment.getNavigationActivity().dismissModal("modal.forgot.password");
            ForgotPasswordFragment.onResetResponse(fragment, response);
        }
    }
