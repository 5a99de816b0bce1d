/*
 * Shows the signed-in user's boxes as a scrolling list grouped by vertical and year, plus modes
 * that list products grouped by box instead. Loading starts in two places: the constructor feeds a
 * BoxProductCollector with list state, review status and boxes, and onCreateView loads boxes and
 * shipments. populateIfReady does its work only once both boxesReady and reviewStatusReady are
 * set. groupBoxes turns the box list into boxSections, and rebuildList flattens the selected
 * section into ListItem rows with integer type codes that GalleryAdapter maps to layouts and
 * binds. Opening a box goes through createFragmentForBox, which picks the detail, add-on,
 * customization or history screen from the box's flags and factor states.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.room.EnumHelpers;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.general.AppNotification;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.general.Utils;
import com.calvitec.calvitec.models.product.BBXProductItem;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.RatingView;
import com.calvitec.calvitec.views.TopTabBarView;
import com.calvitec.calvitec.views.boxes.BoxCellView;
import com.calvitec.calvitec.views.boxes.BoxCollectionHeaderCardView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import animation.ThemeColors;
import app.api.BoxProductCollector;
import app.api.BoxRepository;
import app.api.BoxesLoadCallback;
import app.api.FeedbackStatusHolder;
import app.api.ListCollectionCallback;
import app.api.ListState;
import app.api.NotificationManager;
import app.api.ReviewStatusCallback;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import app.listeners.ScreenTitleProvider;
import app.shop.AuthenticatedWebViewFragment;
import app.ui.BaseActivity;

public class BoxCollectionFragment extends BaseActivity implements ScreenTitleProvider {

  /**
   * List adapter holding the flattened rows; rebuildList clears and refills it on every rebuild.
   */
  public GalleryAdapter adapter;
  /**
   * Every box last passed to groupBoxes or read from the repository cache, unfiltered; its size
   * decides whether the welcome panel shows.
   */
  public ArrayList<BBXBox> boxes;
  public BBXButton fillProfileButton;

  public View welcomeView;

  /**
   * Index into boxSections of the vertical being shown; rebuildList resets it to 0 when it is past
   * the end.
   */
  public int selectedIndex = 0;

  /**
   * One entry per vertical that has grouped boxes, vertical 1 before vertical 2; each entry holds
   * (year, boxes) tuples with years descending and boxes sorted newest month first.
   */
  public ArrayList<ArrayList<Tuple<Integer, ArrayList<BBXBox>>>> boxSections;

  /**
   * Set to true to make the next onResume reload factors instead of only rebuilding; onResume
   * clears it before reloading.
   */
  public boolean needsReload = false;
  /**
   * Both ready flags must be true before populateIfReady does anything.
   */
  public boolean boxesReady = false;
  public boolean reviewStatusReady = false;
  /**
   * Collector shared with the callbacks started in the constructor; its buildGroups supplies the
   * rows and counts for the product modes.
   */
  public BoxProductCollector boxGroups;
  /**
   * Vertical whose box the pending reveal should open; null lets the reveal search match any
   * vertical.
   */
  public Integer selectedVerticalId;
  /**
   * When set, the next rebuild that has sections opens the newest box that is visible or not next
   * month's, then clears it.
   */
  public boolean initialRevealPending;
  /**
   * When set, the next rebuild opens the newest box that is both visible and next month's; it is
   * cleared together with initialRevealPending.
   */
  public boolean nextMonthRevealPending;
  public View rootView;
  public TopTabBarView tabBar;
  public AuthenticatedWebViewFragment womenSelectFragment;
  /**
   * Passed to createFragmentForBox for the first box opened and then cleared, so only one opened
   * screen gets it.
   */
  public boolean revealOnNextOpen;

  /**
   * Read before the toggle animates: true animates the list open, false closes it, and
   * animateHeaderToggle then flips it.
   */
  public boolean isExpanded = true;
  public ListView modeSwitchList;
  public TextView modeLabel;
  public ImageView indicatorIcon;
  public View modeSwitchContainer;
  public ProgressBar loadingProgressBar;

  /**
   * The value also indexes the boxes_view_modes array, and a value v other than 0 asks the
   * collector for buildGroups(v - 1).
   */
  public int viewMode = 0; // 0 shows the boxes, other values show the sample groups

  /**
   * Marks the initial reveal pending, so the first rebuild that finds sections pushes a box screen
   * for the given vertical, or for any vertical when it is null.
   */
  public static BoxCollectionFragment newInstance(Integer vertical, boolean revealOnNextOpen) {
    BoxCollectionFragment fragment = new BoxCollectionFragment();
    fragment.selectedVerticalId = vertical;
    fragment.revealOnNextOpen = revealOnNextOpen;
    fragment.initialRevealPending = true;
    return fragment;
  }

  /**
   * Rebuilds the rows from the current boxes and sections without reloading anything.
   */
  @Override
  public void refresh() {
    rebuildList();
  }

  /**
   * Builds the collector before any view exists and starts three loads into it: list state,
   * product review status and the user's boxes, each through a callback that holds the collector.
   * loaded is set to true here, and updateModeLabel reads it to show the progress bar in product
   * modes.
   */
  public BoxCollectionFragment() {
    BoxProductCollector.Selector selector = new LoadListener();
    BoxProductCollector collector = new BoxProductCollector();
    collector.selector = selector;
    collector.loaded = true;
    ListState.loadLists(new ListCollectionCallback(collector));
    ApiFactory.createUserApi().getUserProductReviewStatus().enqueue(new ReviewStatusCallback(collector));
    ApiFactory.createUserApi().getBoxes().enqueue(new BoxesLoadCallback(collector));
    boxGroups = collector;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_box_collection, container, false);
    getNavigationActivity().addNavTitle(getStringSafe(R.string.boxes_all_caps));
    fillProfileButton = rootView.findViewById(R.id.fill_out_profile_button);
    welcomeView = rootView.findViewById(R.id.box_welcome);
    welcomeView.setBackgroundColor(Color.WHITE);
    // The welcome panel and profile button start hidden; rebuildList shows them once it knows how
    // many boxes there are.
    fillProfileButton.setVisibility(View.GONE);
    welcomeView.setVisibility(View.GONE);
    // The list starts empty and is filled by rebuildList.
    adapter = new GalleryAdapter(new ArrayList<>());
    setListAdapter(adapter);
    Handler handler = new Handler();
    // The loading indicator task runs 50 ms later on the handler of the thread that creates the
    // view.
    handler.postDelayed(new LoadingIndicatorTask(this), 50);
    BBXUser user = UserSession.getUser();
    // Boxes load here through BoxCollectionCallback, separately from the loads the constructor
    // started.
    BoxRepository.loadBoxes(user, getContext(), new BoxCollectionCallback(this));
    BoxFactorController.loadShipments(new ShipmentCallback2(this));
    return rootView;
  }

  /**
   * Creates the web view fragment at most once: it stays until something sets the field back to
   * null, as the successful reload in onResume does. It needs a signed-in user with an active
   * subscription and sample choice eligibility for vertical 1.
   */
  public final void ensureWomenSelectFragment() {
    BBXUser user = UserSession.getUser();
    if (womenSelectFragment == null && user != null && user.getIsActiveWomenSelectSubscriber() && BoxCollectionFragment.isSampleChoiceEligible(1)) {
      womenSelectFragment = AuthenticatedWebViewFragment.newInstance(EnumHelpers.getHelpUrl(2));
    }
  }

  // true when sample choice is in state 2 or 3 for vertical 1 and the user allows the membership experience
  public static boolean isSampleChoiceEligible(Integer vertical) {
    // Trace: vertical 2 or null returns false at once; vertical 1 with factor state 2 or 3 and a
    // user who allows the membership experience returns true; state 1 or 4 returns false. The
    // factor state is read for vertical 1 only.
    boolean isEligible = false;
    if (vertical != null && vertical == 1) {
      BBXUser user = UserSession.getUser();
      int factorState = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.SAMPLE_CHOICE, 1);
      if (user != null && user.allowsMembershipExperience()) {
        if (factorState == 3 || factorState == 2) {
          isEligible = true;
        }
      }
    }
    return isEligible;
  }

  // runs once both the boxes and the review status have arrived
  public static void populateIfReady(BoxCollectionFragment fragment) {
    // Does nothing unless both ready flags are set and the fragment still has a navigation
    // activity, so the code that sets the second flag has to call this again for the work to run.
    if (fragment.boxesReady && fragment.reviewStatusReady && fragment.getNavigationActivity() != null) {
      fragment.getNavigationActivity().dismissModal("modal.screen.loading");
      // Falls back to the repository cache when no box list was delivered.
      if (fragment.boxes == null) {
        fragment.boxes = BoxRepository.getCachedBoxes();
      }
      ArrayList<BBXBox> loadedBoxes = fragment.boxes;
      if (loadedBoxes != null) {
        fragment.groupBoxes(loadedBoxes);
        ArrayList<ArrayList<Tuple<Integer, ArrayList<BBXBox>>>> sections = fragment.boxSections;
        // With sections, the notification fetch is started and handed the fragment instead of
        // rebuilding here; without any the list is rebuilt at once.
        if (sections != null && sections.size() > 0) {
          NotificationManager.fetchNotification(new NotificationCallback(fragment));
        } else {
          fragment.rebuildList();
        }
        fragment.ensureWomenSelectFragment();
      } else {
        // No boxes at all, so the rebuild shows the welcome panel.
        fragment.rebuildList();
      }
    }
  }

  public static void dismissLoading(BoxCollectionFragment fragment) {
    if (fragment.getNavigationActivity() != null) {
      // Any exception from dismissing the modal is printed and swallowed, so a failed dismissal
      // does not stop the caller.
      try {
        fragment.getNavigationActivity().dismissModal("modal.screen.loading");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void animateHeaderToggle(BoxCollectionFragment fragment) {
    // Animates the mode list height from its current measured height to 200 dp when isExpanded is
    // true, or to 0 otherwise, over 250 ms; the listener applies each step. Example: the first
    // call after creation opens the list and shows the up arrow, then the flag turns false so the
    // next call closes it.
    ValueAnimator animator = ValueAnimator.ofInt(fragment.modeSwitchList.getMeasuredHeight(),
            fragment.isExpanded ? (int) Utils.convertDpToPixel(200.0F, fragment.getHostActivity()) : 0);
    animator.addUpdateListener(new HeightAnimatorUpdateListener(fragment));
    animator.setDuration(250L);
    animator.start();
    if (fragment.isExpanded) {
      fragment.indicatorIcon.setImageResource(R.drawable.grey_up_arrow);
    } else {
      fragment.indicatorIcon.setImageResource(R.drawable.grey_down_arrow);
    }
    // XOR with true flips the flag.
    fragment.isExpanded ^= true;
  }

  @Override
  public void onPause() {
    // Paired with addListener in onResume, so the controller does not reach this fragment while it
    // is paused.
    BoxFactorController.removeListener(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    getNavigationActivity().refreshNotificationDot();
    BoxFactorController.addListener(this);

    // The flag is cleared first so a later resume does not reload again. On success the list is
    // rebuilt and the women select fragment recreated from fresh factor state, while failure only
    // hides the spinner; both skip the work once the fragment has lost its navigation activity.
    if (needsReload) {
      needsReload = false;

      getNavigationActivity().showScreenLoading(getResources().getString(R.string.boxes_loading_subtitle));

      BoxFactorController.reloadFactors(new ApiCallback<Object>() {
        @Override
        public void success(Object response, retrofit2.Response response2) {
          if (getNavigationActivity() != null) {
            rebuildList();
            getNavigationActivity().dismissModal("modal.screen.loading");
            // Clearing the field lets ensureWomenSelectFragment recreate it, since it only builds
            // one when the field is null.
            womenSelectFragment = null;
            ensureWomenSelectFragment();
          }
        }

        @Override
        public void failure(ApiError error) {
          if (getNavigationActivity() != null) {
            getNavigationActivity().dismissModal("modal.screen.loading");
          }
        }
      });
    } else {
      // Without a pending reload the list is still rebuilt on each resume, picking up state
      // changed on other screens.
      rebuildList();
    }
  }


  /**
   * Keeps the full list in boxes but groups only boxes that getVisibleBoxes returns and that are
   * next month's or visible. Boxes are keyed by vertical, then year; a null year groups under 0
   * and a null vertical under 1. keyMap records each vertical's years so they can be sorted
   * without walking the map.
   */
  public final void groupBoxes(ArrayList<BBXBox> boxes) {
    this.boxes = boxes;
    ArrayList<BBXBox> visibleBoxes = BoxRepository.getVisibleBoxes(boxes);

    HashMap<Integer, HashMap<Integer, ArrayList<BBXBox>>> boxMap = new HashMap<>();
    HashMap<Integer, ArrayList<Integer>> keyMap = new HashMap<>();

    for (BBXBox box : visibleBoxes) {
      if (box.isNextMonthsBox() || box.getIsVisible()) {
        Integer year = box.getYear() != null ? box.getYear() : 0;
        Integer vertical = box.getVerticalIdentifier() != null ? box.getVerticalIdentifier() : 1;
        if (boxMap.get(vertical) == null) {
          boxMap.put(vertical, new HashMap<>());
          keyMap.put(vertical, new ArrayList<>());
        }

        if (boxMap.get(vertical).get(year) == null) {
          boxMap.get(vertical).put(year, new ArrayList<>());
          keyMap.get(vertical).add(year);
        }

        boxMap.get(vertical).get(year).add(box);
      }
    }

    boxSections = new ArrayList<>();
    // Only verticals 1 and 2 become sections, in that order, and boxes keyed to any other vertical
    // are dropped. Example: boxes for vertical 2 alone give one section, so index 0 then means
    // vertical 2.
    List<Integer> verticalList = Arrays.asList(1, 2);
    for (Integer vertical : verticalList) {
      if (boxMap.get(vertical) != null) {
        ArrayList<Integer> keys = keyMap.get(vertical);
        ArrayList<Tuple<Integer, ArrayList<BBXBox>>> sections = new ArrayList<>();
        // Sorting then reversing puts years newest first: keys 5, 9, 7 become 9, 7, 5.
        Collections.sort(keys);
        Collections.reverse(keys);
        Comparator<BBXBox> comparator = new Comparator<BBXBox>() {
          @Override
          public int compare(BBXBox box, BBXBox box2) {
            // Boxes with no month sort first, then months descending: months 3, null, 11 sort as
            // null, 11, 3. Month values are small, so the negated difference cannot overflow.
            if (box.getMonth() == null) {
              return box2.getMonth() == null ? 0 : -1;
            }
            if (box2.getMonth() == null) {
              return 1;
            }

            return -(box.getMonth() - box2.getMonth());
          }
        };

        for (Integer year : keys) {
          ArrayList<BBXBox> boxList = boxMap.get(vertical).get(year);
          Collections.sort(boxList, comparator);
          sections.add(new Tuple<>(year, boxList));
        }

        boxSections.add(sections);
      }
    }
  }


  /**
   * Row position equals the viewMode value it selects; the selected row gets the check icon and
   * accent text color. Resources are read in the constructor, so it must be built while the
   * fragment is attached.
   */
  public class ViewModeAdapter extends BaseAdapter {
    public String[] modes;
    public LayoutInflater inflater;

    public ViewModeAdapter() {
      this.modes = getResources().getStringArray(R.array.boxes_view_modes);
      this.inflater = LayoutInflater.from(getHostActivity());
    }

    @Override
    public int getCount() {
      return modes.length;
    }

    @Override
    public Object getItem(int position) {
      return modes[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
      View rowView = convertView;
      if (rowView == null) {
        rowView = inflater.inflate(R.layout.boxes_and_samples_filter_row, parent, false);
      }

      TextView titleText = rowView.findViewById(R.id.textView);
      ImageView selectedIcon = rowView.findViewById(R.id.selectedIcon);
      // Resource 0 clears the icon on rows that are not selected, which matters when a recycled
      // row still shows the check.
      selectedIcon.setImageResource(position == viewMode ? R.drawable.check_orange : 0);
      selectedIcon.setColorFilter(ThemeColors.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
      titleText.setText((modes[position]).toString());
      titleText.setTextColor(position == viewMode ? ThemeColors.getAccentColor() : getResources().getColor(R.color.grey_dark));
      return rowView;
    }
  }


  /**
   * Rebuilds every row from boxSections, so a change to boxes, selectedIndex or viewMode shows
   * only after this runs. If boxes were never set it reads the cache and groups it first.
   */
  public final void rebuildList() {
    if (adapter != null) {
      adapter.clear();
    }

    if (boxes == null) {
      boxes = BoxRepository.getCachedBoxes();
      if (boxes != null) {
        groupBoxes(boxes);
      }
    }

    // Before onCreateView has run there are no views, so only the clearing and grouping above take
    // effect.
    if (welcomeView == null) {
      return;
    }

    // The welcome panel shows when there are no boxes or at most two, counted over all boxes
    // including hidden ones; with one or two boxes it shows alongside the list.
    if (boxes == null || boxes.size() <= 2) {

      if (rootView != null) {
        welcomeView.setVisibility(View.VISIBLE);
        fillProfileButton.setVisibility(View.VISIBLE);

        BBXUser currentUser = UserSession.getUser();

        // "There" replaces the first name when no user is signed in, so the greeting format still
        // gets an argument.
        String userName = currentUser != null ? currentUser.getFirstName() : "There";
        ((TextView) welcomeView.findViewById(R.id.hello_text))
                .setText(String.format(getStringSafe(R.string.greeting_string), userName));

        if (Region.isUs() && currentUser != null && (!currentUser.isOrWasBetaSub() || currentUser.hasSubscribedToWomensVertical())) {

          ((TextView) welcomeView.findViewById(R.id.explanation_text_view))
                  .setText(String.format(getStringSafe(R.string.box_instruction_customization), ChallengeLauncher.isCurrentMen() ? "Grooming" : "Beauty"));
        } else {
          ((TextView) welcomeView.findViewById(R.id.explanation_text_view))
                  .setText(getStringSafe(R.string.box_instruction));
        }

        // The divider under the welcome text shows only when at least one box exists.
        if (this.boxes != null && this.boxes.size() != 0) {
          (welcomeView.findViewById(R.id.top_div)).setVisibility(View.VISIBLE);
        } else {
          (welcomeView.findViewById(R.id.top_div)).setVisibility(View.GONE);
        }

        fillProfileButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        fillProfileButton.setOnClickListener(new ProfileMenuClickListener(this));
      }
    } else {
      welcomeView.setVisibility(View.GONE);
      fillProfileButton.setVisibility(View.GONE);
    }

    if (boxSections != null && boxSections.size() != 0) {
      boolean verticalsExist = boxSections.size() > 1;

      // The type 1 row is added only when both verticals have sections.
      if (verticalsExist) {
        adapter.add(new ListItem(1));
      }

      // Sets the cached gender that later calls read: "women" when two sections exist and the
      // first is selected, otherwise the first box's vertical code, or the user's gender when
      // there are no boxes. This runs before selectedIndex is clamped below.
      if (boxSections.size() > 1) {
        if (selectedIndex == 0) {
          ChallengeLauncher.setCachedGender("women");
          fillProfileButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        }
      } else if (boxSections.size() > 0 && selectedIndex == 0) {
        if (boxes != null && boxes.size() > 0) {
          ChallengeLauncher.setCachedGender(ChallengeLauncher.normalizeGender(boxes.get(0).getVerticalCode()));
        } else {
          ChallengeLauncher.setCachedGender(ChallengeLauncher.currentUserGender());
        }
        fillProfileButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
      }

      // Example: selectedIndex 1, kept from a time with two sections, becomes 0 once only one
      // section remains.
      if (selectedIndex >= boxSections.size()) {
        selectedIndex = 0;
      }

      ArrayList<Tuple<Integer, ArrayList<BBXBox>>> sectionBoxes = boxSections.get(selectedIndex);
      // The header card row is type 3 when the add-on factor state is 3 and the user is in the
      // women vertical or has the lifestyle feature; otherwise it is type 2.
      boolean hasHeaderCard = BoxCollectionHeaderCardView.chooseDisplayBox(sectionBoxes) != null;
      if (hasHeaderCard) {
        int addedOnState = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.ADD_ON, ChallengeLauncher.getGenderCode());
        boolean shouldRenderAddons = addedOnState == 3;
        BBXUser currentUser = UserSession.getUser();

        if (shouldRenderAddons && (ChallengeLauncher.isCurrentWomen() || (currentUser != null && currentUser.hasLifestyleFeature()))) {
          adapter.add(new ListItem(3)); //header with add-ons
        } else {
          adapter.add(new ListItem(2)); //normal header
        }
      }
      // The mode switch row is added on each rebuild that has sections.
      adapter.add(new ListItem(8)); //boxes/samples mode switch

      // Without a header card, a single section gets an empty year title, whose divider getView
      // hides, and two sections get a spacer instead.
      if (!hasHeaderCard && boxSections.size() <= 1) {
        adapter.add(new ListItem(""));  //empty year title
      } else if (!hasHeaderCard) {
        adapter.add(new ListItem(4)); //spacer
      }

      // These are the same trimmed sections that updateModeLabel counts, so the label matches the
      // rows.
      ArrayList<Tuple<Integer, ArrayList<BBXBox>>> sections =
          BoxCollectionHeaderCardView.trimBoxesBeforeChosen(boxSections.get(selectedIndex));

      // Product modes: one date header (type 10) per box group, followed by one product row (type
      // 9) per product in that group.
      if (viewMode != 0) {
        List<BoxProductCollector.BoxGroup> boxGroupList = boxGroups.buildGroups(viewMode - 1);
        for (int idx = 0; idx < ((LinkedList<?>) boxGroupList).size(); ++idx) {
          BoxProductCollector.BoxGroup group =
              ((LinkedList<BoxProductCollector.BoxGroup>) boxGroupList).get(idx);
          adapter.add(new DateHeaderItem(10, group.box));
          List<BBXProductItem> products = group.products;
          for (int productIdx = 0; productIdx < products.size(); productIdx++) {
            BBXProductItem product = products.get(productIdx);
            ProductItem productItem = new ProductItem(9, product, group.box);
            adapter.add(productItem);
          }
        }
      } else {
        // Box mode: the first year section gets no title row, each later one a year title.
        boolean previousYears = false;
        for (Tuple<Integer, ArrayList<BBXBox>> tuple : sections) {
          ArrayList<BBXBox> rawBoxes = tuple.y;
          ArrayList<BBXBox> boxList = new ArrayList<>();
          for (BBXBox box : rawBoxes) {
            boxList.add(box);
          }
          Integer year = tuple.x;
          if (previousYears) {
            adapter.add(new ListItem(String.valueOf(year)));
          }
          // Rows hold three boxes: 7 boxes give (6 / 3) + 1 = 3 rows; 0 boxes give (-1 / 3) + 1 =
          // 1 row, since Java division truncates toward zero, and that row's three null cells are
          // hidden by bindBoxCell.
          int chunks = ((boxList.size() - 1) / 3) + 1;
          for (int chunkIndex = 0; chunkIndex < chunks; chunkIndex++) {
            ArrayAdapter<ListItem> adapter = this.adapter;
            int type = 6;
            // Only the first row of each year can be type 7: an unseen notification whose vertical
            // id equals selectedIndex + 1 sets it, and otherwise any of the first three boxes
            // whose feedback can be submitted does. All other rows are type 6.
            if (chunkIndex == 0) {
              AppNotification notification = NotificationManager.current;
              if (notification != null && notification.getVerticalId() != null && notification.getVerticalId().equals(selectedIndex + 1) && !notification.isSeen()) {
                type = 7;
              } else {
                for (int boxIdx = chunkIndex * 3; boxIdx < (chunkIndex + 1) * 3; ++boxIdx) {

                  if (boxList.size() > boxIdx) {
                    BBXBox box = boxList.get(boxIdx);
                    boolean active = FeedbackStatusHolder.getInstance().isBoxFeedbackSubmissible(box.getIdentifier());
                    if (active) {
                      type = 7;
                    }
                  }
                }
              }
            }
            // Cells past the end of the list stay null.
            BBXBox box1 = boxList.size() > chunkIndex * 3 ? boxList.get(chunkIndex * 3) : null;
            BBXBox box2 = boxList.size() > chunkIndex * 3 + 1 ? boxList.get((chunkIndex * 3) + 1) : null;
            BBXBox box3 = boxList.size() > chunkIndex * 3 + 2 ? boxList.get((chunkIndex * 3) + 2) : null;
            adapter.add(new ListItem(box1, box2, box3, type));
          }
          previousYears = true;
        }
      }


      BBXBox match = null;
      // With one section and no vertical chosen, the reveal targets the vertical of the first box
      // in boxes, or 1 when boxes is empty.
      if (selectedVerticalId == null && (boxSections != null && boxSections.size() == 1)) {
        selectedVerticalId = 1;
        if (boxes != null && boxes.size() > 0) {
          selectedVerticalId = boxes.get(0).getVerticalIdentifier();
        }
      }

      if (selectedVerticalId != null || (boxSections != null && boxSections.size() == 1)) {
        // The search runs over sections in their stored order, vertical 1 first, newest year and
        // month first, so the first match is the newest fitting box. The initial reveal accepts a
        // box that is visible or not next month's; the next month reveal needs both. A null
        // selectedVerticalId matches any vertical, and boxes with no vertical id never match.
        if (initialRevealPending || nextMonthRevealPending) {
          // pick the first box of the selected vertical that fits the pending reveal
          search:
          for (ArrayList<Tuple<Integer, ArrayList<BBXBox>>> boxSection : boxSections) {
            if (boxSection.size() > 0) {
              for (Tuple<Integer, ArrayList<BBXBox>> section : boxSection) {
                if (section.y != null) {
                  for (BBXBox box : section.y) {
                    if (box.getVerticalIdentifier() != null && (selectedVerticalId == null || box.getVerticalIdentifier().intValue() == selectedVerticalId.intValue())) {
                      if (initialRevealPending) {
                        if (box.getIsVisible() || !box.isNextMonthsBox()) {
                          match = box;
                          break search;
                        }
                      } else if (nextMonthRevealPending) {
                        if (box.getIsVisible() && box.isNextMonthsBox()) {
                          match = box;
                          break search;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }

        // revealOnNextOpen applies only to this one pushed screen.
        if (match != null) {
          getNavigationActivity().pushPrimaryFragment(createFragmentForBox(match, revealOnNextOpen));
          revealOnNextOpen = false;
        }
        // Both pending flags clear even when nothing matched, so a reveal is tried on one rebuild
        // only.
        initialRevealPending = nextMonthRevealPending = false;
      }

      // Runs only when sections exist; with none, the list relies on clear() above, which in
      // ArrayAdapter notifies unless notify-on-change was turned off.
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Chooses the screen for a tapped or revealed box. Example: a visible box that is not next
   * month's opens BoxDetailFragment; a next month's box with add-on state 3 and sample choice
   * state 1 opens AddOnsFragment; one in the next month cycle with overall factor state 2 and no
   * such add-on case opens CyleVanRootFragment; anything else opens ChargeHistoryFragment.
   */
  public static Fragment createFragmentForBox(BBXBox box, boolean revealOnOpen) {
    Fragment requestFragment;

    boolean normalBox = !box.isNextMonthsBox() && box.getIsVisible();
    if (normalBox) {
      // Both branches mark the box's reveal notification seen; only revealOnOpen sets
      // refreshPending.
      if (revealOnOpen) {
        BoxDetailFragment fragment = new BoxDetailFragment();
        fragment.box = box;
        fragment.refreshPending = true;
        NotificationManager.markNotificationSeen(box.getIdentifier(), box.getVerticalIdentifier(), AppNotification.AppNotificationType.BOX_REVEAL);
        requestFragment = fragment;
      } else {
        BoxDetailFragment fragment = new BoxDetailFragment();
        fragment.box = box;
        NotificationManager.markNotificationSeen(box.getIdentifier(), box.getVerticalIdentifier(), AppNotification.AppNotificationType.BOX_REVEAL);
        requestFragment = fragment;
      }
    } else {
      int factorState = BoxFactorController.getFactorState(null, box.getVerticalIdentifier());
      boolean addOnActive = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.ADD_ON, box.getVerticalIdentifier()) == 3;
      int sampleChoiceState = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.SAMPLE_CHOICE, box.getVerticalIdentifier());
      // Add-ons win over the customization screen when the add-on state is 3 and the sample choice
      // state is 1 or 4; the grid view is logged first.
      if (addOnActive && (sampleChoiceState == 1 || sampleChoiceState == 4)) {
        EventTracker.logAddOnGridViewed(box.getVerticalIdentifier(), "gallery_card_small");
        AddOnsFragment fragment = AddOnsFragment.newInstance(box.getVerticalIdentifier());
        requestFragment = fragment;
      } else {
        if (box.isBoxInNextMonthCycle() && factorState != 4 && factorState != 1) {
          Integer vertical = box.getVerticalIdentifier();
          CyleVanRootFragment fragment = new CyleVanRootFragment();
          // Resets the controller's static page index and records the active vertical before the
          // screen opens, as shared static state rather than fragment fields.
          BoxFactorController.pageIndex = 0;
          fragment.boxId = vertical;
          BoxFactorController.activeVerticalId = vertical;
          boolean sampleChoiceActive = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.SAMPLE_CHOICE, vertical) == 2;
          boolean addOnsActive = BoxFactorController.getFactors(BoxFactor.BoxFactorType.ADD_ON, vertical).size() > 0;

          // The screen opens on page 1 when sample choice state is 2 and add-on factors exist;
          // otherwise currentPage is not set here.
          if (sampleChoiceActive && addOnsActive) {
            fragment.currentPage = 1;
          }

          // With a sample choice state other than 2, the sample choice notification is marked seen
          // at once.
          if (!sampleChoiceActive) {
            NotificationManager.markNotificationSeen(null, vertical, AppNotification.AppNotificationType.SAMPLE_CHOICE);
          }

          String eventName;
          String event;
          Integer vertical2;
          String localyticsVertical;
          HashMap<String, String> attributes;
          boolean samplesExists = BoxFactorController.getFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, fragment.boxId).size() > 0;
          boolean addOnsExists = BoxFactorController.getFactors(BoxFactor.BoxFactorType.ADD_ON, fragment.boxId).size() > 0;
          boolean peekActive = BoxFactorController.getFactorState(BoxFactor.BoxFactorType.SAMPLE_CHOICE, fragment.boxId) == 2;

          // Logs at most one tab view: sneak peek or sample tab when sample factors exist and the
          // screen opens on page 0, otherwise the add-on tab when add-on factors exist. Example:
          // state 2 with both factor kinds opens page 1, so the add-on tab event is logged. A null
          // boxId counts as vertical 1 and a missing vertical name is sent as "None".
          if (samplesExists && fragment.currentPage == 0) {
            if (peekActive) {
              eventName = "view";
              event = "sneak_peek";
              int verticalInt = (fragment.boxId != null ? fragment.boxId : 1);
              vertical2 = verticalInt;
              localyticsVertical = BoxFactorController.getVerticalName(vertical2);
              attributes = new HashMap<>();
              attributes.put("name", (localyticsVertical != null ? localyticsVertical : "None"));
              EventTracker.logLocalyticsEvent(R.string.localytics_event_sneak_peek_tab_viewed, eventName, event, attributes);
            } else {
              eventName = "view";
              event = "sample_tab";
              int verticalInt = (fragment.boxId != null ? fragment.boxId : 1);
              vertical2 = verticalInt;
              localyticsVertical = BoxFactorController.getVerticalName(vertical2);
              attributes = new HashMap<>();
              attributes.put("name", (localyticsVertical != null ? localyticsVertical : "None"));
              EventTracker.logLocalyticsEvent(R.string.localytics_event_sample_choice_tab_viewed, eventName, event, attributes);
            }
          } else if (addOnsExists) {
            eventName = "view";
            event = "addon_tab";
            int verticalInt = (fragment.boxId != null ? fragment.boxId : 1);
            vertical2 = verticalInt;
            localyticsVertical = BoxFactorController.getVerticalName(vertical2);
            attributes = new HashMap<>();
            attributes.put("name", (localyticsVertical != null ? localyticsVertical : "None"));
            EventTracker.logLocalyticsEvent(R.string.localytics_event_add_ons_tab_viewed, eventName, event, attributes);
          }
          requestFragment = fragment;
        } else {
          ChargeHistoryFragment fragment = new ChargeHistoryFragment();
          fragment.box = box;
          requestFragment = fragment;
        }
      }
    }

    return requestFragment;
  }

  /**
   * A null box hides the cell with GONE; otherwise the box is stored on the cell and bound only
   * when its image and title views exist. Clicks open the box only in box mode, passing
   * revealOnNextOpen as it stands at click time and then clearing it.
   */
  public final void bindBoxCell(BoxCellView box, final BBXBox boxProp) {
    BBXBox newBoxProp = boxProp;
    if (newBoxProp != null) {
      box.setVisibility(View.VISIBLE);
      box.box = newBoxProp;
      if (box.boxImage != null && box.titleText != null) {
        box.bindBox();
      }

      box.setClickable(true);
      box.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (viewMode == 0) {
            getNavigationActivity().pushPrimaryFragment(createFragmentForBox(boxProp, revealOnNextOpen));
            revealOnNextOpen = false;
          }
        }
      });
    } else {
      box.setVisibility(View.GONE);
    }
  }

  // The collector's selector: BoxContentsCallback reaches this fragment through it once every
  // box's contents have loaded.
  public class LoadListener implements BoxProductCollector.Selector {
    public final BoxCollectionFragment outer = BoxCollectionFragment.this;
  }

  /**
   * Null until getView has bound a mode switch row; afterwards it is the container of the last one
   * bound.
   */
  public View getModeSwitch() {
    return modeSwitchContainer;
  }

  // The vertical of the box the header card shows, as the other customization screens name it.
  public Integer getBoxId() {
    // Falls back to the gender code when there are no sections, selectedIndex is past the end, or
    // the section has no box to display.
    BBXBox displayBox = boxSections != null && selectedIndex < boxSections.size()
        ? BoxCollectionHeaderCardView.chooseDisplayBox(boxSections.get(selectedIndex)) : null;
    return displayBox != null ? displayBox.getVerticalIdentifier() : ChallengeLauncher.getGenderCode();
  }

  /**
   * Date header for product modes; getView formats its box's month and year and loads the box's
   * feature image.
   */
  public class DateHeaderItem extends ListItem {
    public BBXBox dateBox;

    public DateHeaderItem(int type, BBXBox dateBox) {
      super(type);
      this.dateBox = dateBox;
    }
  }

  /**
   * Product row; the group's box is kept in box1 and the product in p.
   */
  public class ProductItem extends ListItem {
    public BBXProductItem p;

    public ProductItem(int type, BBXProductItem p, BBXBox dateBox) {
      super(type);
      this.box1 = dateBox;
      this.p = p;
    }
  }

  /**
   * One list row; itemType is the code rebuildList assigns: 1 when both verticals have sections, 2
   * and 3 header cards, 4 spacer, 5 title text, 6 and 7 box rows, 8 mode switch, 9 product, 10
   * date header. Box rows use box1 to box3, title rows use text.
   */
  public class ListItem {
    public int itemType;
    public BBXBox box1;
    public BBXBox box2;
    public BBXBox box3;
    public String text;

    public ListItem(BBXBox box1, BBXBox box2, BBXBox box3, int type) {
      super();
      this.box1 = box1;
      this.box2 = box2;
      this.box3 = box3;
      this.itemType = type;
    }

    public ListItem(int type) {
      super();
      this.itemType = type;
    }

    public ListItem(String text) {
      super();
      this.text = text;
      // Title rows are fixed at type 5.
      this.itemType = 5;
    }
  }

  public class GalleryAdapter extends ArrayAdapter<ListItem> {
    public GalleryAdapter(ArrayList<ListItem> listItems) {
      // The layout resource is 0 because getView inflates every row itself.
      super(getHostActivity(), 0, listItems);
    }

    @Override
    public int getViewTypeCount() {
      // Ten view types, matching the values 0 to 9 that getItemViewType returns; ListView requires
      // each returned type to be below this count.
      return 10;
    }

    // item types are mapped to their ordinal by EnumHelpers.ordinalIndex
    @Override
    public int getItemViewType(int position) {
      // Maps the ordinal for the item's type to a view type: ordinals 0 to 5 keep their value, 7,
      // 8 and 9 become 6, 7 and 8, and ordinal 6 and any other value share view type 9. getView
      // inflates one layout per view type.
      switch (EnumHelpers.ordinalIndex(((ListItem) getItem(position)).itemType)) {
        case 0:
          return 0;
        case 1:
          return 1;
        case 2:
          return 2;
        case 3:
          return 3;
        case 4:
          return 4;
        case 5:
          return 5;
        case 7:
          return 6;
        case 8:
          return 7;
        case 9:
          return 8;
        default:
          return 9;
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      int type = getItemViewType(position);

      View vi = convertView;
      // Rows are inflated only when there is nothing to recycle; ListView hands back a convertView
      // of the same view type only, so a reused row already has the right layout.
      if (convertView == null) {
        switch (type) {
          case 0:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.grid_item_box_gallery_tab_view, null);
            break;
          case 1:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.grid_item_box_gallery_header_view, null);
            break;
          case 2:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.grid_item_box_gallery_header_view_with_add_ons, null);
            break;
          case 3:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.grid_item_box_gallery_spacer_view, null);
            break;
          case 4:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.grid_item_box_gallery_year_view, null);
            break;
          case 5:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.grid_item_box_gallery_box_set_view, null);
            break;
          case 6:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.boxes_and_samples_holder, null);
            break;
          case 7:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.my_samples_sample, null);
            break;
          case 8:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.my_samples_month_header, null);
            break;
          default:
            vi = getHostActivity().getLayoutInflater().inflate(R.layout.grid_item_box_gallery_box_notification_set_view, null);
        }
      }

      final ListItem item = getItem(position);
      // Binds by the same ordinal, keeping layout and binding in step: 0 the tab bar, 1 and 2 the
      // header card, 3 nothing, 4 a title, 7 the mode switch, 8 a product, 9 a date header, and
      // any other value three box cells.
      switch (EnumHelpers.ordinalIndex(item.itemType)) {
        case 0:
          final LinearLayout linearLayout = (LinearLayout) vi;
          if (getHostActivity() != null) {
            // One tab bar is created for the fragment, 45 dp high in pixels, and moved into
            // whichever row binds it; a view has only one parent, so addView would throw if it
            // were still attached to an earlier row.
            if (tabBar == null) {
              LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 45.0));
              tabBar = new TopTabBarView(BoxCollectionFragment.this.getContext());
              tabBar.setLayoutParams(layout);
              tabBar.setNumberOfTabs(2);
              tabBar.setCounts(new int[]{0, 0});
              tabBar.setTitles(new String[]{"BEAUTY", "GROOMING"});
              tabBar.setTabClickListener(new CustomizationTabClickListener(BoxCollectionFragment.this, tabBar));
            }

            if (tabBar.getParent() != linearLayout) {
              if (tabBar.getParent() != null) {
                ((LinearLayout) tabBar.getParent()).removeView(tabBar);
              }

              linearLayout.addView(tabBar);
            }
          }
          break;
        case 1:
        case 2:
          // Relies on both header layouts having a BoxCollectionHeaderCardView as their root;
          // listeners are set only when the section has a box to display.
          BoxCollectionHeaderCardView headerCardView = (BoxCollectionHeaderCardView) vi;
          ArrayList<Tuple<Integer, ArrayList<BBXBox>>> sections = boxSections.get(selectedIndex);

          boolean hasHeaderCard = BoxCollectionHeaderCardView.chooseDisplayBox(sections) != null;
          if (hasHeaderCard) {
            headerCardView.bindBoxes(sections);
            headerCardView.setTriggerCtaListener(new BoxCardClickListener(BoxCollectionFragment.this, sections));
            headerCardView.setTriggerAddOnsListener(new ActiveAddOnClickListener(BoxCollectionFragment.this));
            headerCardView.setClearChoicesListener(new RemoveChoiceClickListener(BoxCollectionFragment.this, headerCardView));
            headerCardView.setEditChoicesListener(new BoxActionClickListener(BoxCollectionFragment.this, sections));
          }
          break;
        case 3:
          break;
        case 4:
          ((BBXTextView) vi.findViewById(R.id.title_text_view)).setText(item.text);

          // The empty title from rebuildList hides the divider; a year title shows it.
          String text = item.text;
          if (text != null && text.length() != 0) {
            (vi.findViewById(R.id.div)).setVisibility(View.VISIBLE);
          } else {
            (vi.findViewById(R.id.div)).setVisibility(View.GONE);
          }
          break;
        case 7:
          // These fields point at the most recently bound switch row, and updateModeLabel and
          // animateHeaderToggle act on it.
          indicatorIcon = (ImageView) vi.findViewById(R.id.indicatorIcon);
          modeSwitchContainer = vi.findViewById(R.id.modeSwitchContainer);
          modeSwitchContainer.setClickable(true);
          modeSwitchContainer.setOnClickListener(new CyleVanClickListener(BoxCollectionFragment.this));
          modeLabel = (TextView) vi.findViewById(R.id.textView);
          loadingProgressBar = (ProgressBar) vi.findViewById(R.id.samplesLoadingProgressBar);
          loadingProgressBar.getIndeterminateDrawable().setColorFilter(ThemeColors.getAccentColor(), PorterDuff.Mode.SRC_IN);
          updateModeLabel();
          modeSwitchList = (ListView) vi.findViewById(R.id.modeSwitchList);
          modeSwitchList.setAdapter(new ViewModeAdapter());
          modeSwitchList.setOnItemClickListener(new CustomizationItemClickListener(BoxCollectionFragment.this));
          updateModeLabel();
          break;
        case 8:
          ProductItem productItem = (ProductItem) item;
          BBXProductItem p = productItem.p;
          TextView name = vi.findViewById(R.id.textView);
          TextView price = vi.findViewById(R.id.price);
          SimpleDraweeView image = vi.findViewById(R.id.imageView);
          TextView ratingText = vi.findViewById(R.id.ratingScore);
          RatingView rating = vi.findViewById(R.id.ratingView);
          BBXFavoriteImageView favoriteImage = vi.findViewById(R.id.favorite_button);
          View record = vi.findViewById(R.id.add_button);
          View reviewButton = vi.findViewById(R.id.review_button);
          reviewButton.setClickable(true);
          ImageView reviewedTick = (ImageView) vi.findViewById(R.id.reviewed_tick);
          reviewedTick.setColorFilter(ThemeColors.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
          TextView reviewText = vi.findViewById(R.id.reviewed_title);

          // The review button shows when the product was reviewed, has feedback in progress, or
          // can be reviewed. The first two show the tick with a click that does nothing; only a
          // reviewable product opens feedback.
          boolean canLeaveReview = FeedbackStatusHolder.getInstance().canSubmitFeedback(p.getProductId());
          boolean currentlyLeavingReview = FeedbackStatusHolder.getInstance().hasFeedbackGiven(p.getProductId());

          boolean alreadyLeftReview = FeedbackStatusHolder.getInstance().hasReviewed(p.getProductId());
          reviewButton.setVisibility(alreadyLeftReview || currentlyLeavingReview || canLeaveReview ? View.VISIBLE : View.GONE);
          if (alreadyLeftReview || currentlyLeavingReview) {
            reviewText.setText(getStringSafe(R.string.reviewed_capitalized).toUpperCase());
            reviewedTick.setVisibility(View.VISIBLE);
            reviewButton.setOnClickListener(new NoOpClickListener(BoxCollectionFragment.this));
            reviewButton.setBackgroundResource(ChallengeLauncher.isCurrentMen() ? R.drawable.background_white_teal_border_selector : R.drawable.background_white_creamsicle_border_selector);
            reviewText.setTextColor(ThemeColors.getAccentColor());
          } else if (canLeaveReview) {
            reviewText.setText(getStringSafe(R.string.review_capitalized).toUpperCase());
            reviewedTick.setVisibility(View.GONE);
            reviewButton.setOnClickListener(new FeedbackClickListener(BoxCollectionFragment.this, p, productItem));
            reviewButton.setBackgroundResource(R.drawable.background_white_grey_dark_border_selector);
            reviewText.setTextColor(ThemeColors.getDarkGrayColor());
          }

          record.setOnClickListener(new AddToCartClickListener(BoxCollectionFragment.this, p));
          name.setTextColor(getResources().getColor(R.color.grey_dark));
          name.setText(p.getTitle());

          if (p.getPrice() != null) {
            price.setText(p.getPrice().displayString());
          }

          // The score stays "0.0" unless there is at least one review and a rating.
          String ratingScore = "0.0";
          if (p.getReviewCount() != null && p.getRating() != null && p.getReviewCount() > 0) {
            ratingScore = String.valueOf(p.getRating());
          }

          rating.setFilledColor(ThemeColors.getAccentColor());
          rating.setRating(ratingScore);

          if (p.getIsFavorite() != null) {
            favoriteImage.setIsFavorite(p.getIsFavorite());
          }

          // Favorite taps are wired only for products with an id.
          if (p.getProductId() != null) {
            favoriteImage.setProductId(p.getProductId());
            favoriteImage.setClickable(true);
            favoriteImage.setOnClickListener(new FavoriteClickListener(BoxCollectionFragment.this, productItem, image, favoriteImage));
          }

          ratingText.setText(String.valueOf(p.getReviewCount()));

          if (p.getImages() != null && p.getImages().getBoxListImage() != null) {
            ImageUtils.loadImageUrl(p.getImages().getBoxListImage().getUrl(), image, R.drawable.product_placeholder);
          }

          vi.setClickable(true);
          vi.setOnClickListener(new ProductItemClickListener(BoxCollectionFragment.this, p));
          break;
        case 9:
          DateHeaderItem header = (DateHeaderItem) item;
          TextView dateTextView = vi.findViewById(R.id.textView);
          SimpleDraweeView imageView = vi.findViewById(R.id.imageView);
          // The box month is 1-based and Calendar's is 0-based, so month 3 becomes 2 and prints as
          // "MAR" with the year. The day is set to 1 first so a current day such as the 31st
          // cannot roll a shorter month into the next; Locale.US keeps the month name in English.
          SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.US);
          Calendar calendar = Calendar.getInstance();
          calendar.set(Calendar.DAY_OF_MONTH, 1);
          calendar.set(Calendar.MONTH, header.dateBox.getMonth() - 1);
          calendar.set(Calendar.YEAR, header.dateBox.getYear());
          String date = sdf.format(calendar.getTime());
          dateTextView.setText(date.toUpperCase());
          ImageUtils.loadImage(header.dateBox.getFeatureImage(), imageView, -1);
          break;
        default:
          BoxCellView box1 = vi.findViewById(R.id.box_view_1);
          BoxCellView box2 = vi.findViewById(R.id.box_view_2);
          BoxCellView box3 = vi.findViewById(R.id.box_view_3);
          // Each of the three cells binds or hides on its own, so a short last row shows fewer
          // boxes.
          bindBoxCell(box1, item.box1);
          bindBoxCell(box2, item.box2);
          bindBoxCell(box3, item.box3);
          break;
      }

      return vi;
    }
  }

  /**
   * Writes the showing_view_mode text filled with the mode name, upper-cased, followed by " (n)",
   * with the text gray and the count in the accent color. It needs a bound mode switch row, since
   * it writes modeLabel and loadingProgressBar, and a section at selectedIndex.
   */
  public final void updateModeLabel() {
    String[] modes = getResources().getStringArray(R.array.boxes_view_modes);
    String result = modes[viewMode];
    // The progress bar is made visible only here, in product modes while the collector's loaded
    // flag is set.
    if (viewMode != 0 && boxGroups.loaded) {
      loadingProgressBar.setVisibility(View.VISIBLE);
    }
    String firstHalf = String.format(getString(R.string.showing_view_mode), result).toUpperCase();
    // In box mode n counts boxes in the trimmed sections; in product modes it counts products
    // across groups. Groups are built in every mode, but their count is used only when viewMode is
    // not 0.
    int unshippedSampleCount = 0;
    for (Tuple<Integer, ArrayList<BBXBox>> section : BoxCollectionHeaderCardView.trimBoxesBeforeChosen(boxSections.get(selectedIndex))) {
      unshippedSampleCount += ((ArrayList) section.y).size();
    }
    int shippedSampleCount = 0;
    for (BoxProductCollector.BoxGroup boxGroup : boxGroups.buildGroups(viewMode - 1)) {
      shippedSampleCount += boxGroup.products.size();
    }

    int totalCount = viewMode == 0 ? unshippedSampleCount : shippedSampleCount;
    // Locale.US keeps the digits ASCII.
    String secondHalf = String.format(Locale.US, " (%d)", totalCount);
    String whole = StringUtils.concat(firstHalf, secondHalf);
    SpannableString spanString = new SpannableString(whole);
    ForegroundColorSpan gray = new ForegroundColorSpan(getResources().getColor(R.color.grey_dark));
    // Example: a 14-character first half and " (7)" give a gray span from 0 to 14 and an accent
    // span from 14 to 18.
    spanString.setSpan(gray, 0, firstHalf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ForegroundColorSpan orange = new ForegroundColorSpan(ThemeColors.getAccentColor());
    spanString.setSpan(orange, firstHalf.length(), firstHalf.length() + secondHalf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    modeLabel.setText(spanString, TextView.BufferType.SPANNABLE);
  }
}
