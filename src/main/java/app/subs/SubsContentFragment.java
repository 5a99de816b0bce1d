/*
 * Builds a login-required page for one subscription vertical, using verticalCode to choose between
 * men's and women's images, text and colours. The code is kept in a field and round-tripped
 * through the saved-state bundle, so onCreateView still has it after recreation. onCreateView
 * reads price and support options from the ConfigManager config when one is loaded, binds the
 * content sections through bindSection and wires two buttons. The subscribe button opens a
 * SubscriptionModalFragment. The support button tries phone, in-app help, email or a web page, in
 * that order.
 */
package app.subs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;
import com.calvitec.calvitec.models.general.BBXLinks;
import com.calvitec.calvitec.models.general.CustomTypefaceSpan;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.user.BBXUser;

import animation.ThemeColors;
import app.api.ConfigManager;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import app.modal.PromptFragment;
import app.modal.SubscriptionModalFragment;
import app.shop.WebViewFragment;
import app.ui.BaseFragment;
import app.ui.ModalPromptListener;

public class SubsContentFragment extends BaseFragment {

    /**
     * Set by newInstance rather than through fragment arguments, so only the
     * onSaveInstanceState/onCreate pair below keeps it across recreation.
     */
    public String verticalCode;

    /**
     * The inflated root; the cast in onCreateView requires the layout's root to be a
     * RelativeLayout.
     */
    public RelativeLayout rootLayout;
    public Button subscribeNowButton;

    /**
     * Stores the code directly on the new fragment; callers must use this factory, or verticalCode
     * stays null.
     */
    public static SubsContentFragment newInstance(String verticalCode) {
        SubsContentFragment fragment = new SubsContentFragment();
        fragment.verticalCode = verticalCode;
        return fragment;
    }


    @Override
    public String getScreenName() {
        // The analytics screen name is derived from the vertical code, so each vertical is
        // reported separately.
        return ChallengeLauncher.normalizeGender(verticalCode);
    }


    @Override
    public boolean requiresLogin() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the bundle is null and the value set by newInstance is kept. On
        // recreation the value is read back under the key used in onSaveInstanceState, and is null
        // if it was never saved.
        if (savedInstanceState != null) {
            verticalCode = savedInstanceState.getString("subs.content.verticalCode");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written only when non-null; a missing key restores as null, which matches the unsaved
        // state.
        if (verticalCode != null) {
            outState.putString("subs.content.verticalCode", verticalCode);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View subscriptionContentLayout = inflater.inflate(R.layout.fragment_subs_content,
                container, false);

        // Kept so that later steps can hide sections by looking them up on the root.
        rootLayout = (RelativeLayout) subscriptionContentLayout;

        // Drives every men/women choice below; any code that isMen rejects gets the women's
        // resources.
        boolean isMen = ChallengeLauncher.isMen(verticalCode);

        BBXConfigSubscriptionVertical subscriptionVertical = null;
        // If no config is loaded, subscriptionVertical stays null. The header then falls back to
        // the default price text, and the support section is hidden.
        if (ConfigManager.getConfig() != null) {
            subscriptionVertical = ConfigManager.getConfig().getSubscriptionVertical(verticalCode);
        }


        // Subscribe Now button
        subscribeNowButton = (Button) subscriptionContentLayout.findViewById(R.id.subscribe_now_button);

        // The background is a state drawable built from the vertical's accent colour, so the
        // pressed state follows the vertical.
        subscribeNowButton.setText(getStringSafe(R.string.subs_get_box_now));
        subscribeNowButton.setBackground(
                ThemeColors.createStateDrawable(ThemeColors.getAccentColorFor(verticalCode)));

        subscribeNowButton.setClickable(true);
        subscribeNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Looked up at click time rather than at build time, so it reflects the activity
                // the fragment is attached to when tapped.
                NavigationActivity activity = getNavigationActivity();
                SubscriptionModalFragment subscriptionModal = new SubscriptionModalFragment();
                subscriptionModal.parentScreen = SubsContentFragment.this;
                // verticalCode is static, so the most recently opened page decides the
                // vertical for the modal.
                SubscriptionModalFragment.verticalCode = verticalCode;
                // Tagged "modal.subs" when shown through the navigation activity.
                activity.showFragment(subscriptionModal,"modal.subs");
            }
        });


        // Header
        ImageView headerImageView = (ImageView) subscriptionContentLayout.findViewById(R.id.header_image_view);
        // The header image resource is passed through ImageUtils.mapResourceId and scaled to the
        // host activity before display.
        Drawable headerDrawable = ImageUtils.scaledBackground(getHostActivity(), ImageUtils.mapResourceId(
                (isMen) ? R.drawable.subs_men_header : R.drawable.subs_women_header));
        headerImageView.setImageDrawable(headerDrawable);

        ((TextView) subscriptionContentLayout.findViewById(R.id.header_title)).setText(getStringSafe(
                (isMen) ? R.string.subs_header_title_men : R.string.subs_header_title_women));
        ((TextView) subscriptionContentLayout.findViewById(R.id.header_text)).setText(getStringSafe(
                (isMen) ? R.string.subs_header_text_men : R.string.subs_header_text_women));

        // Uses the config price only when one is present. The bold span covers the first
        // priceText.length() characters and the regular span the rest; a 4-character price in a
        // 10-character text is bold over 0–4 and regular over 4–10.
        if (subscriptionVertical != null && subscriptionVertical.getMinimumDisplayPrice() != null) {
            String priceText = subscriptionVertical.getMinimumDisplayPrice();

            // Defaults to an empty string so a missing help text never reaches concat as null.
            String subtitle = "";
            if (subscriptionVertical.getMinimumDisplayPriceHelpText() != null) {
                subtitle = subscriptionVertical.getMinimumDisplayPriceHelpText();
            }

            Spannable headerValuePropText = new SpannableString(
                    StringUtils.concat(priceText, " ", subtitle));

            headerValuePropText.setSpan(
                    new CustomTypefaceSpan(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_BOLD)),
                    0, priceText.length(), 0);
            headerValuePropText.setSpan(
                    new CustomTypefaceSpan(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR)),
                    priceText.length(), headerValuePropText.length(), 0);

            ((TextView) subscriptionContentLayout.findViewById(R.id.header_value_prop_text)).setText(
                    headerValuePropText);
        } else {
            ((TextView) subscriptionContentLayout.findViewById(R.id.header_value_prop_text)).setText(
                    getStringSafe((isMen) ? R.string.default_subscription_price_men : R.string.default_subscription_price_women)
                            + "/" + getStringSafe(R.string.monthly));
        }

        // Both highlight views get the same colour: the theme lime for men, a fixed colour literal
        // otherwise.
        subscriptionContentLayout.findViewById(R.id.highlight_view).setBackgroundColor(
                (isMen) ? ThemeColors.getLimeColor() : Color.parseColor("#FFF650"));
        subscriptionContentLayout.findViewById(R.id.highlight_div).setBackgroundColor(
                (isMen) ? ThemeColors.getLimeColor() : Color.parseColor("#FFF650"));


        // Section 1
        bindSection(subscriptionContentLayout.findViewById(R.id.section_1_view),
                (isMen) ? R.drawable.self_sub_1_men : R.drawable.subs_women_section_1,
                (isMen) ? R.string.subs_title_1_men : R.string.subs_title_1_women,
                (isMen) ? R.string.subs_text_1_men : R.string.subs_text_1_women,
                false);

        // Section 2
        bindSection(subscriptionContentLayout.findViewById(R.id.section_2_view),
                (isMen) ? R.drawable.self_sub_2_men : R.drawable.subs_women_section_2,
                (isMen) ? R.string.subs_title_2_men : R.string.subs_title_2_women,
                (isMen) ? R.string.subs_text_2_men : R.string.subs_text_2_women,
                isMen);

        // Section 3

        if (Region.isUk()) {

            // Section 3 appears only in the UK region. It always uses the women's section image
            // and the scaled path, with the title and text still chosen by vertical.
            bindSection(subscriptionContentLayout.findViewById(R.id.section_3_view),
                    R.drawable.subs_women_section_3,
                    (isMen) ? R.string.subs_title_3_men : R.string.subs_title_3_women,
                    (isMen) ? R.string.subs_text_3_men : R.string.subs_text_3_women,
                    false);

        } else {
            // Outside the UK the section is removed from layout, not just made invisible.
            rootLayout.findViewById(R.id.section_3_view).setVisibility(View.GONE);
        }

        // Support
        if (subscriptionVertical != null && subscriptionVertical.getAllowsSupportSection()) {
            ((TextView) subscriptionContentLayout.findViewById(R.id.support_title_view)).setText(
                    getStringSafe(R.string.subs_support_title));
            ((TextView) subscriptionContentLayout.findViewById(R.id.support_text_view)).setText(
                    getStringSafe(R.string.subs_support_text));

            // Set only inside the support branch, so the button has no click handler when the
            // section is hidden.
            subscriptionContentLayout.findViewById(R.id.call_us_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // The config is fetched again at click time rather than captured when the view
                    // was built.
                    final BBXConfig config = ConfigManager.getConfig();

                    // If we have phone support in config use it
                    if (config.getSupportCalling() != null && config.getSupportCalling().getEnabled()) {
                        // Enabled phone support takes precedence over every other support route.
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                                "tel:" + config.getSupportCalling().getPhoneNumber()));
                        getHostActivity().startActivity(intent);
                    } else if (Region.isSdkSupport()) {
                        // Needed only in the non-UK path below, either directly or through the
                        // email prompt.
                        final HelpCallback helpCallback = new HelpCallback(SubsContentFragment.this);

                        if (Region.isUk()) {
                            // UK users get a pushed web view of the support page, titled with the
                            // box-tracking string.
                            getNavigationActivity().pushPrimaryFragment(WebViewFragment.newInstance("https://support.shop.example/", ""));
                            getNavigationActivity().addNavTitle(getResources().getString(R.string.box_tracking_capitalized));
                        } else {
                            // check for user email
                            BBXUser user = UserSession.getUser();
                            // A non-empty stored email opens help immediately; otherwise the user
                            // is prompted for one.
                            if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()) {
                                helpCallback.run(user.getEmail());
                            } else {
                                // The prompt gets an input field and a listener built around the
                                // same helpCallback used when an email is already known.
                                ModalPromptListener callback = new ModalPromptListener(SubsContentFragment.this, helpCallback);
                                String message = getResourceString(R.string.enter_email);
                                String buttonLabel = getResourceString(R.string.done_all_caps);

                                PromptFragment promptModal = new PromptFragment();
                                promptModal.listener = callback;
                                promptModal.title = message;
                                promptModal.hasInput = true;
                                promptModal.buttonLabel = buttonLabel;
                                getNavigationActivity().showFragment(promptModal,"modal.prompt");
                            }
                        }
                    } else if (Region.isMailtoSupport()) {
                        // The message/rfc822 type limits the chooser to apps that handle email
                        // messages.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        final String email = Region.getSupportValue();
                        // The recipient is added only when a support value exists; otherwise the
                        // email opens with no address.
                        if (email != null) {
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                        }
                        // Wrapped in a chooser with a null title, so the user picks the email app
                        // each time.
                        intent = Intent.createChooser(intent, null);
                        getHostActivity().startActivity(intent);
                    } else {
                        // The last fallback replaces the stack with resetToRoot instead of
                        // pushing. It loads the region's support value with app parameters
                        // appended.
                        getNavigationActivity().resetToRoot(WebViewFragment.newInstance(
                                BBXLinks.appendURLParameters(Region.getSupportValue(), getHostActivity()), ""));
                        getNavigationActivity().addNavTitle(MenuKeyStrings.getTitle(getResources(), "Help"));
                    }
                }
            });

            ((TextView) subscriptionContentLayout.findViewById(R.id.support_action_helper_text)).setText(
                    getStringSafe(R.string.subs_support_action_helper_text));

            // Defaults to the resource text and switches to the display phone number only when
            // calling is enabled, matching the dial branch of the click handler.
            String mobileNumber = getStringSafe(R.string.subs_support_action_text);
            // The config is non-null here, because this branch is reached only when
            // subscriptionVertical was found in it.
            if (ConfigManager.getConfig().getSupportCalling() != null && ConfigManager.getConfig().getSupportCalling().getEnabled()) {
                mobileNumber = ConfigManager.getConfig().getSupportCalling().getPhoneNumberDisplay();
            }

            Spannable mobileNumberSpannable = new SpannableString(mobileNumber);
            // The underline spans the whole text, so the label looks like a tappable link.
            mobileNumberSpannable.setSpan(new UnderlineSpan(), 0, mobileNumberSpannable.length(), 0);
            ((TextView) subscriptionContentLayout.findViewById(R.id.support_action_text)).setText(
                    mobileNumberSpannable);
        } else {
            // Without a config or permission for the vertical, the whole support section is
            // removed from layout.
            rootLayout.findViewById(R.id.support_section).setVisibility(View.GONE);
        }

        return subscriptionContentLayout;
    }

    /**
     * Fills one section view with an image, a title and a text. Only the men's section 2 passes
     * imageIsJPEG = true, which loads the drawable directly instead of through the scaled, mapped
     * path. Both paths must produce a BitmapDrawable, because the view is sized from its bitmap.
     */
    public final void bindSection(View sectionView, int imageResource, int titleResource,
            int textResource, boolean imageIsJPEG) {
        BitmapDrawable sectionImageDrawable;
        if (imageIsJPEG) {
            sectionImageDrawable = (BitmapDrawable)getResources().getDrawable(imageResource);
        } else {
            sectionImageDrawable = ImageUtils.scaledBackground(getHostActivity(), ImageUtils.mapResourceId(imageResource));
        }
        ImageView sectionImageView = (ImageView) sectionView.findViewById(R.id.image_view);
        sectionImageView.setImageDrawable(sectionImageDrawable);
        // The image view gets the bitmap's exact pixel size, so a 600×400 bitmap gives a 600×400
        // view. The LinearLayout params require the image view's parent to be a LinearLayout.
        sectionImageView.setLayoutParams(new LinearLayout.LayoutParams(
                sectionImageDrawable.getBitmap().getWidth(),
                sectionImageDrawable.getBitmap().getHeight()));

        ((TextView) sectionView.findViewById(R.id.title_view)).setText(
                getStringSafe(titleResource));
        ((TextView) sectionView.findViewById(R.id.text_view)).setText(
                getStringSafe(textResource));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume, so the dot is updated when the user returns to this page.
        getNavigationActivity().refreshNotificationDot();
    }
}
