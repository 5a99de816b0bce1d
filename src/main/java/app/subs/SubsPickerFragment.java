/*
 * Shows a two-choice screen where the women's and men's pickers each push a SubsContentFragment
 * for the "women" or "men" vertical onto the primary navigation stack. Each picker's title is a
 * two-line label built from a gender string, a newline and the subscription string. The
 * notification dot is refreshed on every resume.
 */
package app.subs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.ui.BaseFragment;

public class SubsPickerFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The pickers and titles are all looked up on this inflated view before it is returned.
        View subsPickerView = inflater.inflate(R.layout.fragment_subs, container, false);

        // Pushes rather than replaces, so back navigation returns to this picker.
        subsPickerView.findViewById(R.id.women_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getNavigationActivity().pushPrimaryFragment(SubsContentFragment.newInstance("women"));
            }
        });
        ((TextView) subsPickerView.findViewById(R.id.title_women)).setText(
                getResources().getString(R.string.women_apostrophe_all_caps) + "\n" +
                getResources().getString(R.string.subscription_all_caps));


        // Passes the "men" code that isMen in the content page relies on to choose men's
        // resources.
        subsPickerView.findViewById(R.id.men_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getNavigationActivity().pushPrimaryFragment(SubsContentFragment.newInstance("men"));
            }
        });
        ((TextView) subsPickerView.findViewById(R.id.title_men)).setText(
                getResources().getString(R.string.men_apostrophe_all_caps) + "\n" +
                        getResources().getString(R.string.subscription_all_caps));



        // The returned view already has both click listeners attached.
        return subsPickerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Matches the content page, so the dot is current whichever of the two screens is resumed.
        getNavigationActivity().refreshNotificationDot();
    }
}
