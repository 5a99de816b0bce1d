/*
 * Shows one box's sample-choice options as a horizontal pager of flippable cards. bindViews looks
 * up the views, and populateOptions then rebuilds every card from BoxFactorController's options,
 * so bindViews must run first. Both run when the view is created and again on each resume. Each
 * card's face lives in optionFlipStates, which the flip listeners share, and the box id is saved
 * and restored through the state bundle.
 */
package app.cylevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.views.BBXHorizontalScrollView;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.PageControl;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import app.account.settings.ViewVisibilityHelper;
import app.helpers.ChallengeLauncher;
import app.ui.BaseFragment;

public class SampleChoiceFragment extends BaseFragment {

    public BBXTextView titleView;
    public BBXTextView subtitleView;
    public BBXHorizontalScrollView scrollView;
    public PageControl pageControl;
    public LinearLayout optionsContainer;
    public Integer boxId;
    public static final int DEFAULT_POSITION = 0;

    /**
     * Holds each option's flip state, true while its back face shows. The map is created lazily
     * and never reset in populateOptions, so a rebuilt card comes back on the face it last showed.
     */
    public HashMap<BoxFactorOption, Boolean> optionFlipStates;

    public final void bindViews(View view) {

        // A null argument falls back to the fragment's current view, which is how onResume calls
        // it. If there is still no view, the fields keep their old values.
        if (view == null) {
            view = getView();
        }
        if (view == null) {
            return;
        }

        titleView = (BBXTextView) view.findViewById(R.id.sample_choice_title);
        subtitleView = (BBXTextView) view.findViewById(R.id.sample_choice_subtitle);
        scrollView = (BBXHorizontalScrollView) view.findViewById(R.id.horizontal_scroller);
        optionsContainer = (LinearLayout) view.findViewById(R.id.box_options_container);
        pageControl = (PageControl) view.findViewById(R.id.page_control);
    }

    public final void populateOptions() {

        // The page count comes from the same options query used to build the cards below, so pages
        // and cards line up one to one.
        pageControl.setNumberOfPages(BoxFactorController.getOptions(BoxFactor.BoxFactorType.SAMPLE_CHOICE, BoxFactorOption.BoxFactorOptionType.PRODUCT, boxId).size());

        float pxConversion = getResources().getDisplayMetrics().density;

        // Sizes are in dp converted to pixels. A 286 dp page equals a 270 dp card plus one 16 dp
        // spacer, so each page step moves exactly one card; at a density of 2.0 that is 572 px.
        scrollView.setPageWidth((int) (286 * pxConversion));
        scrollView.setPageOffsetValue((int) (100 * pxConversion));
        scrollView.setOnPageChangeRunnable(new Runnable() {
            @Override
            public void run() {
                pageControl.setCurrentPage(scrollView.getCurrentPage());
            }
        });

        // The container is cleared first because this method runs again on every resume and would
        // otherwise add duplicate cards.
        optionsContainer.removeAllViews();
        ArrayList<BoxFactorOption> options = BoxFactorController.getOptions(BoxFactor.BoxFactorType.SAMPLE_CHOICE, BoxFactorOption.BoxFactorOptionType.PRODUCT, boxId);

        float scale = getResources().getDisplayMetrics().density;
        int cardWidth = (int) (270 * scale);
        int cardHeight = (int) (350 * scale);
        int margin = (int) (16 * scale);

        // This leading spacer and the trailing spacer added after each card give 16 dp gaps at
        // both ends and between cards.
        View edgeView = new View(optionsContainer.getContext());
        LayoutParams params = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
        edgeView.setLayoutParams(params);
        optionsContainer.addView(edgeView);

        if (optionFlipStates == null) {
            optionFlipStates = new HashMap<>();
        }

        for (BoxFactorOption option : options) {
            final View view = View.inflate(optionsContainer.getContext(), R.layout.list_item_box_customization_sample_choice_card, null);
            params = new LayoutParams(cardWidth, cardHeight);
            view.setLayoutParams(params);
            optionsContainer.addView(view);

            // Tapping the card body flips it, while only the toggle helper view selects the
            // option.
            view.setOnClickListener(new SampleCardFlipListener(this, view, option));

            View helperView = view.findViewById(R.id.toggle_helper);
            helperView.setOnClickListener(new SampleChoiceClickListener(this, option, view));

            if (optionFlipStates.get(option) == null) {
                optionFlipStates.put(option, false);
            }

            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_image_view);
            // Only the option's first image is loaded, so every option must have at least one
            // image.
            ImageUtils.loadImage((BBXImage) option.getImages().get(0), imageView, -1);
            TextView textView = (TextView) view.findViewById(R.id.title_text_view);
            textView.setText(option.getTitle());

            // The front shows when the stored state is false and the back when it is true,
            // matching how CardFlipAnimatorListener toggles them.
            view.findViewById(R.id.front).setVisibility(optionFlipStates.get(option) ? View.GONE : View.VISIBLE);

            textView = (TextView) view.findViewById(R.id.back_title_text_view);
            textView.setText(option.getTitle());
            textView = (TextView) view.findViewById(R.id.back_subtitle_text_view);
            textView.setText(option.getSubtitle());
            view.findViewById(R.id.back).setVisibility(!optionFlipStates.get(option) ? View.GONE : View.VISIBLE);

            boolean optionAvailable = BoxFactorController.isOptionAvailable(option);

            // A quantity above zero shows the added overlay even if the option is unavailable.
            // Otherwise an unavailable option shows the out-of-stock overlay, and an available one
            // shows neither.
            if (BoxFactorController.getOptionQuantity(option) > 0) {
                ViewVisibilityHelper.setVisibilityPair(view, R.id.added_overlay, View.VISIBLE, R.id.out_of_stock_overlay, View.GONE);
            } else if (optionAvailable) {
                ViewVisibilityHelper.setVisibilityPair(view, R.id.added_overlay, View.GONE, R.id.out_of_stock_overlay, View.GONE);
            } else {
                ViewVisibilityHelper.setVisibilityPair(view, R.id.added_overlay, View.GONE, R.id.out_of_stock_overlay, View.VISIBLE);
            }

            // overlay images are given as drawable resource ids
            ImageView checkView = (ImageView) view.findViewById(R.id.added_overlay).findViewById(R.id.image_view);

            // Each overlay takes one of two images, chosen by ChallengeLauncher.isCurrentMen().
            checkView.setImageResource(ChallengeLauncher.isCurrentMen() ? 2131230957 : 2131230956);

            checkView = (ImageView) view.findViewById(R.id.out_of_stock_overlay).findViewById(R.id.image_view);
            checkView.setImageResource(ChallengeLauncher.isCurrentMen() ? 2131231143 : 2131231142);

            edgeView = new View(optionsContainer.getContext());
            params = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
            edgeView.setLayoutParams(params);
            optionsContainer.addView(edgeView);
        }

        titleView.setText("CHOOSE A SAMPLE");
        subtitleView.setText("Choose a sample for your " + BoxFactorController.getVerticalName(boxId) + " box \u2013 the other four will be personalized to you!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationActivity().addNavTitle("SAMPLE CHOICE");
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing, and a null saved state leaves boxId
            // unchanged.
            boxId = savedInstanceState.getInt("box.customization.sample.choice.samples.vertical.id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_box_customization_sample_choice_samples, container, false);
        bindViews(view);
        populateOptions();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindViews(null);
        populateOptions();
        getNavigationActivity().refreshNotificationDot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putInt unboxes boxId, so boxId must be set before the state is saved.
        outState.putInt("box.customization.sample.choice.samples.vertical.id", this.boxId);
    }

}
