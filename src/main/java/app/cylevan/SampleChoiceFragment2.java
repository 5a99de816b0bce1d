/*
 * Screen for picking a sample-choice box. getOptions supplies either the single option named by
 * optionId or every BOX option of the SAMPLE_CHOICE factor for the vertical. The number of options
 * decides the layout and behavior. With several options, onResume builds a row of cards whose
 * listeners change selectedIndex, and bindSelectedOption shows that option's image, text, samples,
 * overlays and choose button. Choosing saves the option behind a loading modal, reloads the
 * customization and navigates back, while verticalId and optionId survive recreation through the
 * saved state.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.cylevan.content.BoxFactorSampleContent;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import animation.ThemeColors;
import app.account.settings.ViewVisibilityHelper;
import app.helpers.ChallengeLauncher;
import app.ui.BaseFragment;

public class SampleChoiceFragment2 extends BaseFragment {
    public Integer verticalId;
    /**
     * When set, the screen shows only this one option instead of the featured list.
     */
    public Integer optionId;
    /**
     * Zero-based index into getOptions(); it starts at 0 and OptionClickListener changes it.
     */
    public int selectedIndex;
    public BBXTextView titleText;
    public BBXTextView subtitleText;
    public LinearLayout optionsContainer;
    /**
     * Holds one card per option. onResume fills it for the multi-option case, and
     * OptionClickListener reads it to recolor the cards.
     */
    public View[] optionViews;
    public SimpleDraweeView boxImage;
    public View addedOverlay;
    public View outOfStockOverlay;
    public BBXTextView boxTitle;
    public BBXTextView boxSubtitle;
    public ViewGroup sampleContainer;
    public BBXButton chooseButton;

public SampleChoiceFragment2() {
	super();
	this.selectedIndex = 0;
}

/**
 * Queries BoxFactorController on every call, so callers always see the current options. A set
 * optionId always yields a list of exactly one element.
 */
public final ArrayList<BoxFactorOption> getOptions() {
	ArrayList<BoxFactorOption> options;
	if (this.optionId == null) {
		options = BoxFactorController.getOptions(BoxFactor.BoxFactorType.SAMPLE_CHOICE, BoxFactorOption.BoxFactorOptionType.BOX, this.verticalId);
	} else {
		options = new ArrayList<>();
		options.add(BoxFactorController.getOption(this.optionId));
	}
	return options;
}

@Override
public void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// More than one option gets the fixed featured title, exactly one option uses that option's
	// title, and an empty list adds no title.
	if (this.getOptions().size() > 1) {
		this.getNavigationActivity().addNavTitle("FEATURED BOXES");
	} else {
		if (this.getOptions().size() == 1) {
			this.getNavigationActivity().addNavTitle(this.getOptions().get(0).getTitle());
		}
	}
	// Restores the ids that onSaveInstanceState wrote; a missing key leaves its field unchanged.
	if (savedInstanceState !=  null) {
		if (savedInstanceState.containsKey("box.customization.sample.choice.boxes.vertical.id")) {
			this.verticalId = savedInstanceState.getInt("box.customization.sample.choice.boxes.vertical.id");
		}
		if (savedInstanceState.containsKey("box.customization.sample.choice.boxes.option.id")) {
			this.optionId = savedInstanceState.getInt("box.customization.sample.choice.boxes.option.id");
		}
	}
}

@Override
public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	View v;
	// Two or more options get the multi-option layout; one or zero options get the single-box
	// layout.
	if (this.getOptions().size() > 1) {
		v = inflater.inflate(R.layout.fragment_box_customization_sample_choice_boxes, container, false);
	} else {
		v = inflater.inflate(R.layout.fragment_box_customization_sample_choice_box, container, false);
	}
	this.bindViews(v);
	return v;
}

/**
 * Looks up the view fields from the given root, or from the fragment's current view when the root
 * is null, and returns when neither exists. onCreateView passes the new root and onResume passes
 * null.
 */
public final void bindViews(final View v) {
	View view = v;
	if (view == null) {
		view = this.getView();
	}
	if (view == null) {
		return;
	}
	// Only a count of exactly one uses the single-box lookups; zero options fall into the
	// multi-option branch.
	if (this.getOptions().size() == 1) {
		this.boxImage = (SimpleDraweeView)view.findViewById(R.id.box_image);
		this.addedOverlay = view.findViewById(R.id.added_overlay);
		this.outOfStockOverlay = view.findViewById(R.id.out_of_stock_overlay);
		this.boxTitle = (BBXTextView)view.findViewById(R.id.box_title);
		this.boxSubtitle = (BBXTextView)view.findViewById(R.id.box_subtitle);
		this.sampleContainer = (ViewGroup)view.findViewById(R.id.sample_container);
		this.chooseButton = (BBXButton)view.findViewById(R.id.choose_box_button);
		view.findViewById(R.id.scroller_container);
	} else {
		this.titleText = (BBXTextView)view.findViewById(R.id.title_text);
		this.subtitleText = (BBXTextView)view.findViewById(R.id.subtitle_text);
		this.optionsContainer = (LinearLayout)view.findViewById(R.id.box_options_container);
		this.boxImage = (SimpleDraweeView)view.findViewById(R.id.box_image);
		this.addedOverlay = view.findViewById(R.id.added_overlay);
		this.outOfStockOverlay = view.findViewById(R.id.out_of_stock_overlay);
		this.boxTitle = (BBXTextView)view.findViewById(R.id.box_title);
		this.boxSubtitle = (BBXTextView)view.findViewById(R.id.box_subtitle);
		this.sampleContainer = (ViewGroup)view.findViewById(R.id.sample_container);
		this.chooseButton = (BBXButton)view.findViewById(R.id.choose_box_button);
		view.findViewById(R.id.scroller_container);
	}
	// Each overlay image is one of two drawable resources, chosen by
	// ChallengeLauncher.isCurrentMen().
	if (outOfStockOverlay != null && outOfStockOverlay.findViewById(R.id.image_view) != null) {
		((ImageView)outOfStockOverlay.findViewById(R.id.image_view)).setImageResource(ChallengeLauncher.isCurrentMen() ? 2131231143 : 2131231142);
	}
	if (addedOverlay != null && addedOverlay.findViewById(R.id.image_view) != null) {
		((ImageView)addedOverlay.findViewById(R.id.image_view)).setImageResource(ChallengeLauncher.isCurrentMen() ? 2131230957 : 2131230956);
	}
}

@Override
public void onResume() {
	super.onResume();
	this.bindViews(null);
	if (this.getOptions().size() > 1) {
		// Cards are rebuilt from scratch on every resume, so their added and stock states follow
		// the controller's current data.
		this.optionsContainer.removeAllViews();
		final ArrayList<BoxFactorOption> options = this.getOptions();
		this.optionViews = new View[options.size()];
		final float density = this.getResources().getDisplayMetrics().density;
		float optionSubBoxWidth;
		// With exactly two cards, each takes half the screen width. Other counts use width/2.3, so
		// on a 1080-pixel screen each card is 469 pixels after the int cast, and three cards (1407
		// pixels) exceed the screen.
		if (options.size() == 2) {
			optionSubBoxWidth = this.getResources().getDisplayMetrics().widthPixels / 2.0f;
		} else {
			optionSubBoxWidth = this.getResources().getDisplayMetrics().widthPixels / 2.3f;
		}
		// The height is 120 dp; at density 3.0 that is 360 pixels.
		final float optionSubBoxHeight = 120 * density;
		for (int index = 0; index < options.size(); ++index) {
			final BoxFactorOption option = options.get(index);
			final View optionView = LinearLayout.inflate(this.optionsContainer.getContext(), R.layout.list_item_box_customization_sample_choice_box_card, null);
			optionViews[index] = optionView;
			optionView.setLayoutParams(new ViewGroup.LayoutParams((int)optionSubBoxWidth, (int)optionSubBoxHeight));
			this.optionsContainer.addView(optionView);

			ImageUtils.loadImage((option.getImages().size() > 0 ? option.getImages().get(0) : null), ((SimpleDraweeView)optionView.findViewById(R.id.box_image_view)), 2131230962);

			final int accentOrDefaultColor = this.selectedIndex == index ? ThemeColors.getAccentColor() : ThemeColors.getDarkGrayColor();
			((TextView)optionView.findViewById(R.id.option_text)).setTextColor(accentOrDefaultColor);
			((TextView)optionView.findViewById(R.id.option_text)).setText("OPTION " + (index + 1));
			optionView.findViewById(R.id.underline_view).setBackgroundColor(accentOrDefaultColor);

            // A chosen option shows the added overlay even if it is out of stock. Otherwise the
            // out-of-stock overlay shows only when the option is not in stock.
            if (BoxFactorController.getChosenCount(option).intValue() > 0) {
				ViewVisibilityHelper.setVisibilityPair(optionView, R.id.added_overlay, View.VISIBLE, R.id.out_of_stock_overlay, View.GONE);
			} else if (BoxFactorController.isInStock(option)) {
				ViewVisibilityHelper.setVisibilityPair(optionView, R.id.added_overlay, View.GONE, R.id.out_of_stock_overlay, View.GONE);
            } else {
                ViewVisibilityHelper.setVisibilityPair(optionView, R.id.added_overlay, View.GONE, R.id.out_of_stock_overlay, View.VISIBLE);
            }

			// Each listener holds its card's index so that a tap can set selectedIndex to it.
			optionView.setOnClickListener(new OptionClickListener(this, index));
		}
	}
	// Runs for both layouts, after the cards exist, so the details match the highlighted card.
	this.bindSelectedOption();
	this.getNavigationActivity().refreshNotificationDot();
}

public final void bindSelectedOption() {
	final ArrayList<BoxFactorOption> options = this.getOptions();
	// An index past the end returns before any view is touched, and so does any index when the
	// list is empty.
	if (options.size() <= this.selectedIndex) {
		return;
	}
	final BoxFactorOption option = options.get(this.selectedIndex);
	ImageUtils.loadImage((option.getImages().size() > 0 ? option.getImages().get(0) : null), this.boxImage, 2131231039);
	this.boxTitle.setText(option.getTitle().toUpperCase());
	this.boxSubtitle.setText(option.getSubtitle());
	final BoxFactorOption selectedOption = this.getOptions().get(this.selectedIndex);
	// Sample cards are cleared first because this method runs again on every selection change.
	this.sampleContainer.removeAllViews();
	for (final BoxFactorSampleContent sample : selectedOption.getBoxSampleContent()) {
		final View sampleView = ViewGroup.inflate(this.sampleContainer.getContext(), R.layout.list_item_box_customization_sample_choice_box_sample_card, null);
		this.sampleContainer.addView(sampleView);
		ImageUtils.loadImageUrl(sample.getImageUrlString(), ((SimpleDraweeView) sampleView.findViewById(R.id.card_image_view)), -1);
		((TextView)sampleView.findViewById(R.id.title_text_view)).setText(sample.getTitle());
		((TextView)sampleView.findViewById(R.id.subtitle_text_view)).setText(sample.getDesc());
	}
	final View spaceView = new View(this.sampleContainer.getContext());
	// The spacer is full width (-1 is MATCH_PARENT) and 48 dp tall; at density 2.0 that is 96
	// pixels.
	spaceView.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (48 * this.getResources().getDisplayMetrics().density)));
	this.sampleContainer.addView(spaceView);
	final boolean isSelected = BoxFactorController.getChosenCount(option) > 0;
	final boolean isAvailable = BoxFactorController.isInStock(option);
	final boolean isFeatured = this.getOptions().size() > 1;
	// In the featured layout both large overlays stay hidden because the cards show that state. In
	// the single layout, out-of-stock shows only for an option that is neither in stock nor
	// chosen, and added shows only for a chosen one.
	this.outOfStockOverlay.setVisibility((isAvailable || isSelected || isFeatured) ? View.GONE : View.VISIBLE);
	this.addedOverlay.setVisibility((!isSelected || isFeatured) ? View.GONE : View.VISIBLE);
	// The chosen state is tested first, so a chosen option that is out of stock still reads
	// ADDED!. Only the third state gets a click listener.
	if (isSelected) {
		this.chooseButton.setText("ADDED!");
		this.chooseButton.setBackground(this.getResources().getDrawable(R.drawable.background_grey_divider));
		this.chooseButton.setOnClickListener(null);
	} else if (!isAvailable) {
		this.chooseButton.setText("OUT OF STOCK");
		this.chooseButton.setBackground(this.getResources().getDrawable(R.drawable.background_grey_divider));
		this.chooseButton.setOnClickListener(null);
	} else {
		this.chooseButton.setText("CHOOSE THIS BOX");
		this.chooseButton.setBackground(this.getResources().getDrawable(R.drawable.background_creamsicle_selector));
		this.chooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final ArrayList<BoxFactorOptionChoice> choices = BoxFactorController.getChoices(BoxFactor.BoxFactorType.SAMPLE_CHOICE, SampleChoiceFragment2.this.verticalId);
				// Only the first of the vertical's current SAMPLE_CHOICE choices is used as the
				// existing choice.
				final BoxFactorOptionChoice existingChoice = (choices.size() > 0) ? choices.get(0) : null;
				// Only save when the option differs from the current choice
				if (existingChoice == null || !existingChoice.getBoxFactorOptionId().equals(option.getBoxFactorOptionId())) {
					SampleChoiceFragment2.this.getNavigationActivity().showScreenLoading("Saving Choice...");
					BoxFactorController.saveChoice(option.getBoxFactorOptionId(), new ApiCallback() {
						@Override
						public void success(final Object t, final retrofit2.Response response) {
							BoxFactorController.reloadCustomization(SampleChoiceFragment2.this.getHostActivity(), false, SampleChoiceFragment2.this.verticalId);
							// Without a navigation activity there is no modal to dismiss and no
							// screen to pop, so the callback stops here. The customization reload
							// above is requested either way.
							if (SampleChoiceFragment2.this.getNavigationActivity() == null) return;
							SampleChoiceFragment2.this.getNavigationActivity().dismissModal("modal.screen.loading");
							// Pops this screen; for an active women-select subscriber a second pop
							// follows, so two screens close.
							SampleChoiceFragment2.this.getNavigationActivity().onBackPressed();
							final BBXUser user = UserSession.getUser();
							if (user != null && user.getIsActiveWomenSelectSubscriber()) {
								SampleChoiceFragment2.this.getNavigationActivity().onBackPressed();
							}
						}

						@Override
						public void failure(final ApiError error) {
							if (SampleChoiceFragment2.this.getNavigationActivity() == null) return;
							SampleChoiceFragment2.this.getNavigationActivity().dismissModal("modal.screen.loading");
							// On failure the screen stays open and shows the generic error modal,
							// and the choose button keeps its listener.
							ChallengeLauncher.showErrorModalResources(SampleChoiceFragment2.this.getMainActivity(), R.string.general_error_title, R.string.unexpected_error_capitalized, null);
						}
					});
				}
			}
		});
	}
	// The header views exist only in the multi-option layout. For three options the subtitle ends
	// with "Pick between these 3 options."
	if (this.getOptions().size() > 1) {
		this.titleText.setText("CHOOSE A FEATURED BOX");
		this.subtitleText.setText("Choose to receive a curated box instead of your regular monthly box." + ((this.getOptions().size() > 1) ? (" Pick between these " + this.getOptions().size() + " options.") : ""));
	}
}

@Override
public void onSaveInstanceState(final Bundle outState) {
	super.onSaveInstanceState(outState);
	// Only non-null ids are written, under the same keys that onCreate reads back.
	if (this.verticalId != null) {
		outState.putInt("box.customization.sample.choice.boxes.vertical.id", this.verticalId.intValue());
	}
	if (this.optionId != null) {
		outState.putInt("box.customization.sample.choice.boxes.option.id", this.optionId.intValue());
	}
}
}
