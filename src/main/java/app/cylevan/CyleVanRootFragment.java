/*
 * Hosts the box customization screen: a header whose title, box image, colors and optional preview
 * (an embedded video page or an image) depend on the box factors BoxFactorController holds for
 * boxId, above a child fragment. bindViews caches the views and updateViews fills them, both on
 * view creation and again on resume. onResume then picks a preview, membership summary or sample
 * choice summary child from the sample choice state and the user's subscription, and swaps it into
 * childContainer. boxId and currentPage survive recreation through the saved instance state.
 */
package app.cylevan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.content.BoxFactorContent;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.SplitView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.ui.BaseFragment;

public class CyleVanRootFragment extends BaseFragment
{
    /**
     * Every BoxFactorController lookup in this class is keyed by this id; it is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    public Integer boxId;
    public SplitView headerView;
    public BBXTextView titleView;
    public SimpleDraweeView boxImageView;
    public View previewContainer;
    public View previewDivider;
    public SimpleDraweeView previewImageView;
    public WebView webView;
    public FrameLayout childContainer;
    /**
     * Written to and read back from the saved instance state along with boxId.
     */
    public int currentPage = 0;

    /**
     * Looks up every header view from root, or from getView() when root is null, and does nothing
     * when neither is available, leaving the fields as they were.
     */
    public final void bindViews(View root)
    {
        if(root == null)
        {
            root = getView();
        }

        if(root == null)
        {
            return;
        }

        headerView = (SplitView) root.findViewById(R.id.split_header_view);
        titleView = (BBXTextView) root.findViewById(R.id.title_view);
        boxImageView = (SimpleDraweeView) root.findViewById(R.id.box_image_view);
        previewContainer = root.findViewById(R.id.preview_container);
        previewDivider = root.findViewById(R.id.preview_divider);
        previewImageView = root.findViewById(R.id.preview_image);
        webView = root.findViewById(R.id.web_view);
        childContainer = (FrameLayout) root.findViewById(R.id.child_fragment);
    }

    /**
     * Fills the header by one of three layouts: add-ons without samples, content present with a
     * sample choice state, or defaults when there is no content. Views are bound first if
     * headerView is still null.
     */
    public final void updateViews()
    {
        if (headerView == null) {
            bindViews(null);
        }

        // Both flags come from list sizes, so an empty list counts as having none of that factor
        // type.
        boolean hasSamples = BoxFactorController.getBoxFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, boxId).size() > 0;
        boolean hasAddOns = BoxFactorController.getBoxFactors(BoxFactor.BoxFactorType.ADD_ON, boxId).size() > 0;
        BoxFactorContent boxFactorContent = BoxFactorController.getContent(boxId);

        // With add-ons but no samples the preview is always hidden; content, when present,
        // supplies the box image and header colors, otherwise the bundled box drawable is shown
        // and the colors are left unchanged.
        if ( hasAddOns && !hasSamples) {
            titleView.setText("Ship purchases\n" + "with your box!");
            previewContainer.setVisibility(View.GONE);

            if (boxFactorContent != null) {
                ImageUtils.loadImageUrl(boxFactorContent.getBaseBoxImageUrl(), boxImageView, R.drawable.welcome_box_lg);
                headerView.setColors(BoxFactorController.getPrimaryColor(boxId), BoxFactorController.getSecondaryColor(boxId));
            }
            else {
                boxImageView.setImageResource(R.drawable.welcome_box_lg);
            }
        }
        else if (boxFactorContent != null)
        {
            // 1: preview of the options, 2: customization is open
            int state = androidx.room.EnumHelpers.ordinalIndex(BoxFactorController.getState(BoxFactor.BoxFactorType.SAMPLE_CHOICE, boxId));

            // The state ordinal decides the title and whether the preview area shows; any other
            // value hides the preview and keeps the title it already had.
            switch (state) {
                case 2:
                    titleView.setText("Customization\n" + "is open.");
                    previewContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    titleView.setText("Sneak a peek\n" + "at your options.");
                    previewContainer.setVisibility(View.VISIBLE);
                    // A non-empty preview URL shows the web view with an embedded player; a null
                    // or empty one falls back to a preview image.
                    if (boxFactorContent.getPreviewUrl() != null && boxFactorContent.getPreviewUrl().length() > 0) {
                        webView.setVisibility(View.VISIBLE);
                        previewImageView.setVisibility(View.GONE);
                        // The preview URL is HTML-escaped before going into the iframe src
                        // attribute, and the player gets a fixed 275 by 168 frame with no page
                        // margins.
                        String videoHtml = "<html>" +
                                "<style>body,html,iframe{margin:0;padding:0;}</style>" +
                                "<body>" +
                                "<iframe src=\"" + TextUtils.htmlEncode(boxFactorContent.getPreviewUrl()) + "?playsinline=1\" width=\"275\" height=\"168\" frameborder=\"0\" allowfullscreen>" +
                                "</iframe>" +
                                "</body></html>";
                        WebSettings ws = webView.getSettings();
                        // Fresh clients are attached and the cache and history cleared each time
                        // this branch runs, before JavaScript is enabled for the player.
                        webView.setWebViewClient(new WebViewClient());
                        webView.setWebChromeClient(new WebChromeClient());
                        webView.clearCache(true);
                        webView.clearHistory();
                        ws.setJavaScriptEnabled(true);
                        ws.setUseWideViewPort(true);
                        webView.getSettings().setUseWideViewPort(false);
                        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        webView.loadData(videoHtml, "text/html", "UTF-8");
                    } else {
                        webView.setVisibility(View.GONE);
                        previewImageView.setVisibility(View.VISIBLE);
                        // This fixed default image is used unless the content carries its own
                        // preview image URL.
                        String imageUrl = "https://cdn.example/images/uploads/march-sp-hero-700x400.jpg";
                        if (boxFactorContent.getPreviewImageUrl() != null) {
                            imageUrl = boxFactorContent.getPreviewImageUrl();
                        }
                        ImageUtils.loadImageUrl(imageUrl, previewImageView, -1);
                    }
                    break;
                default:
                    previewContainer.setVisibility(View.GONE);
                    break;
            }
            // After the switch the box image and header colors come from the content whatever the
            // state was.
            ImageUtils.loadImageUrl(boxFactorContent.getBaseBoxImageUrl(), boxImageView, R.drawable.welcome_box_lg);
            headerView.setColors(BoxFactorController.getPrimaryColor(boxId), BoxFactorController.getSecondaryColor(boxId));
        }
        else {
            //Set default values that don't need content
            boxImageView.setImageResource(R.drawable.welcome_box_lg);
            // Header colors are not set here, and the preview area keeps whatever visibility it
            // had.
            titleView.setText("Customize\n" + "your box.");
        }
        // The divider shows exactly when the preview container is visible, so it is decided after
        // every branch above has set that visibility.
        if (previewContainer != null && previewDivider != null && previewContainer.getVisibility() == View.VISIBLE) {
            previewDivider.setVisibility(View.VISIBLE);
        } else {
            previewDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title uses boxId after the saved value, if any, has been restored.
        if(savedInstanceState != null)
        {
            // Bundle.getInt gives 0 for a missing key, so a bundle without this entry sets boxId
            // to 0 rather than leaving it null.
            boxId = savedInstanceState.getInt("box.customization.root");
            currentPage = savedInstanceState.getInt("box.customization.current.page");
        }
        getNavigationActivity().addNavTitle(BoxFactorController.getNavigationTitle(boxId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_box_customization_root, container, false);
        bindViews(v);
        updateViews();

        return v;
    }

    /**
     * Refreshes the notification dot and the header, then replaces the child fragment, so the
     * header reflects box factor changes made while the fragment was paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        getNavigationActivity().refreshNotificationDot();
        bindViews(null);
        updateViews();

        BaseFragment child;

        // The user may be null; then the sample choice summary is used unless the state check
        // below picks the preview.
        BBXUser user = UserSession.getUser();
        // 2: the sample choice is only in preview
        if(BoxFactorController.getState(BoxFactor.BoxFactorType.SAMPLE_CHOICE, boxId) == 2)
        {
            SampleChoicePreviewFragment preview = new SampleChoicePreviewFragment();
            child = preview;
            preview.boxId = boxId;
        }
        else if (user != null && user.getIsActiveWomenSelectSubscriber())
        {
            // The tab comes from BoxFactorController.selectedTab when that is set, otherwise from
            // the summary's default index.
            Integer tab = BoxFactorController.selectedTab != null ? BoxFactorController.selectedTab : MembershipSummaryFragment.DEFAULT_INDEX;
            MembershipSummaryFragment summary = new MembershipSummaryFragment();
            child = summary;
            summary.verticalId = boxId;
            // The last selected tab is both the deferred and the current tab of the summary.
            summary.deferredTabIndex = tab;
            summary.currentTab = tab;
        }
        else {
            SampleChoiceSummaryFragment summary = new SampleChoiceSummaryFragment();
            child = summary;
            summary.boxId = boxId;
            // True when at least one BOX option exists for the sample choice.
            summary.hasBoxOption =
                BoxFactorController.getBoxFactorOptions(BoxFactor.BoxFactorType.SAMPLE_CHOICE,
                    BoxFactorOption.BoxFactorOptionType.BOX, boxId).size() > 0;

            // Only open_edit_mode is passed on, defaulting to false, and only when this fragment
            // has arguments; otherwise the child gets none.
            Bundle args = getArguments();
            if (args != null) {
                boolean openEditMode = args.getBoolean("open_edit_mode", false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("open_edit_mode", openEditMode);

                child.setArguments(bundle);
            }
        }
        
        // Each onResume builds a fresh child and puts it into childContainer through this
        // fragment's child fragment manager.
        FragmentManager fragmentManager = getChildFragmentManager();

        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(childContainer.getId(), child);
        // fragment open transition
        transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // boxId must be set by now, because putInt takes a primitive int and the Integer field is
        // unboxed.
        outState.putInt("box.customization.root", boxId);
        outState.putInt("box.customization.current.page", currentPage);
    }
}
