/*
 * Builds the account dashboard's summary card: greeting, subscription status, box count, email,
 * card on file and default address. Child views are looked up in onAttachedToWindow, which then
 * calls bindData, loadUserImage and the three listener setters in that order. Until the view is
 * attached, every view field is null and the setters only store the listener. The two static
 * helpers read the session user and the cached boxes to produce strings that bindData puts on
 * screen. The address line is filled later, by the callback of an asynchronous address-book load.
 */
package com.calvitec.calvitec.views.account.dashboard;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;
import com.calvitec.calvitec.models.user.BBXUserSubscription;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;

import animation.ThemeColors;

import app.api.BoxRepository;
import app.api.ConfigManager;
import app.api.PaymentProfileManager;

import java.util.ArrayList;


import retrofit2.Response;

public class DashboardSummaryView extends RelativeLayout {

    /**
     * User shown by bindData; it is filled from UserSession on the first bind if still null and
     * reused after that.
     */
    public BBXUser user;

    public View userImageButton;
    public ImageView userImage;

    public BBXTextView welcomeText;

    public LinearLayout subscriberSummaryContainer;
    public BBXTextView subscriberSinceText;
    public View middleDot;
    public BBXTextView numBoxesText;

    public LinearLayout emailSection;
    public BBXTextView emailText;

    public LinearLayout creditCardSection;
    public BBXTextView cardNumberText;
    public BBXButton updateCardButton;

    public RelativeLayout addressSection;
    public BBXTextView addressText;

    /**
     * Listeners are kept so that ones set before attachment can be applied once the views exist;
     * bindData may clear the credit-card and address ones.
     */
    public View.OnClickListener addressListener;
    public View.OnClickListener creditCardListener;
    public View.OnClickListener userImageListener;

    /**
     * Returns the upper-cased box-count label, or null when there is no session user, the user is
     * not an active subscriber, or the cached box list is missing or empty. bindData treats null
     * as hide the count and its dot. Example: three cached boxes format R.string.x_boxes with "3".
     */
    public static String getBoxCountText(final Resources resources) {
        BBXUser user = UserSession.getUser(); // may be null?

        if(user==null) {
            return null;
        } else if(user.isActiveSubscriber()) {
            ArrayList<BBXBox> boxes = BoxRepository.getCachedBoxes();

            if(boxes!=null && boxes.size()>0) {
                return String.format(resources.getString(R.string.x_boxes), String.valueOf(boxes.size())).toUpperCase();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Picks one upper-cased status line. No user or never subscribed gives no_active_subscription,
     * and subscribed but inactive gives subscription_cancelled. An active non-gift subscriber
     * outside Spain gets the subscriber-since date. Any other active user gets the description of
     * one chosen active subscription, or active_subscriber when no subscription is flagged active.
     */
    public static String getSubscriptionStatusText(final Resources resources) {
        BBXUser user = UserSession.getUser(); // may be null?

        if(user==null) {
            return resources.getString(R.string.no_active_subscription).toUpperCase();
        } else if(user.hasSubscribed()) {
            if(user.isActiveSubscriber()) {
                if(user.hasActiveNonGiftSubscription() && !Region.isSpain()) {
                    return String.format(resources.getString(R.string.subscriber_since_xdate), user.getSubscriberSinceString()).toUpperCase();
                } else {
                    //differentiate between rebillable subscriptions and gift subscriptions
                    BBXUserSubscription currentSubscription = null;
                    // Among active subscriptions, a REBILLABLE always replaces the current pick, a
                    // GIFT replaces anything but a REBILLABLE, and any other type is taken only if
                    // nothing is picked yet. Example: active [GIFT, REBILLABLE, other] goes GIFT,
                    // then REBILLABLE, then stays REBILLABLE; [other, GIFT] ends on GIFT. With
                    // several of the same type, the last one in the list wins.
                    for(BBXUserSubscription sub : user.getSubscriptions()) {
                        if(sub.getIsActive()) {
                            if(sub.getType()== BBXUserSubscription.SubscriptionType.REBILLABLE ||
                                    (sub.getType()== BBXUserSubscription.SubscriptionType.GIFT && (currentSubscription==null || currentSubscription.getType()!= BBXUserSubscription.SubscriptionType.REBILLABLE))) {

                                //want to display the rebillable subscription first, then a gift subscription if that exists.  Otherwise any subscription
                                currentSubscription = sub; //will overwrite any existing
                            } else if(currentSubscription==null) { //if rebillable or gift aren't there, take the one we have
                                currentSubscription = sub;
                            }
                        }
                    }
                    if(currentSubscription!=null) {
                        return String.format(resources.getString(R.string.subscription_type), currentSubscription.getDescription()).toUpperCase();
                    } else {
                        return resources.getString(R.string.active_subscriber).toUpperCase();
                    }
                }
            } else {
               return resources.getString(R.string.subscription_cancelled).toUpperCase();
            }
        } else {
            return resources.getString(R.string.no_active_subscription).toUpperCase();
        }
    }

    public DashboardSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Falls back to the empty string when no resources are available, so format calls on the
     * result still get a non-null template.
     */
    public final String getStringOrEmpty(int resId) {
        String str = "";
        if(getResources()!=null) {
            str = getResources().getString(resId);
        }
        return str;
    }


    /**
     * Does nothing before onAttachedToWindow has found userImage. Otherwise it loads the stored
     * profile image, crops it to a circle and shows it, or shows the default drawable when the
     * result is null.
     */
    public void loadUserImage() {

        if(userImage!=null) {
            Bitmap userImageBitmap = ImageUtils.toCircleBitmap(ImageUtils.loadProfileImage(getContext(), false));
            if(userImageBitmap==null) {
                userImage.setImageResource(R.drawable.default_user);
            } else {
                userImage.setImageBitmap(userImageBitmap);
            }
        }
    }

    /**
     * Fills every summary section from session, config and cache. It needs onAttachedToWindow to
     * have looked up the views, and it returns without touching anything when no user is available
     * or userImage is still null.
     */
    public final void bindData() {

        if(user==null) {
            user = UserSession.getUser();
        }

        if(user==null) {
            return;
        }

        if(userImage==null) {
            return;
        }

        // This local shadows the field for the rest of the method: the card-update checks below
        // read the session user afresh, while the greeting and email use this.user.
        BBXUser user = UserSession.getUser();
        BBXConfig config = ConfigManager.getConfig();

        userImage.setVisibility(View.VISIBLE);
        // Falls back to "There" when the first name is null.
        welcomeText.setText(String.format(getStringOrEmpty(R.string.greeting_string_no_comma), (this.user.getFirstName()==null)?"There":this.user.getFirstName()));


        subscriberSummaryContainer.setVisibility(View.VISIBLE);

        final String boxCountText = getBoxCountText(getResources());

        subscriberSinceText.setText(getSubscriptionStatusText(getResources()));

        middleDot.setVisibility((boxCountText==null)?View.GONE:View.VISIBLE);
        numBoxesText.setVisibility((boxCountText==null)?View.GONE:View.VISIBLE);
        numBoxesText.setText((boxCountText==null)?"":boxCountText);

        emailSection.setVisibility(View.VISIBLE);
        emailText.setText((this.user.getEmail()==null)?"Email":this.user.getEmail()); // TODO: need defaults?


        creditCardSection.setVisibility(View.VISIBLE);



        // Uses the in-memory profiles first and reads the cached copy only when those are null.
        PaymentProfileCollection paymentProfiles = PaymentProfileManager.paymentProfiles;

        if(paymentProfiles==null) {
            paymentProfiles = PaymentProfileManager.readCachedPaymentProfiles(UserSession.getContext());
        }

        // With no card on file, the section either invites the user to add one (when config allows
        // creating cards) or is hidden entirely.
        if(paymentProfiles==null || paymentProfiles.getPaymentProfiles()==null || paymentProfiles.getPaymentProfiles().size()==0) {
            if(ConfigManager.getConfig() != null && ConfigManager.getConfig().getAllowsCreateCreditCard()) {
                cardNumberText.setText(getStringOrEmpty(R.string.add_a_credit_card));
            } else {
                creditCardSection.setVisibility(View.GONE);
            }
        } else {
            // Without an updatable breakage, or when config forbids updating, the card section and
            // update button lose their click handler. This also clears the stored listener, so the
            // setter that onAttachedToWindow calls after bindData reapplies null.
            if(user==null || !user.getHasUpdatableBreakage() || config==null || !config.getAllowsUpdateCreditCard()) {
                setCreditCardListener(null);
            }

            // Only the first profile's last four digits are shown.
            cardNumberText.setText("**** **** **** "+paymentProfiles.getPaymentProfiles().get(0).getCcLast4());
        }

        // The same condition that keeps the card listener decides the update button and text
        // colour: red text and a visible button when an update is possible, dark gray otherwise.
        if(user!=null && user.getHasUpdatableBreakage() && config!=null && config.getAllowsUpdateCreditCard()) {
            updateCardButton.setVisibility(View.VISIBLE);
            updateCardButton.setText(getStringOrEmpty(R.string.update_all_caps).toUpperCase());
            cardNumberText.setTextColor(ThemeColors.getRedColor());
        } else {
            updateCardButton.setVisibility(View.GONE);
            cardNumberText.setTextColor(ThemeColors.getDarkGrayColor());
        }


        addressSection.setVisibility(View.VISIBLE);

        // The address line keeps its previous text until the load reports back; a failure or an
        // empty book then shows the add-an-address prompt.
        AddressBookHolder.loadAddressBook(new ApiCallback() {
            @Override
            public void success(Object o, Response response) {
                BBXUserAddressBook addressBook = (BBXUserAddressBook) o;
                // A non-empty book shows the default address and removes the address tap handler,
                // clearing the stored listener as well.
                if(addressBook!=null && addressBook.getAddresses().size()>0) {
                    addressText.setText(addressBook.getDefaultAddress().prettyPrintAddress(true));
                    setAddressListener(null);
                } else {
                    addressText.setText(getStringOrEmpty(R.string.add_an_address));
                }
            }

            @Override
            public void failure(ApiError error) {
                addressText.setText(getStringOrEmpty(R.string.add_an_address));
            }
        });
    }

    /**
     * Looks up all child views and tints the status and count text with the accent colour. It then
     * binds the data and image before applying the stored listeners, so a listener cleared
     * synchronously by bindData stays cleared.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        RelativeLayout settingsButton = (RelativeLayout) findViewById(R.id.settings_button);
        ImageView settingsImage = (ImageView) findViewById(R.id.settings_image);

        userImage = (ImageView) findViewById(R.id.user_image);
        userImageButton = findViewById(R.id.user_image_button);

        welcomeText = (BBXTextView) findViewById(R.id.user_welcome);

        subscriberSummaryContainer = (LinearLayout) findViewById(R.id.subscriber_summary_container);
        subscriberSinceText = (BBXTextView) findViewById(R.id.subscriber_since_text);
        middleDot = findViewById(R.id.middle_dot);
        numBoxesText = (BBXTextView) findViewById(R.id.num_boxes_text);

        emailSection = (LinearLayout) findViewById(R.id.email_section);
        emailText = (BBXTextView) findViewById(R.id.email_text);

        creditCardSection = (LinearLayout) findViewById(R.id.credit_card_section);
        cardNumberText = (BBXTextView) findViewById(R.id.card_number_text);
        updateCardButton = (BBXButton) findViewById(R.id.update_card_button);

        addressSection = (RelativeLayout) findViewById(R.id.address_section);
        addressText = (BBXTextView) findViewById(R.id.address_text);

        subscriberSinceText.setTextColor(ThemeColors.getAccentColor());
        numBoxesText.setTextColor(ThemeColors.getAccentColor());


        bindData();
        loadUserImage();

        setAddressListener(addressListener);
        setCreditCardListener(creditCardListener);
        setUserImageListener(userImageListener);
    }

    /**
     * Each setter stores the listener and, once the target view exists, makes it clickable and
     * attaches the listener; a null listener leaves the view clickable with no handler.
     */
    public void setAddressListener(View.OnClickListener addressListener) {
        this.addressListener = addressListener;
        if(addressSection!=null) {
            addressSection.setClickable(true);
            addressSection.setOnClickListener(addressListener);
        }
    }

    /**
     * The same listener serves both the whole card section and the update button.
     */
    public void setCreditCardListener(View.OnClickListener creditCardListener) {
        this.creditCardListener = creditCardListener;
        if(creditCardSection!=null) {
            creditCardSection.setClickable(true);
            creditCardSection.setOnClickListener(creditCardListener);
        }
        if(updateCardButton!=null) {
            updateCardButton.setClickable(true);
            updateCardButton.setOnClickListener(creditCardListener);
        }
    }

    public void setUserImageListener(View.OnClickListener userImageListener) {
        this.userImageListener = userImageListener;
        if(userImageButton!=null) {
            userImageButton.setClickable(true);
            userImageButton.setOnClickListener(this.userImageListener);
        }
    }
}
