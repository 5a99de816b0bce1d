/*
 * Builds the form for sending a subscription as a gift by email: recipient email, gift message,
 * the gifter's name and email, and a choice of when the recipient is notified. The gifter fields
 * are filled in from the signed-in user when there is one. The two timing rows act as a radio pair
 * through the shared selectedOption field and their check images. Tapping Add to Cart hides the
 * keyboard, copies every field plus productId and selectedOption into a BBXGiftSubscription, and
 * checks three of them. If they pass, it posts the gift to the shop API behind a loading screen;
 * success replaces the shared cart in CartManager and leaves the screen, and failure shows an
 * error modal.
 */
package ixlanix;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.subscriptions.BBXGiftSubscription;
import com.calvitec.calvitec.models.user.BBXUser;

import java.util.ArrayList;
import java.util.Date;

import app.api.CartManager;
import app.helpers.ChallengeLauncher;
import app.ui.BaseFragment;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class IxlaNixEmailFragment extends BaseFragment {
    public RelativeLayout rootLayout;

    public EditText emailEditText;
    public EditText fromNameEditText;
    public EditText fromEmailEditText;

    public LinearLayout whenBoxShipsLayout;
    public ImageView whenBoxShipsCheck;
    public LinearLayout afterBoxArrivesLayout;
    public ImageView afterBoxArrivesCheck;

    // 1 = when the box ships, 2 = after the box arrives
    public Integer selectedOption;

    public Button addToCartButton;

    // the gift subscription product that is added to the cart
    public Integer productId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, as onCreateView expects; the
        // returned root is attached by the fragment framework, and it also supplies the window
        // token that hideKeyboard uses.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_gift_subs_email, container, false);

        // set up email edit text
        emailEditText = (EditText) rootLayout.findViewById(R.id.email_edit_text);
        emailEditText.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

        // set up gift message edit text
        final EditText giftMessageEditText = (EditText) rootLayout.findViewById(R.id.gift_message_edit_text);
        giftMessageEditText.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

        // set up from name / email edit text views
        fromNameEditText = (EditText) rootLayout.findViewById(R.id.from_name);
        fromEmailEditText = (EditText) rootLayout.findViewById(R.id.from_email);

        BBXUser user = UserSession.getUser();
        // Prefill happens only when a user session exists; otherwise both fields keep the layout's
        // contents, and the user must type them because validation requires the gifter name and
        // email.
        if (user != null) {
            fromNameEditText.setText(user.getFirstName());
            fromEmailEditText.setText(user.getEmail());
        }

        // set up box ship timing options
        whenBoxShipsLayout = (LinearLayout) rootLayout.findViewById(R.id.when_box_ships_layout);
        whenBoxShipsLayout.setClickable(true);
        whenBoxShipsCheck = (ImageView) rootLayout.findViewById(R.id.when_box_ships_check);
        // Both check images get the same drawable: the men's circle when
        // ChallengeLauncher.isCurrentMen() is true, otherwise the women's circle. The negated test
        // on the other row yields the same pick.
        whenBoxShipsCheck.setImageResource((ChallengeLauncher.isCurrentMen()) ? R.drawable.man_headline_circle : R.drawable.woman_headline_circle);

        afterBoxArrivesLayout = (LinearLayout) rootLayout.findViewById(R.id.after_box_arrives_layout);
        afterBoxArrivesLayout.setClickable(true);
        afterBoxArrivesCheck = (ImageView) rootLayout.findViewById(R.id.after_box_arrives_check);
        afterBoxArrivesCheck.setImageResource((!ChallengeLauncher.isCurrentMen()) ? R.drawable.woman_headline_circle : R.drawable.man_headline_circle);

        // Option 1 starts selected. Only the after-arrival check is hidden here, so the when-ships
        // check shows with whatever visibility the layout gives it.
        selectedOption = 1;
        afterBoxArrivesCheck.setVisibility(View.GONE);

        whenBoxShipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing. Otherwise the field and
                // both check visibilities change together, so one check shows at a time. equals
                // compares the Integer by value, not by boxed identity.
                if (!selectedOption.equals(1)) {
                    selectedOption = 1;
                    afterBoxArrivesCheck.setVisibility(View.GONE);
                    whenBoxShipsCheck.setVisibility(View.VISIBLE);
                }
            }
        });

        afterBoxArrivesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the first row: store 2, show this row's check and hide the other.
                if (!selectedOption.equals(2)) {
                    selectedOption = 2;
                    afterBoxArrivesCheck.setVisibility(View.VISIBLE);
                    whenBoxShipsCheck.setVisibility(View.GONE);
                }
            }
        });

        // set up the "Add to Cart" button
        addToCartButton = (Button) rootLayout.findViewById(R.id.add_to_cart_button);
        addToCartButton.setClickable(true);
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before validation, so the keyboard goes away even when the form is
                // rejected.
                hideKeyboard();

                BBXGiftSubscription gift = new BBXGiftSubscription();
                // productId is never assigned in this class; whatever it holds when the button is
                // tapped, including null, becomes the gift's identifier.
                gift.setIdentifier(productId);
                gift.setRecipientEmail(emailEditText.getText().toString());
                gift.setMessage(giftMessageEditText.getText().toString());
                gift.setGifterFirstName(fromNameEditText.getText().toString());
                gift.setGifterEmail(fromEmailEditText.getText().toString());
                // Always 1 or 2 here, since onCreateView sets 1 and the two row listeners store
                // only 1 or 2.
                gift.setNotificationOptionId(selectedOption);
                // Only recipient email, gifter email and gifter first name are checked; the gift
                // message is sent as typed.
                ArrayList<String> errors = gift.validate(new BBXGiftSubscription.Validation[]{
                        BBXGiftSubscription.Validation.RECIPIENT_EMAIL,
                        BBXGiftSubscription.Validation.GIFTER_EMAIL,
                        BBXGiftSubscription.Validation.GIFTER_FIRST_NAME}, getResources(), new ArrayList<Date>());
                // Any non-null result stops the add: its messages are joined with newlines into
                // one alert, and no request is sent.
                if (errors != null) {
                    showAlert(getStringSafe(R.string.general_error_title), TextUtils.join("\n", errors));
                    return;
                }

                // The loading screen appears only after validation passes and stays up until one
                // of the two callbacks dismisses it.
                getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));
                ApiFactory.createShopApi().addGiftSubscriptionToCart(gift).enqueue(new ApiCallback<BBXCart>() {
                    @Override
                    public void success(BBXCart cart, Response response) {
                        // The server's cart replaces the one held by the CartManager singleton,
                        // and cartChanged is raised before listeners are notified, so they see the
                        // new cart and the flag together.
                        CartManager.getInstance().cart = cart;
                        CartManager.cartChanged = true;
                        CartManager.notifyCartUpdated(CartManager.getInstance());
                        // The cart update above runs even when no navigation activity is
                        // available; only closing the loading modal and going back are skipped.
                        if (getNavigationActivity() != null) {
                            getNavigationActivity().dismissModal("modal.screen.loading");
                            // Going back closes this form once the gift is in the cart.
                            getNavigationActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void failure(ApiError error) {
                        if (getNavigationActivity() != null) {
                            getNavigationActivity().dismissModal("modal.screen.loading");
                        }
                        // The error modal is shown whether or not the navigation activity was
                        // found, with getMainActivity() as its host.
                        ChallengeLauncher.showErrorModalResources(getMainActivity(),
                                R.string.product_add_error_title, R.string.product_add_error_body, null);
                    }
                });
            }
        });

        return rootLayout;
    }

    /**
     * Hide the keyboard.
     */
    @Override
    public void hideKeyboard() {
        // Uses the root layout's window token, so the keyboard is hidden for whichever field in
        // this form holds focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        // After the base resume, the host activity is cast to NavigationActivity to refresh its
        // notification dot, so this fragment must be hosted by one or the cast throws.
        super.onResume();
        ((NavigationActivity) getActivity()).refreshNotificationDot();
    }

}
