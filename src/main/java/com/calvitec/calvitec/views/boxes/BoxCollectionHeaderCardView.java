/*
 * Renders the header card of a box gallery: it picks one box from month-grouped box lists, then
 * fills a title, subtitle, image and a set of buttons from that box's state, the user's add-on
 * eligibility, the factor statuses and choices held by BoxFactorController, and shipment history
 * from BoxHistoryCache. The static chooseDisplayBox decides which box is shown, and
 * trimBoxesBeforeChosen uses the same decision to drop that box and every box ahead of it. Child
 * views are looked up only in onAttachedToWindow, so a bindBoxes call made earlier parks its input
 * in pendingCategories and the attach step replays it. Click listeners are likewise kept in fields
 * and reach their buttons either through the setters, once the buttons exist, or through the
 * attach step.
 */
package com.calvitec.calvitec.views.boxes;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.cylevan.history.Item;
import com.calvitec.calvitec.models.cylevan.history.Shipment;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.ProductImage;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.api.BoxHistoryCache;
import app.helpers.ChallengeLauncher;

import java.util.ArrayList;
import java.util.Date;

import text.TextFormatter;

/**
 * Expects a layout whose children carry the ids looked up in onAttachedToWindow; the public view
 * fields stay null until the view is attached.
 */
public class BoxCollectionHeaderCardView extends RelativeLayout {

    /**
     * Box art and a chosen option's image both load into boxImageView; productImageView replaces
     * it only in the add-a-little-extra state.
     */
    public ImageView productImageView;
    public SimpleDraweeView boxImageView;
    public TextView titleTextView;
    public TextView subtitleTextView;
    public Button overlayButton;

    /**
     * The Remove/Edit pair is hidden by default and shown only by the branches of bindBoxes that
     * display a current choice or an add-ons count.
     */
    public TextView clearTextView;
    public Button clearButton;
    public TextView editTextView;
    public Button editButton;

    /**
     * bindBoxes touches this block only when both it and customizationContainerView exist in the
     * layout; otherwise none of its children are used.
     */
    public View addOnsContainerView;
    public ImageView addOnsImageView;
    public BBXTextView addOnsEditTextView;
    public BBXTextView addOnsExtraTextView;
    public BBXTextView addOnsCountTextView;
    public View addOnsRightArrow;
    public Button addOnsOverlayButton;

    public View customizationContainerView;

    /**
     * Listeners are kept so that ones set before the buttons are looked up still reach them in
     * onAttachedToWindow.
     */
    public OnClickListener editChoicesListener;
    public OnClickListener clearChoicesListener;
    public OnClickListener triggerCtaListener;
    public OnClickListener triggerAddOnsListener;

    /**
     * Boxes handed to bindBoxes before attach, replayed once and cleared in onAttachedToWindow.
     * Each tuple pairs an integer key with one group of boxes; the key is never read here, only
     * copied by trimBoxesBeforeChosen.
     */
    public ArrayList<Tuple<Integer, ArrayList<BBXBox>>> pendingCategories;

    public BoxCollectionHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the chosen display box and everything ahead of it. Example: groups
     * (A,[b1,b2,b3]),(B,[b4]) with b2 chosen give (A,[b3]),(B,[b4]); with b3 chosen they give just
     * (B,[b4]). When no box is chosen the input list itself is returned unchanged.
     */
    public static ArrayList<Tuple<Integer, ArrayList<BBXBox>>> trimBoxesBeforeChosen(ArrayList<Tuple<Integer, ArrayList<BBXBox>>> pastAndCurrentBoxes) {
        BBXBox boxWithCustomChoice = chooseDisplayBox(pastAndCurrentBoxes);
        if(boxWithCustomChoice == null) {
            return pastAndCurrentBoxes;
        }
        ArrayList<Tuple<Integer, ArrayList<BBXBox>>> trimmedPastAndCurrentBoxes = new ArrayList<Tuple<Integer, ArrayList<BBXBox>>>();
        boolean isFound = false;
        for(Tuple<Integer, ArrayList<BBXBox>> kvp : pastAndCurrentBoxes) {
            // Once the chosen box has been passed, later groups are copied as the same tuple
            // objects.
            if(isFound) {
                trimmedPastAndCurrentBoxes.add(kvp);
            } else {
                // In the group holding the chosen box, boxes up to and including it are skipped;
                // groups before it lose all their boxes.
                ArrayList<BBXBox> boxes = new ArrayList<BBXBox>();
                for (BBXBox box : kvp.y) {
                    if(isFound) {
                        boxes.add(box);
                    } else {
                        if(box.equals(boxWithCustomChoice)) {
                            isFound = true;
                        }
                    }
                }
                // Groups left empty are omitted, so the chosen box's group vanishes when that box
                // was its last; if no box equals the chosen one, the result is empty.
                if(boxes.size() > 0) {
                    trimmedPastAndCurrentBoxes.add(new Tuple<Integer, ArrayList<BBXBox>>(kvp.x, boxes));
                }
            }
        }
        return trimmedPastAndCurrentBoxes;
    }

    /**
     * Returns null for a null or empty list, when neither of the first two groups has a box, or
     * when a swap is needed but no box follows the candidate.
     */
    public static BBXBox chooseDisplayBox(ArrayList<Tuple<Integer, ArrayList<BBXBox>>> boxes) {
        if(boxes == null || boxes.size() == 0) {
            return null;
        }
        BBXBox displayBox = null;
        // The candidate is the first box of group 0, or the first box of group 1 when group 0 has
        // none; groups after the second are never examined.
        if(boxes.get(0).y != null && boxes.get(0).y.size() > 0) {
            displayBox = boxes.get(0).y.get(0);
        } else {
            if(boxes.size() > 1) {
                if(boxes.get(1).y != null && boxes.get(1).y.size() > 0) {
                    displayBox = boxes.get(1).y.get(0);
                }
            }
        }
        if(displayBox == null) {
            return null;
        }
        // vertical is 2 when the box's vertical identifier is a men's code and 1 otherwise; it
        // keys both the eligibility check and the factor lookup below.
        int vertical = ChallengeLauncher.isMenCode(displayBox.getVerticalIdentifier()) ? 2 : 1;

        // skip an upcoming box that only offers add-ons the user is not eligible for
        BBXUser user = UserSession.getUser();
        boolean hasExtra = user != null && (user.getIsEligibleAddOnsMen() && ChallengeLauncher.isMenCode(vertical)
                || user.getIsEligibleAddOnsWomen() && ChallengeLauncher.isWomenCode(vertical));

        // A sample-choice factor counts once its showAt is in the past and an add-on factor while
        // its endsAt is in the future; one factor of each kind is enough to set the flag.
        boolean hasActiveSampleChoiceFactor = false;
        boolean hasActiveAddOnFactor = false;
        if(BoxFactorController.factorsByVertical != null && BoxFactorController.factorsByVertical.get(vertical) != null) {
            for(BoxFactor factor : BoxFactorController.factorsByVertical.get(vertical)) {
                if(factor.getFactorType() == BoxFactor.BoxFactorType.SAMPLE_CHOICE && factor.getShowAt().before(new Date())) {
                    hasActiveSampleChoiceFactor = true;
                } else if(factor.getFactorType() == BoxFactor.BoxFactorType.ADD_ON && factor.getEndsAt().after(new Date())) {
                    hasActiveAddOnFactor = true;
                }
            }
        }
        boolean swapBoxes;
        // swapBoxes equals the whole condition: true only for next month's box with customization
        // unlocked, no add-on eligibility, no active sample choice and an active add-on factor;
        // any one failing keeps the candidate.
        if((displayBox.isNextMonthsBox() && !BoxFactorController.isCustomizationLocked(vertical) && !hasExtra && !hasActiveSampleChoiceFactor && hasActiveAddOnFactor) == false) {
            swapBoxes = false;
        } else {
            swapBoxes = true;
        }

        if(swapBoxes == false) {
            return displayBox;
        } else {
            // On a swap the box right after the candidate is returned: group0[1] if present, else
            // group1[0] when group 0 held only the candidate, else group1[1] when the candidate
            // came from group 1. Groups [b1],[] with b1 swapped give null.
            if(boxes.size() > 0 && boxes.get(0).y != null && boxes.get(0).y.size() > 1) {
                return boxes.get(0).y.get(1);
            } else {
                if(boxes.size() > 1 && boxes.get(0).y != null) {
                    if(boxes.get(0).y.size() == 1 && (boxes.get(1).y != null && boxes.get(1).y.size() > 0)) {
                        return boxes.get(1).y.get(0);
                    } else if(boxes.get(0).y.size() == 0 && boxes.get(1).y != null && boxes.get(1).y.size() > 1) {
                        return boxes.get(1).y.get(1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the box through chooseDisplayBox and fills the card. When no box is chosen, the texts
     * and visibilities of the previous binding remain and only the font sizes at the end are
     * recomputed.
     */
    public void bindBoxes(ArrayList<Tuple<Integer, ArrayList<BBXBox>>> pastAndCurrentBoxes) {
        if(titleTextView == null) {
            pendingCategories = pastAndCurrentBoxes;
            return;
        }

        BBXBox displayBox = chooseDisplayBox(pastAndCurrentBoxes);
        // Each binding first resets to the default box-art state: box image, overlay CTA and right
        // arrow shown, product image and Remove/Edit hidden; the branches below change only what
        // differs.
        if(displayBox != null) {
            displayBox.setBoxDrawable(boxImageView);
            boxImageView.setVisibility(View.VISIBLE);
            productImageView.setVisibility(View.GONE);
            overlayButton.setVisibility(View.VISIBLE);
            clearTextView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            editTextView.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            titleTextView.setTextSize(20f);
            subtitleTextView.setTextSize(14f);
            findViewById(R.id.right_arrow).setVisibility(View.VISIBLE);
            int vertical = ChallengeLauncher.isMenCode(displayBox.getVerticalIdentifier()) ? 2 : 1;

            BBXUser user = UserSession.getUser();

            // status drives the branch chain below: the inline comments tie 2 to a peek, 3 to open
            // customization and 4 to a pending result, while 1 together with add-on eligibility
            // selects the extra offer.
            int status = BoxFactorController.getFactorStatus(BoxFactor.BoxFactorType.SAMPLE_CHOICE, vertical);
            // The three choices are read without a vertical; any one present sets hasChoices,
            // which splits status 3 into the customize prompt and the current-choice display.
            BoxFactorOptionChoice choice = BoxFactorController.getChoice(BoxFactor.BoxFactorType.SAMPLE_CHOICE);
            BoxFactorOptionChoice extraOptIn = BoxFactorController.getChoice(BoxFactor.BoxFactorType.CATEGORY_OPT_IN);
            BoxFactorOptionChoice extraOptOut = BoxFactorController.getChoice(BoxFactor.BoxFactorType.CATEGORY_OPT_OUT);
            boolean hasChoices = false;
            if(choice != null || extraOptIn != null || extraOptOut != null) {
                hasChoices = true;
            }

            boolean isMen = vertical != 2;

            // show either the add-ons or the customization container
            if(addOnsContainerView != null && customizationContainerView != null) {
                // Through isMen, selectedGender always equals vertical: vertical 2 makes isMen
                // false and selectedGender 2, vertical 1 gives 1.
                Integer selectedGender = isMen ? 1 : 2;
                // The add-ons block appears only when the ADD_ON status is 3; customization counts
                // as available for any SAMPLE_CHOICE status except 1 and 4.
                boolean isAddOn = BoxFactorController.getFactorStatus(BoxFactor.BoxFactorType.ADD_ON, selectedGender) == 3;
                int customizationAvailabilityStatus = BoxFactorController.getFactorStatus(BoxFactor.BoxFactorType.SAMPLE_CHOICE, selectedGender);
                boolean isCustomizationAvailable = customizationAvailabilityStatus != 1
                        && customizationAvailabilityStatus != 4;

                if(isAddOn) {
                    Integer selectedGenderTmp = BoxFactorController.getSelectedGender();
                    int addOnsCount = 0;

                    // The count is used only when the controller's selected gender matches this
                    // card's, so a count kept for the other vertical reads as 0.
                    if(selectedGenderTmp != null && selectedGenderTmp.equals(selectedGender)) {
                        addOnsCount = BoxFactorController.getAddOnsCount();
                    }

                    // With customization unavailable the customization container is shown instead,
                    // even though add-ons are open.
                    if(!isCustomizationAvailable) {
                        addOnsContainerView.setVisibility(GONE);
                        customizationContainerView.setVisibility(VISIBLE);
                    } else {
                        addOnsContainerView.setVisibility(VISIBLE);
                        customizationContainerView.setVisibility(GONE);

                        // A positive count turns the block into an Edit link and a count line,
                        // e.g. 1 gives "1 product shipping with your Box" and 3 gives "3 products
                        // ..."; a zero count shows the image, the add-extra text and the arrow.
                        if (isCustomizationAvailable && addOnsCount > 0) {
                            SpannableString editString = new SpannableString("Edit");
                            editString.setSpan(new UnderlineSpan(), 0, editString.length(), 0);
                            addOnsEditTextView.setText(editString);
                            addOnsEditTextView.setVisibility(View.VISIBLE);
                            addOnsCountTextView.setVisibility(View.VISIBLE);
                            addOnsCountTextView.setText(String.valueOf(addOnsCount) + " product" + (addOnsCount == 1 ? "" : "s") + " shipping with your Box");
                            addOnsImageView.setVisibility(View.GONE);
                            addOnsExtraTextView.setVisibility(View.GONE);
                            addOnsRightArrow.setVisibility(View.GONE);
                        } else {
                            addOnsEditTextView.setVisibility(View.GONE);
                            addOnsCountTextView.setVisibility(View.GONE);
                            addOnsImageView.setVisibility(View.VISIBLE);
                            addOnsExtraTextView.setVisibility(View.VISIBLE);
                            addOnsRightArrow.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    addOnsContainerView.setVisibility(GONE);
                    customizationContainerView.setVisibility(GONE);
                }
            }

            // Formatted once and reused in every title and subtitle below.
            String title = TextFormatter.formatMonthTitle(displayBox.getMonthTitle());

            boolean hasExtra = user != null && (user.getIsEligibleAddOnsMen() && ChallengeLauncher.isMenCode(vertical)
                    || user.getIsEligibleAddOnsWomen() && ChallengeLauncher.isWomenCode(vertical));
            // The branches are tried in order and the first match wins; this one needs add-on
            // eligibility and status 1 on an unlocked next-month box.
            if (displayBox.isNextMonthsBox() && !BoxFactorController.isCustomizationLocked(vertical) && ((hasExtra) && status == 1)) {
                //user has access to extra and its an available box
                int extraCount = BoxFactorController.getAddOnsCount();
                // A count replaces the CTA and arrow with the Edit button, e.g. 2 gives "2
                // products" over "shipping with your" and "<title> box" on a second line.
                if(extraCount > 0) {
                    titleTextView.setText(String.valueOf(extraCount) + " product" + (extraCount == 1 ? "" : "s"));
                    subtitleTextView.setText(("shipping with your\n" + title + " box"));
                    overlayButton.setVisibility(View.GONE);
                    clearTextView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    findViewById(R.id.right_arrow).setVisibility(View.GONE);
                    editTextView.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setText("Add a Little Extra");
                    subtitleTextView.setText("Ship full-size products with your " + title + " box");
                }
                // Both variants show a product image instead of box art: the men's drawable for
                // vertical 2, the women's one otherwise.
                productImageView.setImageResource(vertical == 2 ? R.drawable.white_product_m : R.drawable.white_product_w);
                boxImageView.setVisibility(View.GONE);
                productImageView.setVisibility(View.VISIBLE);
            } else if(displayBox.isNextMonthsBox() && status == 2) {
                //time for a peek
                titleTextView.setText("Time for a Peek");
                subtitleTextView.setText("Learn more about your " + title + " customization options");
            } else if(displayBox.isNextMonthsBox() && status == 3 && !hasChoices) {
                //its customization open
                titleTextView.setText("It's Time to Customize!");
                subtitleTextView.setText("View your " + title + " box customization options and make your choice");
            } else if(displayBox.isNextMonthsBox() && status == 3) {
                //show current choice
                overlayButton.setVisibility(View.GONE);
                clearTextView.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                findViewById(R.id.right_arrow).setVisibility(View.GONE);
                editTextView.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                titleTextView.setText("You've Selected!");
                subtitleTextView.setText("");
                // A sample choice wins over category opt-in and opt-out. Its option title becomes
                // the subtitle, the heading follows the option type, and its first image, if any,
                // replaces the box art loaded earlier.
                if(choice != null) {
                    BoxFactorOption sampleChoiceOption = BoxFactorController.getOption(choice.getBoxFactorOptionId());
                    if(sampleChoiceOption != null) {
                        subtitleTextView.setText(sampleChoiceOption.getTitle());
                        switch (sampleChoiceOption.getOptionType()) {
                            case PRODUCT: {
                                titleTextView.setText("You've Chosen a Sample");
                                if(sampleChoiceOption.getImages() != null && sampleChoiceOption.getImages().size() > 0) {
                                    ImageUtils.loadImage(sampleChoiceOption.getImages().get(0), boxImageView, -1);
                                }
                                break;
                            }
                            case BOX: {
                                titleTextView.setText("You've Selected");
                                if(sampleChoiceOption.getImages() != null && sampleChoiceOption.getImages().size() > 0) {
                                    ImageUtils.loadImage(sampleChoiceOption.getImages().get(0), boxImageView, -1);
                                }
                                break;
                            }
                            case KIT: {
                                titleTextView.setText("You've Selected");
                                if(sampleChoiceOption.getImages() != null && sampleChoiceOption.getImages().size() > 0) {
                                    ImageUtils.loadImage(sampleChoiceOption.getImages().get(0), boxImageView, -1);
                                }
                                break;
                            }
                            case SWAP_FOR_POINTS: {
                                titleTextView.setText("You've Swapped for Points");
                                if(sampleChoiceOption.getImages() != null && sampleChoiceOption.getImages().size() > 0) {
                                    ImageUtils.loadImage(sampleChoiceOption.getImages().get(0), boxImageView, -1);
                                }
                                break;
                            }
                            case NONE: {
                                titleTextView.setText("You've Selected!");
                                if(sampleChoiceOption.getImages() != null && sampleChoiceOption.getImages().size() > 0) {
                                    ImageUtils.loadImage(sampleChoiceOption.getImages().get(0), boxImageView, -1);
                                }
                                break;
                            }
                        }
                    }
                } else if (extraOptIn != null || extraOptOut != null) {
                    // The subtitle is built from whichever options resolve, joined by ", " only
                    // when both do; only an opt-out gives "Skip one: <title>".
                    String extraText = "";
                    titleTextView.setText("You've Selected");
                    BoxFactorOption extraOptInOption = null;
                    BoxFactorOption extraOptOutOption = null;
                    if(extraOptIn != null) {
                        extraOptInOption = BoxFactorController.getOption(extraOptIn.getBoxFactorOptionId());
                    }
                    if(extraOptInOption != null) {
                        extraText += "Pick one: " + extraOptInOption.getTitle();
                    }
                    if(extraOptOut != null) {
                        extraOptOutOption = BoxFactorController.getOption(extraOptOut.getBoxFactorOptionId());
                    }

                    if(extraOptOutOption != null) {
                        extraText += (extraText.length() != 0 ? ", " : "") + "Skip one: " + extraOptOutOption.getTitle();
                    }
                    subtitleTextView.setText(extraText);
                }
            } else if((displayBox.isNextMonthsBox() && status == 4) || !displayBox.getIsVisible()) {
                //its pending result
                titleTextView.setText(String.format(getResources().getString(R.string.box_gallery_header_prepping_box), title));
                subtitleTextView.setText(String.format(getResources().getString(R.string.box_gallery_header_stay_tuned), title));
                // With a choice, the subtitle falls back to "Stay tuned for your selection" when
                // its option is missing and is otherwise rewritten per option type.
                if(choice != null) {
                    subtitleTextView.setText("Stay tuned for your selection");
                    BoxFactorOption sampleChoiceOption = BoxFactorController.getOption(choice.getBoxFactorOptionId());
                    if(sampleChoiceOption != null) {
                        subtitleTextView.setText(sampleChoiceOption.getTitle());
                        switch (sampleChoiceOption.getOptionType()) {
                            case PRODUCT: {
                                subtitleTextView.setText("Your selected choice + 4 personalized samples");
                                break;
                            }
                            case BOX: {
                                subtitleTextView.setText("You're getting The Featured Box");
                                break;
                            }
                            case KIT: {
                                // A KIT option with a null or empty title falls back to the
                                // generic needs-based wording.
                                if(sampleChoiceOption.getTitle() != null && sampleChoiceOption.getTitle().length() > 0) {
                                    subtitleTextView.setText("You're getting " + sampleChoiceOption.getTitle());
                                } else {
                                    subtitleTextView.setText("You're getting a Needs Based Box");
                                }
                                break;
                            }
                            case SWAP_FOR_POINTS: {
                                titleTextView.setText("We’re Prepping Your Points");
                                subtitleTextView.setText("");
                                break;
                            }
                            case NONE: {
                                titleTextView.setText("We're Prepping Your Selection");
                                subtitleTextView.setText("Stay tuned for your " + title + " selection");
                                if(sampleChoiceOption.getImages() != null && sampleChoiceOption.getImages().size() > 0) {
                                    ImageUtils.loadImage(sampleChoiceOption.getImages().get(0), boxImageView, -1);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // Without a sample choice both texts are replaced, even when opt-in or opt-out
                    // choices exist.
                    titleTextView.setText("We Are Prepping Your " + title + " Box");
                    subtitleTextView.setText("");
                }
            } else {
                // The cached history is searched for this box's shipment; with no history or no
                // shipment, shippedType stays null and the date-based texts below apply.
                Integer boxIdentifier = displayBox.getIdentifier();
                History history = BoxHistoryCache.history;
                Shipment shipment = history != null ?
                        history.getShipment(boxIdentifier) :
                        null;
                BoxFactorOption.BoxFactorOptionType shippedType = (shipment == null) ? null : shipment.getSampleChoiceType();
                // Only a points swap or a NONE-type choice gets the shipment texts; other types
                // and null go on to the date checks.
                if(shippedType == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS || shippedType == BoxFactorOption.BoxFactorOptionType.NONE) {
                    switch (shippedType) {
                        case SWAP_FOR_POINTS: {
                            titleTextView.setText("Your Points Are Ready");
                            subtitleTextView.setText("");
                            break;
                        }
                        case NONE: {
                            titleTextView.setText("Your Selection Is Ready");
                            subtitleTextView.setText("Reveal or track your " + title + " selection!");
                            // For a NONE choice the large size of the item's first product image
                            // replaces the box art; an item with no product or no images keeps it.
                            Item sampleChoiceItem = shipment.getSampleChoice();
                            if(sampleChoiceItem != null && sampleChoiceItem.getProduct() != null && sampleChoiceItem.getProduct().getImages().size() > 0) {
                                ProductImage productImage = sampleChoiceItem.getProduct().getImages().get(0);
                                BBXImage image = productImage.getImage(ProductImage.Size.LARGE, null);
                                ImageUtils.loadImage(image, boxImageView, -1);
                            }
                            break;
                        }
                    }
                } else {
                    Date shippingDate = displayBox.getShippingDate();
                    // Elapsed days come from integer division and truncate: 10.9 days counts as 10
                    // and fails the > 10 test, so the review prompt starts after 11 full days.
                    // Both a date and a non-empty date string are required.
                    if (shippingDate != null && displayBox.getShippingDateString() != null && displayBox.getShippingDateString().length() > 0 && (((new Date().getTime() - shippingDate.getTime()) / (1000 * 60 * 60 * 24 /*milliseconds-seconds-minutes-hours*/)) > 10 /*days*/)) {
                        titleTextView.setText(String.format(getResources().getString(R.string.box_gallery_header_review_samples), title));
                        subtitleTextView.setText(getResources().getString(R.string.box_gallery_header_share_your_feedback));
                    } else if (displayBox.getIsShipped() && displayBox.getIsVisible()) {
                        titleTextView.setText(getResources().getString(R.string.box_gallery_header_box_on_its_way));
                        subtitleTextView.setText(String.format(getResources().getString(R.string.box_gallery_header_reveal_box_or_track), title));
                    } else {
                        titleTextView.setText(getResources().getString(R.string.box_gallery_header_box_coming_soon));
                        subtitleTextView.setText(String.format(getResources().getString(R.string.box_gallery_header_box_on_its_way_soon), title));
                    }
                }
            }
        }

        // Final sizes depend only on text length and replace the 20 and 14 set at the start:
        // titles over 27 characters get 16, subtitles over 65 get 12. This also runs when no box
        // was chosen, resizing the previous texts.
        if(titleTextView != null) {
            if(titleTextView.getText().length() > 27) {
                titleTextView.setTextSize(16f);
            } else {
                titleTextView.setTextSize(18f);
            }
        }
        if(subtitleTextView != null) {
            if(subtitleTextView.getText().length() > 65) {
                subtitleTextView.setTextSize(12f);
            } else {
                subtitleTextView.setTextSize(16f);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Runs on every attach: looks up each child by id, sets the default labels, replays any
        // parked boxes and installs the stored listeners, in that order.
        super.onAttachedToWindow();

        // The casts assume these ids map to these widget types; the clear and edit views must
        // exist, as they are used below without null checks.
        productImageView = (ImageView)findViewById(R.id.product_image_view);
        boxImageView = (SimpleDraweeView)findViewById(R.id.box_image_view);
        titleTextView = (TextView)findViewById(R.id.title_text_view);
        subtitleTextView = (TextView)findViewById(R.id.subtitle_text_view);
        overlayButton = (Button)findViewById(R.id.overlay_button);

        clearTextView = (TextView)findViewById(R.id.clear_text_view);
        clearButton = (Button)findViewById(R.id.clear_button);
        editTextView = (TextView)findViewById(R.id.edit_text_view);
        editButton = (Button)findViewById(R.id.edit_button);

        addOnsContainerView = findViewById(R.id.add_ons_container_view);
        addOnsImageView = (ImageView)findViewById(R.id.add_ons_image_view);
        addOnsEditTextView = (BBXTextView) findViewById(R.id.add_ons_edit_text_view);
        addOnsExtraTextView = (BBXTextView)findViewById(R.id.add_ons_add_extra);
        addOnsCountTextView = (BBXTextView)findViewById(R.id.add_ons_count_text_view);
        addOnsRightArrow = findViewById(R.id.add_ons_right_arrow);
        addOnsOverlayButton = (Button)findViewById(R.id.add_ons_overlay);

        customizationContainerView = findViewById(R.id.customization_container_view);

        clearTextView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        editTextView.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        // Edit and Remove get an underline across the whole word; bindBoxes builds the add-ons
        // Edit label the same way.
        SpannableString editString = new SpannableString("Edit");
        editString.setSpan(new UnderlineSpan(), 0, editString.length(), 0);
        editTextView.setText(editString);
        SpannableString removeString = new SpannableString("Remove");
        removeString.setSpan(new UnderlineSpan(), 0, removeString.length(), 0);
        clearTextView.setText(removeString);

        // Replay comes after the lookups so titleTextView is set and bindBoxes draws instead of
        // parking the input again; clearing it stops a later attach from rebinding old data.
        if(pendingCategories != null) {
            bindBoxes(pendingCategories);
            pendingCategories = null;
        }

        // Re-applies the stored listeners so any set before attach reach the buttons just found.
        setEditChoicesListener(editChoicesListener);
        setClearChoicesListener(clearChoicesListener);
        setTriggerCtaListener(triggerCtaListener);
        setTriggerAddOnsListener(triggerAddOnsListener);
    }

    /**
     * Each setter stores the listener and attaches it at once if its button is already found;
     * otherwise onAttachedToWindow attaches it. Passing null removes the button's listener.
     */
    public void setClearChoicesListener(OnClickListener clearChoicesListener) {
        this.clearChoicesListener = clearChoicesListener;
        if(clearButton != null) {
            clearButton.setOnClickListener(clearChoicesListener);
        }
    }

    public void setEditChoicesListener(OnClickListener editChoicesListener) {
        this.editChoicesListener = editChoicesListener;
        if(editButton != null) {
            editButton.setOnClickListener(editChoicesListener);
        }
    }

    /**
     * Targets the add-ons overlay; if the layout has none, the listener is only stored.
     */
    public void setTriggerAddOnsListener(OnClickListener triggerAddOnsListener) {
        this.triggerAddOnsListener = triggerAddOnsListener;
        if(addOnsOverlayButton != null) {
            addOnsOverlayButton.setOnClickListener(triggerAddOnsListener);
        }
    }

    /**
     * Targets the overlay CTA of the default card; bindBoxes hides it when a count or a current
     * choice is shown, leaving Edit and Remove to take the taps.
     */
    public void setTriggerCtaListener(OnClickListener onClickListener) {
        this.triggerCtaListener = onClickListener;
        if(overlayButton != null) {
            overlayButton.setOnClickListener(onClickListener);
        }
    }

}
