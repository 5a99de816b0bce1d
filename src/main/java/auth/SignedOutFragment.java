/*
 * Builds the signed-out landing screen and passes each button tap to the hosting LoginActivity,
 * which shows the sign-in form or the sign-up form. Each button then disables itself for a short
 * time.
 */
package auth;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;

/**
 * Landing of LoginActivity when onboarding is not shown: a sign in and a sign up button.
 */
public class SignedOutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_signed_out, container, false);

        // The cast assumes the fragment sits in a LoginActivity. If it is attached to any other
        // activity, the tap throws a ClassCastException.
        rootLayout.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((LoginActivity) getActivity()).showLogin(false);
                // Same 100 ms guard as the onboarding buttons, against opening the form twice.
                view.setEnabled(false);
                // The Handler is created inside onClick, on the main thread, so the re-enable also
                // runs there. The view ignores taps until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { view.setEnabled(true); }}, 100L);
            }});

        rootLayout.findViewById(R.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((LoginActivity) getActivity()).showSignUp(false);
                view.setEnabled(false);
                // The runnable keeps a reference to this view and re-enables it 100 ms later,
                // whether or not this screen is still showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { view.setEnabled(true); }}, 100L);
            }});

        return rootLayout;
    }
}
