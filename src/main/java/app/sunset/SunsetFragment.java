/*
 * A dialog that shows one of three notices, chosen from its argument bundle. If
 * "sunset_maintenance_text" is present, it shows a maintenance message. Otherwise a type of 1
 * gives a forced-update notice, and a type of 0 gives an update prompt that names a date.
 * newInstance stores the bundle both in a field and as the fragment arguments, onCreate restores
 * the field after the system recreates the fragment, and onCreateView reads it to pick the branch.
 * The two update notices share one clickable span that opens a store page chosen from
 * Region.country. The dialog slides in when its view is created and slides out through animateOut.
 */
package app.sunset;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.models.general.Utils;
import com.calvitec.calvitec.views.BBXButton;

import animation.AnimationHelper;
import app.listeners.ModalListenerFragment;

public class SunsetFragment extends DialogFragment implements ModalListenerFragment{
    public RelativeLayout rootLayout;
    public RelativeLayout innerLayout;
    public BBXButton continueButton;
    public TextView titleView;
    public TextView descriptionView;
    /**
     * Null until newInstance or onCreate fills it, so every read in onCreateView checks for null
     * first.
     */
    public Bundle arguments;
    public ImageView imageView;

    /**
     * The bundle is kept in a plain field and also set as the fragment arguments, so an instance
     * the system recreates reads it back in onCreate.
     */
    public static SunsetFragment newInstance(Bundle arguments){
        SunsetFragment fragment = new SunsetFragment();
        fragment.arguments = arguments;
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * True for a forced-update sunset (type 1), which keeps Back blocked while it shows.
     */
    public static boolean isForcedUpdate(Fragment modal) {
        // A missing key reads as -1, so a bundle without a type never counts as forced.
        return modal instanceof SunsetFragment && ((SunsetFragment) modal).arguments != null
                && ((SunsetFragment) modal).arguments.getInt("sunset_type_bundle_key", -1) == 1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment comes from the no-argument constructor and has no field value, so
        // the bundle is recovered from getArguments.
        if (arguments == null) {
            arguments = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sunset, container, false);
        rootLayout = rootView.findViewById(R.id.sunset_root);
        innerLayout = rootView.findViewById(R.id.sunset_root_iner);
        descriptionView = rootView.findViewById(R.id.sunset_desc);
        titleView = rootView.findViewById(R.id.sunset_title);

        continueButton = rootView.findViewById(R.id.sunset_continue_btn);
        imageView = rootView.findViewById(R.id.sunset_img);
        // Only type 0 or an unrecognised type leaves this button visible, because the other two
        // branches hide it.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The default of -1 matches no branch, so with no keys the inflated layout is shown
        // unchanged.
        int typePresent = -1;
        String datePresent = "";

        // Entry animation; animateOut runs the same call with the first two values swapped.
        AnimationHelper.translate(rootLayout, 500f,0f,0f,0f, 300, null);
        if(arguments != null && arguments.containsKey("sunset_type_bundle_key")){
            typePresent = arguments.getInt("sunset_type_bundle_key");
        }
        if(arguments != null && arguments.containsKey("sunset_date_bundle_key")){
            datePresent = arguments.getString("sunset_date_bundle_key");
        }
        // The maintenance text is checked first, so it wins over any type value. The maintenance
        // message is reused in datePresent.
        if(arguments != null && arguments.containsKey("sunset_maintenance_text")){
            datePresent = (arguments != null && arguments.containsKey("sunset_maintenance_text")) ? arguments.getString("sunset_maintenance_text") : "";
            descriptionView.setText(datePresent);
            continueButton.setVisibility(View.GONE);
            // With the dialog not cancelable and the button hidden, Back and outside taps cannot
            // close it, so only code can.
            setCancelable(false);
            titleView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) innerLayout.getLayoutParams();
            // Converts dp to pixels for the inner margins. For example, at a density of 2 this
            // gives 30 px at the sides and 300 px at the top and bottom.
            int paddingHorizontal = Math.round(Utils.convertDpToPixel(15f, requireContext()));
            int paddingVertical = Math.round(Utils.convertDpToPixel(150f, requireContext()));
            param.setMargins(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            innerLayout.setLayoutParams(param);
            imageView.setImageResource(R.drawable.logo_maintenance);
        }
        else if(typePresent == 1){
            setCancelable(false);
            String descriptionText = getResources().getString(R.string.sunset_force_desc);
            String underlinedTExt = getResources().getString(R.string.sunset_force_desc_orange);
            // The highlighted string must occur inside the description, because a start of -1
            // makes setSpan throw.
            int underlinedTextStart = descriptionText.indexOf(underlinedTExt);
            SpannableString spannableString = new SpannableString(descriptionText);
            UnderlineSpan underlineSpan = new UnderlineSpan();

            // The underline and the link cover the same range, and the link is what makes that
            // range tappable.
            spannableString.setSpan(underlineSpan, underlinedTextStart, underlinedTextStart + underlinedTExt.length(), 0);
            spannableString.setSpan(linkSpan, underlinedTextStart, underlinedTextStart + underlinedTExt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setText(spannableString);

            continueButton.setVisibility(View.GONE);
        }
        else if(typePresent == 0){
            // Puts datePresent into the format specifier of the prompt string, then reads the
            // result back so it can search for offsets.
            descriptionView.setText(String.format(getResources().getString(R.string.sunset_prompt_desc), datePresent));
            String descriptionText = descriptionView.getText().toString();
            String dateText = datePresent;
            String underlinedTExt = getResources().getString(R.string.sunset_prompt_desc_orange);

            int underlinedTextStart = descriptionText.indexOf(underlinedTExt);
            // Uses the first occurrence, so if the date text appears earlier in the template, the
            // bold lands there instead.
            int dateTextStart = descriptionText.indexOf(dateText);

            SpannableString spannableString = new SpannableString(descriptionText);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

            spannableString.setSpan(underlineSpan, underlinedTextStart, underlinedTextStart + underlinedTExt.length(), 0);
            spannableString.setSpan(boldStyleSpan, dateTextStart, dateTextStart + dateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This is the same linkSpan instance used by the forced-update branch.
            spannableString.setSpan(linkSpan, underlinedTextStart, underlinedTextStart + underlinedTExt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setText(spannableString);

        }


        return rootView;
    }


    @Override
    public void animateOut(Runnable runnable) {
        // Passes the caller's runnable through to AnimationHelper, which is how
        // ModalListenerFragment callers chain work after the exit animation.
        AnimationHelper.translate(rootLayout, 0f,500f,0f,0f, 300, runnable);
    }

    /**
     * Field initializers run during construction, so this span exists before onCreateView attaches
     * it. onClick and updateDrawState need the fragment attached, because they call getResources
     * and startActivity.
     */
    public ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            String finalTargetUrl = "https://www.store-us.example";
            // The choice depends on enum ordinals. Ordinal 1 and ordinal 2 pick the other two
            // pages, and any other ordinal keeps the default, so reordering Region's constants
            // changes which page opens.
            switch (Region.country.ordinal()){
                case 2:
                    finalTargetUrl = "https://www.store-uk.example";
                    break;
                case 1:
                    finalTargetUrl = "https://www.store-es.example";
                    break;

            }

            Uri uri = Uri.parse(finalTargetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Set before super, because ClickableSpan.updateDrawState colors the text from
            // ds.linkColor and also adds the underline.
            ds.linkColor = getResources().getColor(R.color.sunset_orange);
            super.updateDrawState(ds);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
