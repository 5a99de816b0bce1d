/*
 * Completes a reset request started while a LoginActivity hosts the fragment. Both outcomes remove
 * the full screen loading modal first. Success also removes the forgot password modal, while
 * failure leaves it open. Each outcome then hands off to the fragment's static result handlers.
 */
package auth;

import network.ApiCallback;
import network.ApiError;

public class ForgotPasswordLoginCallback extends ApiCallback<Object> {

        public final ForgotPasswordFragment fragment;

        public ForgotPasswordLoginCallback(ForgotPasswordFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void failure(ApiError error) {
            fragment.getLoginActivity().removeModal("modal.full.screen.loading");
            ForgotPasswordFragment.onResetFailure(fragment, error);
        }

        @Override
        public void success(Object signUpResponse, retrofit2.Response response) {
            fragment.getLoginActivity().removeModal("modal.full.screen.loading");
            fragment.getLoginActivity().removeModal("modal.forgot.password");
            ForgotPasswordFragment.onResetResponse(fragment, response);
        }
    }
