/*
 * Builds the account dashboard screen: it inflates the layout, wires tap handlers that push
 * settings, shop, subscription, profile, referral and legal pages onto the NavigationActivity, and
 * fills the summary cards as data arrives. onCreateView shows a loading modal and resets the
 * hasUser, vipLoaded and paymentLoaded flags. It then gets the user through UserLoadCallback,
 * refreshes it through UserRefreshCallback, or calls loadData, which starts the order-history,
 * payment-profile, VIP-status, vertical-profile and referral loads. populateViews does nothing
 * until all three flags are true, then hides the modal and binds every card. Each update* method
 * can also run alone when its own load finishes, showing or hiding one card.
 */
package app.account.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;
import com.calvitec.calvitec.models.profile.BBXVerticalProfile;
import com.calvitec.calvitec.models.purchases.OrderCollection;
import com.calvitec.calvitec.models.referrals.ReferralHistory;
import com.calvitec.calvitec.models.shop.BBXShopItem;
import com.calvitec.calvitec.models.subscriptions.SubscriptionChargeCollection;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.VipStatus;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.account.dashboard.DashboardOrdersAndSubscriptionsView;
import com.calvitec.calvitec.views.account.dashboard.DashboardPointsEsView;
import com.calvitec.calvitec.views.account.dashboard.DashboardPointsView;
import com.calvitec.calvitec.views.account.dashboard.DashboardProfileView;
import com.calvitec.calvitec.views.account.dashboard.DashboardRafView;
import com.calvitec.calvitec.views.account.dashboard.DashboardSpendView;
import com.calvitec.calvitec.views.account.dashboard.DashboardSummaryView;

import java.util.ArrayList;

import network.ApiCallback;
import network.ApiError;

import app.api.BrazeEmailUpdater;
import app.api.ConfigManager;
import app.api.PaymentProfileManager;
import app.api.ReferralState;
import app.api.UserCallback;
import app.api.VerticalProfileCache;
import app.api.VipStatusCallback;
import app.shop.ReferralFragment;
import app.shop.AuthenticatedWebViewFragment;
import app.shop.ShopFragment;
import app.subs.SubsContentFragment;
import app.subs.SubsPickerFragment;
import app.profile.ProfileGroupFragment;
import app.profile.ProfileSplashFragment;
import app.ui.BaseFragment;

import retrofit2.Response;

public class AccountDashboardFragment extends BaseFragment {
    /**
     * Gate flags for populateViews, which binds the cards only when all three are true;
     * onCreateView resets them on every view build, and the load callbacks set them.
     */
    public boolean vipLoaded;
    public boolean paymentLoaded;
    public boolean hasUser;

    /**
     * Only assigned in onCreateView, so the update* methods treat a null value as "view not built
     * yet" and return without touching any card.
     */
    public LinearLayout pointsAndProfileContainer;

    /**
     * Lazily filled by getUser3 from UserSession and then kept, so a later change of the session
     * user is not seen through this field.
     */
    public BBXUser user;
    /**
     * Set only by a successful vertical-profile load in loadData; while null, the matching profile
     * card stays hidden.
     */
    public BBXVerticalProfile womensProfile;
    public BBXVerticalProfile mensProfile;
    public DashboardOrdersAndSubscriptionsView ordersView;
    public DashboardSummaryView summaryView;
    public DashboardPointsView pointsSummaryView;
    public DashboardPointsEsView pointsSummaryEsView;
    public DashboardSpendView spendSummaryView;
    public DashboardRafView rafView;
    public DashboardProfileView womensProfileSummaryView;
    public DashboardProfileView mensProfileSummaryView;
    public BBXButton signOutButton;
    public BBXTextView termsAndConditionsView;
    public BBXTextView privacyPolicyView;
    public BBXTextView versionInformationView;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationActivity().setNavigationTitle(getStringSafe(R.string.my_account_all_caps));
        // Clears the referred-from-app marker each time the dashboard is created.
        ReferralState.markReferredFromApp(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_account_dashboard, container, false);
        summaryView = (DashboardSummaryView) rootView.findViewById(R.id.summary_view);
        pointsAndProfileContainer = (LinearLayout) rootView.findViewById(R.id.points_and_profile_container);
        ordersView = (DashboardOrdersAndSubscriptionsView) rootView.findViewById(R.id.orders_view);
        signOutButton = (BBXButton) rootView.findViewById(R.id.sign_out_button_account);
        termsAndConditionsView = (BBXTextView) rootView.findViewById(R.id.terms_and_conditions);
        privacyPolicyView = (BBXTextView) rootView.findViewById(R.id.privacy_policy);
        versionInformationView = (BBXTextView) rootView.findViewById(R.id.version_information);

        termsAndConditionsView.setClickable(true);
        termsAndConditionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivity nativityActivity = getNavigationActivity();

                // Logs the help-section view, then pushes the region's terms URL; as in the other
                // handlers here, the navigation title is set after the push.
                EventTracker.logHelpSectionViewed(EventTracker.LoggingType.LoggingTypeHelpTypeTermsAndConditions);
                nativityActivity.pushPrimaryTitled(Region.getTermsUrl());
                nativityActivity.setNavigationTitle(getResources().getString(R.string.terms_and_conditions_capitalized));
            }
        });

        privacyPolicyView.setClickable(true);
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivity nativityActivity = getNavigationActivity();

                EventTracker.logHelpSectionViewed(EventTracker.LoggingType.LoggingTypeHelpTypePrivacyPolicy);
                nativityActivity.pushPrimaryTitled(Region.getPrivacyUrl());
                nativityActivity.setNavigationTitle(getResources().getString(R.string.privacy_policy_capitalized));
            }
        });

        // The underline spans the whole label, index 0 to its length; 0 is passed as the span
        // flags.
        SpannableString termsAndConditionsTitle = new SpannableString(getStringSafe(R.string.terms_and_conditions_capitalized));
        termsAndConditionsTitle.setSpan(new UnderlineSpan(), 0, termsAndConditionsTitle.length(), 0);
        termsAndConditionsView.setText(termsAndConditionsTitle);

        SpannableString privacyPolicyTitle = new SpannableString(getStringSafe(R.string.privacy_policy_capitalized));
        privacyPolicyTitle.setSpan(new UnderlineSpan(), 0, privacyPolicyTitle.length(), 0);
        privacyPolicyView.setText(privacyPolicyTitle);

        // Both legal links start INVISIBLE, so they keep their layout space; no code in this class
        // sets them back to VISIBLE.
        privacyPolicyView.setVisibility(View.INVISIBLE);
        termsAndConditionsView.setVisibility(View.INVISIBLE);

        pointsSummaryView = (DashboardPointsView) rootView.findViewById(R.id.points_summary_view);
        pointsSummaryEsView = (DashboardPointsEsView) rootView.findViewById(R.id.points_summary_es_view);
        spendSummaryView = (DashboardSpendView) rootView.findViewById(R.id.spend_summary_view);
        rafView = (DashboardRafView) rootView.findViewById(R.id.raf_view);
        womensProfileSummaryView = (DashboardProfileView) rootView.findViewById(R.id.womens_profile_summary_view);
        mensProfileSummaryView = (DashboardProfileView) rootView.findViewById(R.id.mens_profile_summary_view);

        // Every optional card starts GONE; updatePointsViews, updateRafView, updateWomensProfile
        // and updateMensProfile reveal each one only when its data, region and config allow.
        pointsSummaryView.setVisibility(View.GONE);
        pointsSummaryEsView.setVisibility(View.GONE);
        spendSummaryView.setVisibility(View.GONE);
        rafView.setVisibility(View.GONE);
        womensProfileSummaryView.setVisibility(View.GONE);
        mensProfileSummaryView.setVisibility(View.GONE);

        // The settings button sits inside the summary card, so it is looked up from summaryView
        // rather than rootView.
        summaryView.findViewById(R.id.settings_button).setClickable(true);
        summaryView.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationActivity().pushPrimaryFragment(AccountSettingsFragment.newInstance());
                getNavigationActivity().setNavigationTitle(getStringSafe(R.string.account_settings).toUpperCase());
            }
        });

        summaryView.setAddressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivity activity = getNavigationActivity();
                // A new AccountSettingsFragment is built here instead of newInstance so the
                // openAddress flag can be set before the push.
                AccountSettingsFragment settingsFragment = new AccountSettingsFragment();
                settingsFragment.openAddress = true;
                activity.pushPrimaryFragment(settingsFragment);
                getNavigationActivity().setNavigationTitle(getStringSafe(R.string.account_settings).toUpperCase());
            }
        });

        summaryView.setCreditCardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBXUser user = UserSession.getUser();
                BBXConfig config = ConfigManager.getConfig();

                // Users with updatable breakage go to the update-card form when config allows
                // updates, and otherwise to plain settings. Everyone else goes to the create-card
                // form when config allows creation. Example: a null user with a config that allows
                // creation takes the openCreateCreditCard path; a null config always ends in plain
                // settings.
                if (user != null && user.getHasUpdatableBreakage()) {
                    if (config != null && config.getAllowsUpdateCreditCard()) {
                        NavigationActivity activity = getNavigationActivity();
                        AccountSettingsFragment settingsFragment = new AccountSettingsFragment();
                        settingsFragment.openUpdateCreditCard = true;
                        activity.pushPrimaryFragment(settingsFragment);
                        getNavigationActivity().setNavigationTitle(getStringSafe(R.string.account_settings).toUpperCase());
                    } else {
                        getNavigationActivity().pushPrimaryFragment(AccountSettingsFragment.newInstance());
                        getNavigationActivity().setNavigationTitle(getStringSafe(R.string.account_settings).toUpperCase());
                    }
                } else if (config != null && config.getAllowsCreateCreditCard()) {
                    NavigationActivity activity = getNavigationActivity();
                    AccountSettingsFragment settingsFragment = new AccountSettingsFragment();
                    settingsFragment.openCreateCreditCard = true;
                    activity.pushPrimaryFragment(settingsFragment);
                    getNavigationActivity().setNavigationTitle(getStringSafe(R.string.account_settings).toUpperCase());
                } else {
                    getNavigationActivity().pushPrimaryFragment(AccountSettingsFragment.newInstance());
                    getNavigationActivity().setNavigationTitle(getStringSafe(R.string.account_settings).toUpperCase());
                }

            }
        });

        summaryView.setUserImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logPhotoUploadStarted("account_dashboard");
                NavigationActivity activity = getNavigationActivity();
                ProfileImagePickerFragment pickerFragment = new ProfileImagePickerFragment();
                // The picker context matches the source string logged one line earlier.
                pickerFragment.pickerContext = "account_dashboard";
                activity.pushPrimaryFragment(pickerFragment);
                getNavigationActivity().setNavigationTitle(getStringSafe(R.string.pick_image).toUpperCase());
            }
        });

        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationActivity().signOutUser();
            }
        });
        // The modal stays up until populateViews finds all three flags true and hides it.
        getNavigationActivity().showScreenLoading(getResources().getString(R.string.default_loading));
        // Fields outlive the view, so the flags are reset every time the view is rebuilt.
        hasUser = false;
        vipLoaded = false;
        paymentLoaded = false;

        ordersView.setShopListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop(AccountDashboardFragment.this);
            }
        });

        ordersView.setSubscribeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBXUser user = UserSession.getUser();
                BBXConfig config = ConfigManager.getConfig();

                if (user == null || config == null) {
                    return;
                }

                // Checks run from broadest to narrowest. A non-subscriber offered both verticals
                // gets the picker; otherwise the first vertical the user lacks and config offers
                // opens directly, men before women. Example: a non-subscriber where only the women
                // vertical exists fails the first two tests and opens the women page. A user
                // already subscribed to every offered vertical gets no navigation.
                if (!user.isActiveSubscriber() && config.hasMenVertical() && config.hasWomenVertical()) {
                    getNavigationActivity().pushPrimaryFragment(new SubsPickerFragment());
                    getNavigationActivity().setNavigationTitle(MenuKeyStrings.getTitle(getResources(), "Subscribe"));
                } else if (!user.isActiveMenSubscriber() && config.hasMenVertical()) {
                    getNavigationActivity().pushPrimaryFragment(SubsContentFragment.newInstance("men"));
                    getNavigationActivity().setNavigationTitle(MenuKeyStrings.getTitle(getResources(), "Subscribe"));
                } else if (!user.isActiveWomenSubscriber() && config.hasWomenVertical()) {
                    getNavigationActivity().pushPrimaryFragment(SubsContentFragment.newInstance("women"));
                    getNavigationActivity().setNavigationTitle(MenuKeyStrings.getTitle(getResources(), "Subscribe"));
                }
            }
        });

        hasUser = UserSession.getUser() != null;
        // With no cached user a load is needed anyway, so the refresh flag starts true.
        boolean shouldRefreshUser = !hasUser;

        // Refresh the user when the cached point balance differs from the session's.
        if (UserSession.getUser() != null) {
            Integer userCode = UserSession.getUser().getPointBalance();
            Integer sessionCode = UserSession.getInstance(null).getFreshCode();

            // A mismatch forces a refresh only when both values are non-null; intValue compares
            // the numbers rather than the identity of the Integer objects.
            if (sessionCode != null && userCode != null) {
                if (sessionCode.intValue() != userCode.intValue()) {
                    shouldRefreshUser = true;
                }
            }
        }

        // No cached user: with no UserSession instance the callback gets a failure with a null
        // error; with an instance that holds a user, success is called at once with a null
        // response; otherwise the user API is queued and its result wrapped in UserCallback.
        if (!hasUser) {
            final UserLoadCallback userCallback = new UserLoadCallback(this);
            UserSession manager = UserSession.instance;
            if (manager == null) {
                ApiError error = null;
                userCallback.failure(error);
            } else {
                BBXUser user = manager.user;
                if (user == null) {
                    ApiFactory.createUserApi().getUser().enqueue(new UserCallback(userCallback));
                } else {
                    Response<BBXUser> response = null;
                    userCallback.success(user, response);
                }
            }
        } else if (shouldRefreshUser) {
            // hasUser drops back to false so populateViews stays blocked while the refresh runs.
            hasUser = false;
            UserSession manager = UserSession.getInstance(null);
            manager.refreshUser(new UserRefreshCallback(this));
        } else if (vipLoaded && hasUser && paymentLoaded) {
            populateViews();
        } else {
            // Reached when a user is cached and its balance matches, so the dashboard loads go
            // straight ahead.
            loadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this page, reloading the user image and the notification dot;
        // the null check covers a resume with no view built.
        if (summaryView != null) {
            summaryView.loadUserImage();
        }

        getNavigationActivity().refreshNotificationDot();
    }

    /**
     * Starts every dashboard load at once. The order-history and payment-profile callbacks set
     * their flag on success and failure alike, so a failed load still lets the screen leave its
     * loading state. Here vipLoaded is set by the order-history load. The VIP, profile and
     * referral loads only redraw their own card and never touch the flags.
     */
    public final void loadData() {
        OrderHistoryManager.loadOrderHistory(new BBXCallback<Object>() {
            public void success(Object model, Response response) {
                vipLoaded = true;
                populateViews();
            }

            public void failure(ApiError error) {
                vipLoaded = true;
                populateViews();
            }
        });

        PaymentProfileManager.loadPaymentProfiles(new BBXCallback<PaymentProfileCollection>() {
            @Override
            public void success(PaymentProfileCollection paymentProfileCollection, Response response) {
                paymentLoaded = true;
                populateViews();
            }

            @Override
            public void failure(ApiError error) {
                paymentLoaded = true;
                populateViews();
            }

        });

        // Both outcomes call updatePointsViews, which reads BrazeEmailUpdater.vipStatus rather
        // than the value passed in.
        ApiCallback<VipStatus> vipStatusCallback = new ApiCallback<VipStatus>() {

            public void success(VipStatus vipStatus, Response response) {
                updatePointsViews();
            }

            public void failure(ApiError error) {
                updatePointsViews();
            }
        };

        // Use the cached VIP status when present, otherwise fetch it.
        VipStatus cachedVipStatus = BrazeEmailUpdater.vipStatus;
        if (cachedVipStatus != null) {
            // The cached path calls success synchronously with a null response, so the points card
            // can be drawn before the other loads finish.
            vipStatusCallback.success(cachedVipStatus, null);
        } else {
            ApiFactory.createUserApi().getVipStatus().enqueue(new VipStatusCallback(vipStatusCallback));
        }

        // Only active women subscribers fetch a profile; for anyone else updateWomensProfile runs
        // right away and hides the card once a user and view exist.
        if (getUser3() != null && getUser3().isActiveWomenSubscriber()) {
            VerticalProfileCache.loadProfile("women", new ApiCallback<BBXVerticalProfile>() {

                public void success(BBXVerticalProfile profile, Response response) {
                    womensProfile = profile;
                    updateWomensProfile();
                }

                public void failure(ApiError error) {
                    // On failure womensProfile keeps whatever value it already had.
                    updateWomensProfile();
                }
            });
        } else {
            updateWomensProfile();
        }

        if (getUser3() != null && getUser3().isActiveMenSubscriber()) {
            VerticalProfileCache.loadProfile("men", new ApiCallback<BBXVerticalProfile>() {
                public void success(BBXVerticalProfile profile, Response response) {
                    mensProfile = profile;
                    updateMensProfile();
                }

                public void failure(ApiError error) {
                    updateMensProfile();
                }
            });
        } else {
            updateMensProfile();
        }

        BBXConfig config = ConfigManager.getConfig();

        // Referrals are fetched only when config enables the card; either outcome ends in
        // updateRafView, which reads ReferralState.referralHistory.
        if (config.getAllowsReferAFriendCard()) {
            ReferralState.loadReferrals(new BBXCallback<ReferralHistory>() {
                public void success(ReferralHistory model, Response response) {
                    updateRafView();
                }

                public void failure(ApiError error) {
                    updateRafView();
                }
            });
        } else {
            updateRafView();
        }
    }

    /**
     * Caches the first non-null session user. While the session has none it returns null and tries
     * again on the next call.
     */
    public final BBXUser getUser3() {
        if (user == null) {
            user = UserSession.getUser();
        }
        return user;
    }

    public final void populateViews() {
        // Called by each load callback; only the call that finds all three flags true gets past
        // this gate.
        boolean shouldLoadViews = vipLoaded && hasUser && paymentLoaded;

        if (!shouldLoadViews) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the modal registered as "modal.screen.loading" is hidden 15 ms later rather
        // than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNavigationActivity().hideModal("modal.screen.loading");
            }
        }, 15);

        // With no user nothing is bound, though the modal is still scheduled to hide.
        BBXUser user = getUser3();

        if (user != null) {
            if (summaryView != null) {
                summaryView.user = user;
                summaryView.bindData();
            }

            if (ordersView != null) {
                // The orders card is fed from static OrderHistoryManager fields, read as they
                // stand when the gate opens.
                SubscriptionChargeCollection subscriptionCharges = OrderHistoryManager.subscriptionCharges;
                OrderCollection orderHistory = OrderHistoryManager.orderCollection;
                BBXBoxCollection boxHistory = OrderHistoryManager.boxCollection;
                History newBoxHistory = OrderHistoryManager.boxHistory;

                ordersView.subscriptionCharges = subscriptionCharges;
                ordersView.orders = orderHistory;
                ordersView.boxes = boxHistory;
                ordersView.history = newBoxHistory;
                ordersView.updateContent();

                // A new listener replaces the previous one on each pass.
                ordersView.setOnClickListener(new OrderHistoryClickListener(this));
            }

            if (versionInformationView != null) {
                if (getHostActivity() != null) {
                    PackageInfo pinfo;
                    // If the package lookup throws NameNotFoundException, the bare label stays.
                    // Example: versionName 2.1, versionCode 45 and country code US give the label
                    // followed by " V2.1 (45) (US)".
                    String version = "CALVITEC";

                    try {
                        String packageName = getHostActivity().getPackageName();
                        pinfo = getHostActivity().getPackageManager().getPackageInfo(packageName, 0);
                        version = "CALVITEC V" + pinfo.versionName + " (" + pinfo.versionCode + ") (" + Region.getCountryCode() + ")";
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    versionInformationView.setText(version);
                }
            }

            if (rafView != null) {
                if (ReferralState.referralHistory == null) {
                    rafView.setVisibility(View.GONE);
                } else {
                    rafView.updateViews();
                }
            }

            // Re-runs each card updater so that cards whose loads finished before the gate opened
            // are drawn with the current state.
            updatePointsViews();
            updateRafView();
            updateWomensProfile();
            updateMensProfile();
        }
    }

    public final void updateMensProfile() {
        BBXUser user = getUser3();
        // Without a user or a built view the card is left exactly as it is.
        if (user == null) { return; }
        if (pointsAndProfileContainer == null) { return; }

        // The card shows only for an active men subscriber whose profile has loaded; a fresh click
        // listener is set on each call.
        if (!user.isActiveMenSubscriber() || mensProfile == null) {
            mensProfileSummaryView.setVisibility(View.GONE);
            return;
        }

        mensProfileSummaryView.setVisibility(View.VISIBLE);
        mensProfileSummaryView.verticalProfile = mensProfile;
        mensProfileSummaryView.updateViews();
        mensProfileSummaryView.setClickable(true);
        mensProfileSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the card's completion percentage before routing to the splash or question
                // pages.
                EventTracker.logUpdateProfileClicked("men", mensProfileSummaryView.getPercentComplete());
                AccountDashboardFragment.showVerticalProfile(AccountDashboardFragment.this, "men");
            }
        });
    }

    public final void updateRafView() {
        // The US region always hides the referral card, whatever the config or referral history.
        if (Region.isUs()) {
            rafView.setVisibility(View.GONE);
            return;
        }

        if (pointsAndProfileContainer == null || rafView == null) {
            return;
        }
        // Without loaded referral history the card stays hidden, even when config enables it.
        if (ReferralState.referralHistory == null) {
            rafView.setVisibility(View.GONE);
            return;
        }

        // Beyond the guards above, only the config switch decides visibility here.
        if (rafView != null && ConfigManager.getConfig().getAllowsReferAFriendCard() && ReferralState.referralHistory != null) {
            rafView.setVisibility(View.VISIBLE);
            rafView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReferralHistory history = ReferralState.referralHistory;
                    // Falls back to 0 points if the history has been cleared between showing the
                    // card and the tap.
                    int rafPoints = history != null ? history.getTotalPointsAwarded() : 0;
                    EventTracker.logRafPageViewed(rafPoints, "account_dashboard");

                    getNavigationActivity().setNavigationTitle(getStringSafe(R.string.invite_friends_amp_earn));

                    ReferralFragment shopPage = new ReferralFragment();
                    getNavigationActivity().pushPrimaryFragment(shopPage);
                }
            });
        } else {
            rafView.setVisibility(View.GONE);
        }
    }

    public final void updateWomensProfile() {
        BBXUser user = getUser3();
        if (user == null) { return; }
        if (pointsAndProfileContainer == null) { return; }
        // Mirrors updateMensProfile: visible only for an active women subscriber whose profile has
        // loaded.
        if (!user.isActiveWomenSubscriber() || womensProfile == null) {
            womensProfileSummaryView.setVisibility(View.GONE);
        } else {
            womensProfileSummaryView.setVisibility(View.VISIBLE);
            womensProfileSummaryView.verticalProfile = womensProfile;
            womensProfileSummaryView.updateViews();
            womensProfileSummaryView.setClickable(true);
            womensProfileSummaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logUpdateProfileClicked("women", womensProfileSummaryView.getPercentComplete());
                    AccountDashboardFragment.showVerticalProfile(AccountDashboardFragment.this, "women");
                }
            });
        }
    }

    public final void updatePointsViews() {
        BBXUser user = getUser3();
        if (user == null) { return; }
        if (pointsAndProfileContainer == null) { return; }

        // No VIP status hides all three points cards. Spain shows only the Spain card and leaves
        // the spend card's visibility as it was. Every other region shows the standard points
        // card, plus the spend card when the eligibility type is SPEND.
        if (BrazeEmailUpdater.vipStatus == null) {
            pointsSummaryView.setVisibility(View.GONE);
            pointsSummaryEsView.setVisibility(View.GONE);
            spendSummaryView.setVisibility(View.GONE);
            return;
        } else if (Region.isSpain()) {
            pointsSummaryView.setVisibility(View.GONE);
            pointsSummaryEsView.setVisibility(View.VISIBLE);
            pointsSummaryEsView.bindUser(user);
            pointsSummaryEsView.setClickable(true);
            pointsSummaryEsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBXUser user = getUser3();
                    // A missing user logs 0 points; the tap opens the shop either way.
                    int points = user == null ? 0 : user.getPointBalance();
                    EventTracker.logSpendPointsClicked(points);
                    openShop(AccountDashboardFragment.this);
                }
            });
        } else {
            pointsSummaryEsView.setVisibility(View.GONE);
            pointsSummaryView.setVisibility(View.VISIBLE);
            pointsSummaryView.user = user;
            pointsSummaryView.updateViews();
            pointsSummaryView.setClickable(true);
            pointsSummaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BBXUser user = getUser3();
                    int points = user == null ? 0 : user.getPointBalance();
                    EventTracker.logSpendPointsClicked(points);
                    openShop(AccountDashboardFragment.this);
                }
            });

            if (BrazeEmailUpdater.vipStatus != null && BrazeEmailUpdater.vipStatus.getEligibilityType() == VipStatus.VipEligibilityType.SPEND) {
                spendSummaryView.setVisibility(View.VISIBLE);
                spendSummaryView.user = user;
                spendSummaryView.updateViews();
                spendSummaryView.setClickable(true);
                spendSummaryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUser3();
                        // Opens an authenticated web view whose title and URL both come from
                        // EnumHelpers for the same section index.
                        getNavigationActivity().setNavigationTitle(androidx.room.EnumHelpers.getSectionTitle(3));
                        getNavigationActivity().pushPrimaryFragment(AuthenticatedWebViewFragment.newInstance(androidx.room.EnumHelpers.getHelpUrl(3)));
                    }
                });
            } else {
                spendSummaryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No config or an empty item list means no navigation. The first item is the default; with
     * several items, the last item whose code matches, ignoring case, "men" for men-only
     * subscribers or "women" for everyone else wins. Example: items [women, men] and a user
     * subscribed only to men open the men item; a user subscribed to both opens women.
     */
    public static void openShop(AccountDashboardFragment fragment) {
        BBXConfig config = ConfigManager.getConfig();
        if (config == null) { return; }
        ArrayList<BBXShopItem> shopItems = config.getShopVerticalItemList();
        if (shopItems.size() < 1) { return; }

        BBXShopItem defaultItem = shopItems.get(0);
        boolean isMens = UserSession.getUser().isActiveMenSubscriber() && !UserSession.getUser().isActiveWomenSubscriber();

        if (shopItems.size() > 1) {
            final String targetVertical = isMens ? "men" : "women";

            for(BBXShopItem item: shopItems) {
                if (item.getCode() != null && item.getCode().equalsIgnoreCase(targetVertical)) {
                    defaultItem = item;
                }
            }
        }

        BBXShopItem targetItem = defaultItem;

        if (targetItem != null) {
            ShopFragment shopPage = ShopFragment.createWithItem(targetItem);
            fragment.getNavigationActivity().pushPrimaryFragment(shopPage);
            // The title is the item title upper-cased with the default locale.
            fragment.getNavigationActivity().setNavigationTitle(targetItem.getTitle().toUpperCase());
        }
    }

    /**
     * Any vertical other than "men", ignoring case, is treated as "women". With no session user
     * nothing is pushed; an answered profile opens the question groups, otherwise the splash page.
     */
    public static void showVerticalProfile(AccountDashboardFragment dashboardFragment, String vertical) {
        BBXUser user = UserSession.getUser();
        vertical  = vertical.equalsIgnoreCase("men") ? "men" : "women";

        boolean hasProfile = user != null;

        if (hasProfile) {
            if (VerticalProfileCache.isProfileAnswered(vertical)) {
                dashboardFragment.getNavigationActivity().pushPrimaryFragment(ProfileGroupFragment.newInstance(vertical));
            } else {
                dashboardFragment.getNavigationActivity().pushPrimaryFragment(ProfileSplashFragment.newInstance(vertical));
            }
            dashboardFragment.getNavigationActivity().setNavigationTitle(MenuKeyStrings.getTitle(dashboardFragment.getResources(), "Profile"));
        }
    }
}
