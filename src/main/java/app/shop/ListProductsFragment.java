/*
 * Shows the products of one saved list in a list view, under a header with the title, item count,
 * share control and options control. onCreate gets the list in one of two ways: it looks the list
 * up by listId through ListState.loadLists, or it uses a list that was already set. It then fills
 * the items array and builds a ProductAdapter over it. onResume refills that same array in place,
 * so the adapter sees the list's current items. bindViews wires the header from the list field,
 * and the options control inserts rename and delete buttons below baseButtonsLayout. saveTitle
 * leaves rename mode, updates the cached lists and sends the rename request, while rows are filled
 * by the static bindProductView, which attaches RemoveProductListener and the add-to-cart
 * listener.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.lists.BBXList;
import com.calvitec.calvitec.models.lists.BBXListCollection;
import com.calvitec.calvitec.models.lists.BBXListItem;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.RatingView;
import com.facebook.drawee.view.SimpleDraweeView;

import animation.ThemeColors;
import app.api.ListState;
import app.api.RemoveListCallback;
import app.api.RenameListCallback;
import app.helpers.ChallengeLauncher;
import app.ui.BaseActivity;
import retrofit2.Response;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends BaseActivity, from which it inherits the fragment-style calls it uses: getView, isAdded,
 * setListAdapter, getListView and getNavigationActivity.
 */
public class ListProductsFragment extends BaseActivity {

    /**
     * Bundle key for the list id, so onCreate can look the list up again after the screen is
     * recreated.
     */
    private static final String ARG_LIST_ID = "list.product.fragment.list.id";

    /**
     * Null until a caller sets it or it is resolved from listId; bindViews and onResume skip their
     * work while it is null.
     */
    public BBXList list;
    /**
     * The adapter's backing array. Once the adapter exists the array is cleared and refilled in
     * place, not replaced, so notifyDataSetChanged shows the new rows; RemoveProductListener also
     * deletes rows from it directly.
     */
    public ArrayList<BBXListItem> items;
    public ProductAdapter adapter;
    public EditText titleEdit;
    public TextView itemCountView;
    public Button renameButton;
    public Button deleteButton;
    public LinearLayout contentLayout;
    public RelativeLayout baseButtonsLayout;
    /**
     * Used to resolve list when list is null, and restored from saved state. While it is non-null,
     * bindViews does not navigate back for a missing list, because the lookup may still be
     * pending.
     */
    public Integer listId;
    /**
     * Kept so each bindViews call can detach the previous watcher before adding a new one; without
     * that, repeated binds would stack watchers and each newline would save several times.
     */
    private TextWatcher titleWatcher;

    /**
     * Rows whose product is not loaded yet show the product id as placeholder text until the fetch
     * returns.
     */
    public class ProductAdapter extends ArrayAdapter<BBXListItem> {
        public ProductAdapter(ArrayList<BBXListItem> items) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(getHostActivity(), 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is, so every field set below must be set on every
            // bind.
            View view = convertView;
            if (convertView == null) {
                view = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_list_product, null);
            }
            final BBXListItem item = getItem(position);
            final TextView titleView = (TextView) view.findViewById(R.id.title_text_view);
            // The id text doubles as a marker that the callback checks before binding.
            if (item.getProduct() == null) {
                titleView.setText(item.getProductId().toString());
                final View itemView = view;
                // Load the product and bind it only if the row still shows the same product
                item.getProduct(new ApiCallback() {
                    @Override
                    public void success(Object o, Response response) {
                        Product product = (Product) o;
                        // By the time the fetch finishes, a recycled row may show a different
                        // item. For example, a row first bound to id 42 and then reused for id 57
                        // shows "57", so a late result for 42 is dropped; a row already bound to a
                        // loaded product shows its title and also fails the check.
                        if (titleView.getText().equals(String.valueOf(product.getProductId()))) {
                            bindProductView(ListProductsFragment.this, product, itemView);
                        }
                    }

                    @Override
                    public void failure(ApiError error) {}
                });
            } else {
                bindProductView(ListProductsFragment.this, item.getProduct(), view);
            }

            return view;
        }
    }

    /**
     * Fills one row from the product: image, price, title, rating, review count, remove listener
     * and cart button. The fragment is passed in for string lookups and listeners. An
     * IllegalStateException from any step is caught and printed, so the row can stay partly
     * filled.
     */
    public static void bindProductView(ListProductsFragment listFragment, Product product, View itemView) {
        try {
            ImageUtils.loadImage(product.getPrimaryImage(), (SimpleDraweeView) itemView.findViewById(com.facebook.R.id.image), R.drawable.product_placeholder);
            ((TextView) itemView.findViewById(R.id.price_text_view)).setText(FormatUtils.formatPrice(product.getPrice()));
            ((TextView) itemView.findViewById(R.id.title_text_view)).setText(product.getTitle());
            // A product with no reviews shows 0.0 whatever its stored rating; with 3 reviews its
            // own rating is shown.
            String rating = "0.0";
            if (product.getReviewCount() > 0) {
                rating = String.valueOf(product.getRating());
            }
            ((RatingView) itemView.findViewById(R.id.stars_layout)).setRating(rating);
            ((TextView) itemView.findViewById(R.id.review_count)).setText(NumberFormat.getIntegerInstance().format(product.getReviewCount()) + " " + listFragment.getStringSafe(R.string.reviews_capitalized));

            // Rebound on every bind because recycled rows would otherwise keep the previous
            // product's listener.
            itemView.findViewById(R.id.remove_from_list_button).setOnClickListener(new RemoveProductListener(listFragment, product));

            Button addProductToCartButton = (Button) itemView.findViewById(R.id.add_product_to_cart_button);
            // Reset to visible first, because a recycled row may have been set to GONE by an
            // earlier product that had another availability.
            addProductToCartButton.setVisibility(View.VISIBLE);

            // AVAILABLE gets an enabled add-to-cart button. WAITLIST gets a disabled out-of-stock
            // button with its listener cleared. Any other availability hides the button.
            if (product.getCartAvailability() == Product.Availability.AVAILABLE) {
                addProductToCartButton.setText(listFragment.getResources().getString(R.string.add_to_cart_all_caps));
                addProductToCartButton.setEnabled(true);
                addProductToCartButton.setOnClickListener(new AddToCartClickListener(listFragment, product));
            } else if (product.getCartAvailability() == Product.Availability.WAITLIST) {
                addProductToCartButton.setText(listFragment.getResources().getString(R.string.out_of_stock_all_caps));
                addProductToCartButton.setEnabled(false);
                addProductToCartButton.setOnClickListener(null);
            } else {
                addProductToCartButton.setVisibility(View.GONE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved id is restored only when no list object is already present.
        if (savedInstanceState != null && list == null) {
            listId = savedInstanceState.getInt(ARG_LIST_ID);
        }

        // A failed load, a missing list, or an IllegalArgumentException while loading products all
        // lead back to the previous screen.
        if (list == null && listId != null) {
            ListState.loadLists(new ApiCallback() {
                @Override
                public void success(Object o, Response response) {
                    BBXListCollection listCollection = (BBXListCollection) o;
                    list = listCollection.getList(listId);
                    if (list == null) {
                        if (getNavigationActivity() != null) {
                            getNavigationActivity().onBackPressed();
                        }
                        return;
                    }

                    try {
                        // Products are loaded before the items are copied into the adapter's
                        // array.
                        list.loadAllProducts();
                        items = new ArrayList<>();
                        items.addAll(list.getItems());
                        adapter = new ProductAdapter(items);
                        setListAdapter(adapter);

                        // An empty list wires the start-adding button so the user has a path into
                        // the shop.
                        if (items.size() == 0) {
                            setupStartAddingButton();
                        }
                        // bindViews(null) falls back to getView(), so the header is bound here
                        // only if the view already exists; otherwise onCreateView binds it.
                        bindViews(null);
                    } catch (IllegalArgumentException ex) {
                        if (getNavigationActivity() != null) {
                            getNavigationActivity().onBackPressed();
                        }
                    }
                }

                @Override
                public void failure(ApiError error) {
                    if (getNavigationActivity() != null) {
                        getNavigationActivity().onBackPressed();
                    }
                }
            });
        } else {
            // Use the product list that we already have
            if (list != null) {
                items = new ArrayList<>();
                items.addAll(list.getItems());
                adapter = new ProductAdapter(items);
                setListAdapter(adapter);
            } else if (getNavigationActivity() != null) {
                getNavigationActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a LinearLayout, since later code inserts and removes buttons among its
        // children by index.
        View view = inflater.inflate(R.layout.fragment_list_products, container, false);
        contentLayout = (LinearLayout) view;
        bindViews(view);
        return view;
    }

    @Override
    public void onListItemClick (ListView l, View v, int position, long id) {
        // Opens the product by id. The toolbar title is set only if the product is already loaded,
        // because an unloaded row has no title to show.
        BBXListItem listItem = ((ProductAdapter) getListAdapter()).getItem(position);
        if (listItem != null && listItem.getProductId() != null) {
            getNavigationActivity().pushFragment(ProductFragment.newInstanceById(listItem.getProductId(), false));

            if (listItem.getProduct() != null) {
                getNavigationActivity().setToolbarTitle(listItem.getProduct().getTitle());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNavigationActivity().refreshToolbar();
        if (list != null) {
            // Creates the array, and the adapter if none is set, only when onCreate has not done
            // so; an existing adapter is kept and is refreshed below.
            if (items == null) {
                items = new ArrayList<>();
                items.addAll(list.getItems());

                if (getListAdapter() == null) {
                    adapter = new ProductAdapter(items);
                    setListAdapter(adapter);
                }
            }

            // Refilling the same array keeps the adapter and RemoveProductListener pointing at one
            // shared list of rows.
            list.loadAllProducts();
            items.clear();
            items.addAll(list.getItems());
            bindViews(null);
            ((ProductAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers listId and falls back to the list's own id; if both are null nothing is saved,
        // and after recreation onCreate navigates back.
        if (listId != null) {
            outState.putInt(ARG_LIST_ID, listId);
        } else if (list != null) {
            outState.putInt(ARG_LIST_ID, list.getListId());
        }
    }

    /**
     * The start-adding button may be missing from the layout, hence the null check.
     */
    public final void setupStartAddingButton() {
        Button startAddingButton = ((Button) contentLayout.findViewById(R.id.start_adding_button));
        if (startAddingButton != null) {
            startAddingButton.setTextColor(ThemeColors.getAccentColor());
            startAddingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBXUser user = UserSession.getUser();
                    // Vertical 2 is chosen only for a user subscribed to the men's vertical and
                    // not to the women's. Every other case, including no signed-in user, opens
                    // vertical 1.
                    if (user != null && user.hasSubscribedToMensVertical() && !user.hasSubscribedToWomensVertical()) {
                        getNavigationActivity().pushFragment(ShopFragment.createWithVerticalId(2));
                    } else {
                        getNavigationActivity().pushFragment(ShopFragment.createWithVerticalId(1));
                    }
                }
            });
        }
    }

    /**
     * Binds the header controls. With no view it does nothing. With no list it navigates back, but
     * only while the fragment is added and no list is being loaded by id.
     */
    public final void bindViews(View v) {
        if (v == null) {
            v = getView();
        }

        if (v == null) {
            return;
        }

        if (list == null) {
            if (isAdded() && listId == null) {
                getNavigationActivity().onBackPressed();
            }
            return;
        }

        // From here on list is non-null.
        v.findViewById(R.id.top_header_section).setBackgroundColor(ThemeColors.getAccentColor());
        titleEdit = (EditText) v.findViewById(R.id.list_title_text_view);
        // Detaches the watcher from the earlier bind before a new one is added.
        if (titleWatcher != null) {
            titleEdit.removeTextChangedListener(titleWatcher);
        }
        titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // A newline acts as submit: pressing enter inserts "\n", which calls saveTitle.
                // saveTitle strips the newline and sets the text again, which re-enters this
                // watcher but finds no newline.
                String text = titleEdit.getText().toString();
                if (text.contains("\n") ) {
                    ListProductsFragment.saveTitle(ListProductsFragment.this, text);
                }
            }
        };
        titleEdit.addTextChangedListener(titleWatcher);
        // The title is shown read-only until rename mode enables the field.
        titleEdit.setText(list.getTitle());
        titleEdit.setEnabled(false);
        itemCountView = (TextView) v.findViewById(R.id.item_count_text_view);
        // Exactly 1 uses the singular format; 0 and 2 or more use the plural.
        if (list.getItems().size() == 1) {
            itemCountView.setText(String.format(getStringSafe(R.string.number_product_capitalized), list.getItems().size()));
        } else {
            itemCountView.setText(String.format(getStringSafe(R.string.number_products_capitalized), list.getItems().size()));
        }

        setupStartAddingButton();

        // A list is read-only only when it is both system and locked. A system list that is not
        // locked stays editable but gets no rename button, and a locked user list gets no delete
        // button.
        boolean listEditable = !(list.isSystem() && list.isLocked());
        baseButtonsLayout = (RelativeLayout) v.findViewById(R.id.base_buttons_layout);
        // Only one of the two button areas stays in the layout. baseButtonsLayout keeps its
        // reference even after removal, so rename mode can add it back later.
        if (!listEditable) {
            contentLayout.removeView(baseButtonsLayout);
        } else {
            contentLayout.removeView(v.findViewById(R.id.share_only_view));
        }

        // Picks whichever share control was left in the layout by the step above.
        View shareView = v.findViewById(!listEditable ? R.id.share_only_view : R.id.share_view);
        if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (list != null) {
                        HashMap<String, String> properties = new HashMap<>();
                        // The share event is logged before the list is checked for a title and
                        // link.
                        properties.put("listname", list.getTitle() != null ? list.getTitle() : "None");

                        EventTracker.logLocalyticsEvent(R.string.localytics_event_user_list_shared, "shared", "lists", properties);
                    }
                    if (list == null) {
                        showAlertWithTitle(R.string.general_error_title, "Something seems to be awry with your list and we are unable to share it");
                    } else if (list.getTitle() == null || list.getLinkPath() == null) {
                        showAlertWithTitle(R.string.general_error_title, "Something seems to be awry with your list and we are unable to share it");
                    } else {
                        // The shared text combines the list title with the site URL joined to the
                        // list's link path.
                        String shareText = String.format(getStringSafe(R.string.share_list), list.getTitle(), Region.getSiteUrl() + list.getLinkPath());

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, list.getTitle());
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }

                }
            });
        }

        if (listEditable) {
            View optionsView = v.findViewById(R.id.options_view);
            optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormatUtils.FontFace font = FormatUtils.FontFace.BROWN_BOLD;
                    // The options control toggles. With no extra buttons present, it creates and
                    // inserts them; otherwise it removes both, clears the fields and makes the
                    // title read-only again.
                    if (renameButton == null && deleteButton == null) {
                        // Add rename and delete buttons
                        float density = getResources().getDisplayMetrics().density;
                        // 40 dp is converted to pixels; for example, a density of 2.0 gives 80 px.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(40 * density));
                        if (!list.isSystem()) {
                            renameButton = new Button(getContext());
                            renameButton.setPadding(0, 0, 0, Math.round(2 * density));
                            renameButton.setLayoutParams(layoutParams);
                            renameButton.setText(getStringSafe(R.string.rename_list_capitalized));
                            renameButton.setTypeface(FormatUtils.getTypeface(font));
                            renameButton.setTextSize(13);
                            renameButton.setAllCaps(false);
                            renameButton.setTextColor(ThemeColors.getDarkGrayColor());
                            renameButton.setBackgroundColor(ThemeColors.getLightGrayColor());
                            renameButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The rename button doubles as the save button, and its
                                    // current label decides which of the two actions runs.
                                    if (renameButton.getText().equals(getStringSafe(R.string.save_capitalized))) {
                                        saveTitle(ListProductsFragment.this, titleEdit.getText().toString());
                                    } else {
                                        // Entering rename mode disables the product list and
                                        // removes the base buttons and the delete button, so only
                                        // the Save button remains.
                                        getListView().setEnabled(false);
                                        contentLayout.removeView(baseButtonsLayout);
                                        contentLayout.removeView(deleteButton);
                                        deleteButton = null;
                                        renameButton.setText(getStringSafe(R.string.save_capitalized));
                                        Handler handler = new Handler();
                                        // After 200 ms the title is enabled and focused, the
                                        // cursor is moved to the end, and the soft keyboard is
                                        // requested.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                titleEdit.setEnabled(true);
                                                titleEdit.requestFocus();
                                                titleEdit.setSelection(titleEdit.getText().length());
                                                InputMethodManager inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                inputMethodManager.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
                                            }
                                        }, 200);
                                    }
                                }
                            });
                        }

                        if (!list.isLocked()) {
                            deleteButton = new Button(getContext());
                            deleteButton.setPadding(0, 0, 0, Math.round(2 * density));
                            // The same params object is shared with renameButton, so this 1 dp top
                            // margin applies to both buttons.
                            layoutParams.setMargins(0, Math.round(1 * density), 0, 0);
                            deleteButton.setLayoutParams(layoutParams);
                            deleteButton.setText(getStringSafe(R.string.delete_capitalized));
                            deleteButton.setTypeface(FormatUtils.getTypeface(font));
                            deleteButton.setTextSize(13);
                            deleteButton.setAllCaps(false);
                            deleteButton.setTextColor(ThemeColors.getDarkGrayColor());
                            deleteButton.setBackgroundColor(ThemeColors.getLightGrayColor());
                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The list and its id are captured at click time, so the
                                    // callback uses them even if the field changes later.
                                    final BBXList deletedList = list;
                                    final int listId = list.getListId();

                                    ApiCallback callback = new ApiCallback() {
                                        @Override
                                        public void success(Object o, Response response) {
                                            BBXListCollection collect = (BBXListCollection) o;

                                            if (deletedList != null) {
                                                HashMap<String, String> properties = new HashMap<>();
                                                properties.put("listname", deletedList.getTitle() != null ? deletedList.getTitle() : "None");

                                                EventTracker.logLocalyticsEvent(R.string.localytics_event_user_list_removed, "removed", "lists", properties);
                                            }

                                            // After a successful delete the screen closes, because
                                            // the list no longer exists.
                                            getNavigationActivity().onBackPressed();
                                        }

                                        @Override
                                        public void failure(ApiError error) {
                                            ChallengeLauncher.showErrorModalResources(
                                                    getMainActivity(),
                                                    R.string.general_error_title,
                                                    R.string.load_error_body,
                                                    null);
                                        }
                                    };

                                    // RemoveListCallback receives the list id together with the
                                    // callback above.
                                    ApiFactory.createUserApi().removeList(listId).enqueue(new RemoveListCallback(listId, callback));
                                }
                            });
                        }

                        // The new buttons go right after baseButtonsLayout, rename first and then
                        // delete. For example, with the base buttons at index 2, rename lands at 3
                        // and delete at 4. If the base buttons are not a child, nothing is
                        // inserted, although the fields stay set.
                        int childIndex = -1;
                        for (int x = 0; x < contentLayout.getChildCount(); x++) {
                            if (contentLayout.getChildAt(x) == baseButtonsLayout) {
                                childIndex = x;
                            }
                        }
                        if (childIndex >= 0) {
                            if (renameButton != null) {
                                contentLayout.addView(renameButton, childIndex + 1);
                                childIndex += 1;
                            }
                            if (deleteButton != null) {
                                contentLayout.addView(deleteButton, childIndex + 1);
                            }
                        }
                    } else {
                        if (renameButton != null) {
                            contentLayout.removeView(renameButton);
                        }
                        if (deleteButton != null) {
                            contentLayout.removeView(deleteButton);
                        }
                        renameButton = null;
                        deleteButton = null;
                        titleEdit.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Strips newlines from the title and writes the result back into titleEdit. An empty result
     * ends here and leaves rename mode open. A non-empty result sends a rename if the title
     * changed, then restores the base buttons and leaves rename mode.
     */
    public static void saveTitle(ListProductsFragment listFragment, String title) {
        title = title.replaceAll("\n", "");
        // This setText re-enters the title watcher, but the text now has no newline.
        listFragment.titleEdit.setText(title);

        if (title.length() > 0) {
            // An unchanged title skips the cache update, the request and the event.
            if (!listFragment.titleEdit.getText().toString().equals(listFragment.list.getTitle())) {
                String newTitle = listFragment.titleEdit.getText().toString();
                int listId = listFragment.list.getListId();

                // Reflect change locally first
                BBXListCollection listCollection = ListState.lists;
                // Every cached list with this id gets the new title before the request completes.
                if (listCollection != null) {
                    for (BBXList listLoop : listCollection.getLists()) {
                        if (listLoop.getListId().equals(listId)) {
                            listLoop.setTitle(newTitle);
                        }
                    }
                }
                BBXCallback<Object> callback = new RenameListCallback(listId, newTitle);
                // RenameListCallback is created with the list id and the new title, and is given a
                // retry count of 3.
                callback.setRetryCount(3);
                ApiFactory.createUserApi().renameList(listId, newTitle).enqueue(callback);

                if (listFragment.list != null) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("listname", listFragment.list.getTitle() != null ? listFragment.list.getTitle() : "None");

                    EventTracker.logLocalyticsEvent(R.string.localytics_event_user_list_renamed, "renamed", "lists", properties);
                }
            }

            // The base buttons are put back at the rename button's index, taking its place. The
            // delete button was already removed when rename mode began.
            int childIndex = -1;
            for (int x = 0; x < listFragment.contentLayout.getChildCount(); x++) {
                if (listFragment.contentLayout.getChildAt(x) == listFragment.renameButton) {
                    childIndex = x;
                }
            }
            if (childIndex >= 0) {
                listFragment.contentLayout.addView(listFragment.baseButtonsLayout, childIndex);
            }
            listFragment.getListView().setEnabled(true);
            listFragment.contentLayout.removeView(listFragment.renameButton);
            listFragment.renameButton = null;
            listFragment.titleEdit.setEnabled(false);
        }
    }
}
