/*
 * Shows a slide-up sheet that lets the user toggle one product's membership in each of their
 * lists, or create a new list. The backing ArrayList keeps a null placeholder at index 0 for the
 * create row. onCreate appends the user's lists after it once ListState.loadLists returns, and
 * ListCreatedRunnable inserts new lists at index 1. Tapping a list row adds or removes the product
 * through ListState, logs the change, pulses the checkmark and closes the modal when the pulse
 * ends. ListAdapter picks the row layout from whether the item is null.
 */
package app.modal;

import network.ApiError;

import network.ApiCallback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.api.ListState;
import app.helpers.ChallengeLauncher;
import app.ui.ActionActivity;
import validation.IdValidator;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.lists.BBXList;
import com.calvitec.calvitec.models.lists.BBXListCollection;
import com.calvitec.calvitec.views.BBXImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Modal fragment offering to add product to list.
 * <br/><br/>
 * Use {@link #create(int, String, Drawable, boolean)} to instantiate.
 */
public class AddToListFragment extends ActionActivity {

  public static final int NO_ID = 0;

  /**
   * Boxed so onCreate can tell an unset id (null) from one set by create. It is unboxed into an
   * int in onListItemClick, getView and onSaveInstanceState, so it must be set before any of them
   * run.
   */
  public Integer productId;
  public String productName;
  public Drawable productImage;
  public ArrayList<BBXList> lists;
  public ListAdapter listAdapter;
  public boolean isFromPdp;

  public View dialogView, alphaView;

  /**
   * Creates a new AddToListFragment based on a productId, product name, and a product image.
   * @param productId Integer containing the id of the product that will be added to lists.
   * @param productName String containing the title of the product that will be added to lists.
   * @param productImage Drawable containing the image of the product that will be added to lists.
   * @param isFromPdp boolean indicating whether the product is from the PDP
   * @return an AddToListFragment
   */
  public static AddToListFragment create(int productId, String productName, Drawable productImage, boolean isFromPdp) {
    // Fields are assigned directly on the new instance. Only the product id is carried across
    // recreation, through onSaveInstanceState and onCreate.
    AddToListFragment addToListFragment = new AddToListFragment();
    addToListFragment.productId = productId;
    addToListFragment.productImage = productImage;
    addToListFragment.productName = productName;
    addToListFragment.isFromPdp = isFromPdp;
    return addToListFragment;
  }

  @Override
  public void animateOut(Runnable onAnimationEnd) {
    // Runs the inherited pending action, if there is one, before the exit animation starts.
    if (pendingAction != null) {
      pendingAction.run();
    }
    // Slides the dialog down by the container height over 300 ms, the reverse of the entry slide
    // in onCreateView. The backdrop fades from 0.4 to 0 alpha in 200 ms, and onAnimationEnd fires
    // with the slide.
    AnimationHelper.translate(dialogView, (float) 0, (float) 0, (float) 0, (float) getNavigationActivity().mainContainer.getHeight(), 300, onAnimationEnd);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.4f, 0f, null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Restores the id only when create did not already set it, which is the case after the
    // fragment was recreated from saved state.
    if ((savedInstanceState != null) && (productId == null)) {
      productId = savedInstanceState.getInt("modal.add.to.list.product.id");
    }

    // Index 0 holds null, so the adapter renders the create-list row first and loaded lists follow
    // it.
    lists = new ArrayList<BBXList>();
    lists.add(null);

    listAdapter = new ListAdapter(lists);
    setListAdapter(listAdapter);

    ListState.loadLists(new ApiCallback() {
      @Override
      public void failure(ApiError error) {
        ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
      }

      @Override
      public void success(Object value, retrofit2.Response response) {
        BBXListCollection collection = (BBXListCollection) value;
        // Appends after the placeholder, so the create row stays first. The adapter is backed by
        // this same ArrayList, so notifyDataSetChanged is enough to show the new rows.
        AddToListFragment.this.lists.addAll(collection.getLists());
        listAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_add_to_list, container, false);

    view.findViewById(R.id.header).setBackgroundColor(ThemeColors.getAccentColor());

    // Falls back to the placeholder drawable when create was given no image.
    if (productImage != null) {
      ((ImageView)view.findViewById(R.id.product_image)).setImageDrawable(productImage);
    } else {
      ((ImageView)view.findViewById(R.id.product_image)).setImageResource(R.drawable.product_placeholder);
    }

    // The close icon and its helper view both close this modal with the same key.
    view.findViewById(com.facebook.R.id.cancel_button).setClickable(true);
    view.findViewById(com.facebook.R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
        @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.list.add");
      }
    });
    view.findViewById(R.id.cancel_button_helper).setClickable(true);
    view.findViewById(R.id.cancel_button_helper).setOnClickListener(new View.OnClickListener() {
        @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.list.add");
      }
    });

    dialogView = view.findViewById(R.id.dialog);
    // Starts the dialog one container height below its place and slides it to 0 over 300 ms, while
    // the backdrop fades in to 0.4 alpha over 200 ms.
    AnimationHelper.translate(dialogView, (float) 0, (float) 0, (float) getNavigationActivity().mainContainer.getHeight(), (float) 0, 300, null);

    alphaView = view.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.4f, null);
    return view;
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    // Passed to the pulse animations below, so the modal closes only after the checkmark animation
    // ends.
    final Runnable onAnimationEnd = new Runnable() {
      @Override
      public void run() {
        getNavigationActivity().hideModal("modal.list.add");
      }
    };

    BBXList list = ((ListAdapter) getListAdapter()).getItem(position);
    // The null placeholder is the create row, whose own button handles creation, so tapping the
    // row itself does nothing.
    if (list == null) {
      return;
    }

    int listId = list.getListId();
    int optionId = productId;

    // While ListState has no lists loaded, the product counts as not in the list and the tap adds
    // it.
    if (ListState.lists == null ? false : ListState.lists.isInList(listId, optionId)) {
      // Removing: the checkmark is redrawn with its fifth flag false, the same flag getView fills
      // from isInList. It is then pulsed with every scale at 1f for 500 ms before the modal
      // closes.
      ListState.removeFromList(list.getListId(), productId, "product");
      EventTracker.logProductRemovedFromList(productId, productName, list, this.isFromPdp);

      ((BBXImageView)view.findViewById(R.id.checkmark_view)).setCheckmark(R.drawable.lists_add_to_list_check, Gravity.CENTER, 13, true, false, ThemeColors.getAccentColor());
      AnimationHelper.pulse(view.findViewById(R.id.checkmark_view), 1f, 1f, 1f, 1f, 500, onAnimationEnd);
    } else {
      // Adding goes through ListState.addToList with the same "product" type tag used for removal.
      ListState.addToList(list.getListId(), productId, "product");

      // Asks EventTracker for the last visited source among these names; a null result is reported
      // as "N/A".
      String source = EventTracker.findLastVisitedSource(Arrays.asList(new String[]{"box", "shop_vertical",
          "discover", "lists", "search", "order", "addon_grid"}));
      // The analytics event is sent only for an id that IdValidator accepts. A missing product
      // name or list title is sent as "None".
      if (IdValidator.isValid(productId)) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("id", String.valueOf(productId));
        attributes.put("name", productName == null ? "None" : productName);
        attributes.put("listname", list.getTitle() != null ? list.getTitle() : "None");
        attributes.put("source", source == null ? "N/A" : source);
        attributes.put("is_from_pdp", this.isFromPdp ? "true" : "false");
        EventTracker.logLocalyticsEvent(R.string.localytics_event_product_added_to_list, "added",
            "list_product", attributes);
      }

      ((BBXImageView)view.findViewById(R.id.checkmark_view)).setCheckmark(R.drawable.lists_add_to_list_check, Gravity.CENTER, 13, true, true, ThemeColors.getAccentColor());
      // The checkmark is redrawn checked and pulses from 1 to 1.1 scale over 800 ms before the
      // modal closes.
      AnimationHelper.pulse(view.findViewById(R.id.checkmark_view), 1f, 1.1f, 1f, 1.1f, 800, onAnimationEnd);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    getNavigationActivity().refreshNotificationDot();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Written under the key that onCreate reads back when productId is still null.
    savedInstanceState.putInt("modal.add.to.list.product.id", productId);
  }

  /*
   *  Adapter views for each entry.
   */

  public class ListAdapter extends ArrayAdapter<BBXList> {

    /**
     * Backed by the fragment's own lists ArrayList, so the fragment changes that list and then
     * calls notifyDataSetChanged. The resource argument is 0 because getView inflates its own
     * layouts.
     */
    public ListAdapter(ArrayList<BBXList> lists) {
      super(AddToListFragment.this.getActivity(), 0, lists);
    }

    /**
     * Null items (the create row) get type 1 and lists get type 0. ListView recycles views per
     * type, so a recycled view handed to getView always has the layout of its row.
     * getViewTypeCount must stay 2 to cover both types.
     */
    @Override
    public int getItemViewType(int position) {
      BBXList list = getItem(position);
      if (list == null) {
        return 1;
      }
      return 0;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      boolean isCreate = (getItem(position) == null);

      // A non-null view is a recycled one of the same type, so it already has the right layout and
      // is only rebound.
      if (view == null) {
        if (!isCreate) {
          view = getActivity().getLayoutInflater().inflate(R.layout.list_item_list_add_entry, null);
        } else {
          view = getActivity().getLayoutInflater().inflate(R.layout.list_item_list_create, null);
        }
      }

      if (!isCreate) {
        BBXList list = getItem(position);
        if (list == null) {
          return view;
        }
        ((TextView)view.findViewById(R.id.title_text_view)).setText(list.getTitle());
        // The checkmark state is read from ListState each time the row is bound. Before any lists
        // are loaded, every row shows unchecked.
        int listId = list.getListId();
        int optionId = productId;
        ((BBXImageView)view.findViewById(R.id.checkmark_view)).setCheckmark(R.drawable.lists_add_to_list_check, Gravity.CENTER, 13, true, (ListState.lists != null ? ListState.lists.isInList(listId, optionId) : false), ThemeColors.getAccentColor());
      } else {
        final EditText nameEditText = (EditText)view.findViewById(R.id.new_title_text_view);
        final ViewGroup addButtonLayout = (ViewGroup)view.findViewById(R.id.add_button_layout);
        final ViewGroup removeButtonLayout = (ViewGroup)view.findViewById(R.id.remove_button_layout);
        final BBXImageView checkView = (BBXImageView)view.findViewById(R.id.add_button);

        // The clear button is visible only while the name field holds text, including text kept in
        // a recycled row.
        removeButtonLayout.setVisibility(nameEditText.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        // The tag marks a field that already has its text watcher, so rebinding a recycled create
        // row never attaches a second one.
        if (nameEditText.getTag(R.id.new_title_text_view) == null) {
          nameEditText.addTextChangedListener(new AddOptionClickListener(AddToListFragment.this, nameEditText, removeButtonLayout));
          nameEditText.setTag(R.id.new_title_text_view, Boolean.TRUE);
        }

        // Click listeners are rebuilt on every bind. setOnClickListener replaces the previous
        // listener, so duplicates never build up.
        final CreateListClickListener createListClickListener = new CreateListClickListener(AddToListFragment.this, nameEditText, checkView, removeButtonLayout);
        final ClearTextClickListener clearTextClickListener = new ClearTextClickListener(AddToListFragment.this, nameEditText, removeButtonLayout);

        addButtonLayout.setOnClickListener(createListClickListener);
        removeButtonLayout.setOnClickListener(clearTextClickListener);
      }
      return view;
    }
  }
}
