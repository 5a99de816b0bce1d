/*
 * Entry screen for signed-out users. On a first launch it shows a seven-page onboarding pager with
 * six screen-width backgrounds; otherwise it shows a SignedOutFragment. Login, sign-up, loading
 * and sunset screens are layered on top as modals. Each modal gets its own container in rootLayout
 * and is tracked by tag in viewsByTag and fragmentsByTag. Back closes modals or steps back through
 * onboarding, and it is blocked while MaintenanceModal is set. A deep link from the intent is
 * cached on UserSession for later use.
 */
package com.calvitec.calvitec.activities;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.views.PageControl;

import app.listeners.BackHandlingFragment;
import app.listeners.ModalListenerFragment;

import app.ui.widgets.FragmentContainerView;

import animation.ThemeColors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.maintenance.DispatchRunnable;
import app.maintenance.MaintenanceActivity;

import auth.OnboardingSlideFragment;
import auth.SignInFragment;
import auth.SignUpFragment;
import auth.SignedOutFragment;

import app.modal.LoadingFragment;

import app.sunset.SunsetFragment;

public class LoginActivity extends MaintenanceActivity {

    public static final int DEFAULT_STATE = 0;

    /**
     * Set only in the onboarding branch of onCreate, and onBackPressed uses it only when
     * onboardingShown is true.
     */
    public ViewPager pager;
    /**
     * Parent of every modal container. It is taken from login_activity_root in both layouts, so it
     * exists on either path.
     */
    public RelativeLayout rootLayout;
    /** Set while a blocking sunset or maintenance modal is shown; back is then ignored. */
    public boolean MaintenanceModal = false;
    /**
     * Both maps are keyed by modal tag. onCreate creates them before any modal is shown, and
     * showFragment, hideModal and onBackPressed all require them.
     */
    public HashMap<String, View> viewsByTag;
    public HashMap<String, Fragment> fragmentsByTag;
    /**
     * Index of the onboarding page that covers most of the screen. It is updated by the page
     * listener and by onBackPressed.
     */
    public int currentPage;
    /**
     * Screen-width copies of the six onboarding images. onCreate decodes each one only while it is
     * still null.
     */
    public BitmapDrawable firstBackground, secondBackground, thirdBackground, fourthBackground,
            fifthBackground, sixthBackground;
    /**
     * Exists only in the onboarding layout; the page listener colors its dots.
     */
    public PageControl pageControl;
    /**
     * True when onCreate chose the pager layout, which lets Back step back through pages.
     */
    public boolean onboardingShown = false;

    /**
     * The cast requires any fragment stored under the tag to be a ModalListenerFragment. When such
     * a fragment exists, it is asked to dismiss itself and is handed a DispatchRunnable built from
     * this activity and the tag. Otherwise removeModal drops the container and fragment at once.
     */
    @Override
    public void hideModal(String tag) {
        //hide keyboard, if the modal isnt a forgot password modal
        if (!tag.equals("modal.forgot.password")) hideKeyboard();

        View modalView = this.viewsByTag.get(tag);
        ModalListenerFragment modalFragment = (ModalListenerFragment) this.fragmentsByTag.get(tag);
        if (null != modalFragment) modalFragment.dismiss(new DispatchRunnable(this, tag));
        else removeModal(tag);
    }

    @Override
    public void showFragment(Fragment fragment, String tag) {
        // The maintenance sunset sets the back-blocking flag even when one is already up, but a
        // second copy is never stacked.
        if (tag.equals("modal.maintenance.sunset")) {
            MaintenanceModal = true;
            boolean alreadyShowing = (null != (ModalListenerFragment) this.fragmentsByTag.get("modal.maintenance.sunset"));
            if (alreadyShowing) return;
        }
        // Each modal gets a fresh container added on top of the existing children of rootLayout.
        FragmentContainerView containerView = new FragmentContainerView(rootLayout.getContext());
        rootLayout.addView(containerView);

        // -1 marks "no id found yet".
        int flag = -1;
        while (-1 == flag) {
            // Math.random is below 1, so random runs from 0 to 99999 and never equals -1, which
            // lets the loop end once it picks an id that no view under rootLayout uses. For
            // example, if 4217 is free, the frame gets id 4217 and the fragment is added there.
            int random = (int) (Math.random() * 100000);
            View randomView = rootLayout.findViewById(random);
            if (null == randomView) {
                flag = random;
                containerView.getContainerFrame().setId(flag);
            }
            //try again
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Both maps are filled before the commit, so hideModal and onBackPressed find the modal
        // straight away. Reusing a tag replaces its earlier entries in both maps.
        this.viewsByTag.put(tag, containerView);
        this.fragmentsByTag.put(tag, fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(flag, fragment);
        // The commit is asynchronous, so the fragment attaches on a later pass of the main thread.
        transaction.commit();
        // Bringing the container to the front makes the newest modal draw above earlier ones and
        // above the base content.
        containerView.bringToFront();
        rootLayout.forceLayout();
    }

    /**
     * Modals live in rootLayout, the same view their containers are added to.
     */
    @Override
    public View getModalView() {
        return this.rootLayout;
    }

    @Override
    public void showSunsetModal(String titleString) {
        // The title reaches SunsetFragment under sunset_maintenance_text. showFragment then sets
        // MaintenanceModal and returns early if that tag is already showing.
        super.showSunsetModal(titleString);

        Bundle args = new Bundle();
        args.putString("sunset_maintenance_text", titleString);
        SunsetFragment sunsetFragment = SunsetFragment.newInstance(args);
        this.showFragment(sunsetFragment, "modal.maintenance.sunset");
    }

    @Override
    public void hideSunsetModal() {
        // After closing, MaintenanceModal is recomputed from the fragment under
        // modal.sunset.sunset, which is the tag onCreate uses for sunsets passed in the intent.
        this.hideModal("modal.maintenance.sunset");
        this.hideModal("modal.maintenance.sunset");
        // A forced-update sunset still showing keeps Back blocked.
        MaintenanceModal = SunsetFragment.isForcedUpdate(this.fragmentsByTag.get("modal.sunset.sunset"));
    }

    /**
     * Uses the window token of rootLayout, so it works whichever child has focus, but it requires
     * onCreate to have set rootLayout.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.rootLayout.getWindowToken(), 0);
    }

    public void showFullScreenLoading(String message) {
        // The loading modal has its own tag, so it stacks above other modals and is closed by
        // hideModal with that same tag.
        this.showFragment(LoadingFragment.create(message), "modal.full.screen.loading");
    }

    public void showLogin(boolean finishOnSuccess) {
        SignInFragment signInFragment = new SignInFragment();
        // onCreate passes true here when the intent asks to open login directly.
        signInFragment.finishOnSuccess = finishOnSuccess;
        this.showFragment(signInFragment, "modal.login");
    }

    public void showSignUp(boolean finishOnSuccess) {
        SignUpFragment signUpFragment = new SignUpFragment();
        // Same as showLogin, but for sign-up and under the modal.sign.up tag.
        signUpFragment.finishOnSuccess = finishOnSuccess;
        this.showFragment(signUpFragment, "modal.sign.up");
    }

    /**
     * Container and fragment are removed separately, so a tag found in only one map is still
     * cleaned up, and an unknown tag changes nothing.
     */
    public void removeModal(String tag) {
        View modalView = this.viewsByTag.get(tag);
        if (null != modalView) {
            this.rootLayout.removeView(modalView);
            this.viewsByTag.remove(tag);
        }

        Fragment afragment = fragmentsByTag.get(tag);
        if (null != afragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(afragment);
            // The close transition animates the fragment out; like the add, the commit runs
            // asynchronously.
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.commit();
            fragmentsByTag.remove(tag);
        }
    }

    @Override
    public void onBackPressed() {
        // With no modals open, Back steps back through onboarding (page 3 goes to 2). From page 0,
        // or on the plain signed-out screen, it falls through to the superclass.
        if (this.viewsByTag.isEmpty()) {
            if (this.onboardingShown && this.currentPage > 0) {
                this.pager.setCurrentItem(this.currentPage - 1, true);
                this.currentPage = this.currentPage - 1;
            } else super.onBackPressed();
        } else {
            // Back does nothing while a blocking sunset or maintenance modal is up.
            if (MaintenanceModal) return;
            //If sunset fragment, w/maintenance notice, return.
            boolean alreadyShowing = (null != (ModalListenerFragment) this.fragmentsByTag.get("modal.maintenance.sunset"));
            if (alreadyShowing) return;

            // Scans fragmentsByTag for a login, sign-up or forgot-password modal, and the first
            // one found takes the press. HashMap order is unspecified, so when several are open
            // any of them may be first. Entries with other tags are dropped from the map as the
            // scan passes them.
            Iterator iterator = this.fragmentsByTag.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                if (pair.getKey().equals("modal.login") || pair.getKey().equals("modal.sign.up")
                        || pair.getKey().equals("modal.forgot.password"))
                {
                    //if a fragment with a back stack has been added, pop the back stack
                    if (pair.getValue() instanceof BackHandlingFragment)
                    {
                        //if the back stack has something on it, pop the back stack,
                        //otherwise close the child modal
                        boolean hasBackFragments = ((BackHandlingFragment) pair.getValue()).hasBackFragments();
                        // For example, a sign-in modal that has pushed an inner screen pops back
                        // to its first screen, and a second press closes the modal.
                        if (hasBackFragments)
                            ((BackHandlingFragment) pair.getValue()).popBackFragment();
                        else {
                            this.hideModal(pair.getKey().toString());
                            hideKeyboard();
                        }
                    }
                    // An auth modal that is not a BackHandlingFragment still consumes the press
                    // without closing.
                    return;
                }
                iterator.remove(); // avoids a ConcurrentModificationException
            }
            // Forgot password is closed first when present.
            if (this.viewsByTag.containsKey("modal.forgot.password")) {
                this.hideModal("modal.forgot.password");
            }
            else {
                // viewsByTag is still non-empty here, because the loop only removed entries from
                // fragmentsByTag, so next() always has an element. Which modal it returns is
                // unspecified.
                String firstTag = (String) viewsByTag.entrySet().iterator().next().getKey();
                this.hideModal(firstTag);
            }
            this.hideKeyboard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //determine whether or not to show onboarding screens
        Intent intent = this.getIntent();
        // These two extras also decide, further down, which auth modal opens at once.
        boolean openLogin = intent.getBooleanExtra("key_open_login", false);
        boolean openSignUp = intent.getBooleanExtra("key_open_sign_up", false);
        boolean launched = this.getSharedPreferences("bbx_launch",
                Context.MODE_PRIVATE).getBoolean("launched", false);
        //show onboarding if we've never been launched and arent supposed to show login/sign up.
        onboardingShown = !UserSession.hasSignedInOnDevice()
                && !openLogin && !openSignUp && !launched;

        String action = intent.getAction();
        Uri uri = null;
        if (null != action && action.equals(this.getResources().getString(R.string.action_link_view))) {
            uri = intent.getData();
        }
        else if (intent.getExtras() != null) {
            String uriString = intent.getExtras().getString("uri");
            if (null != uriString && uriString.contains("calvitec://")) {
                uri = Uri.parse(uriString);
                action = this.getResources().getString(R.string.action_link_view);
            }
        }

        // UTM parameters are read from the full link string before it is cached.
        if (uri != null) {
            EventTracker tracker = EventTracker.getInstance();
            tracker.parseUtmParams(uri.toString());
        }

        //cache the deeplink action and uri
        if (uri != null){
            // Both values are set together and only when a link was found; otherwise earlier
            // cached values stay as they were.
            UserSession.getInstance(this.getApplicationContext()).cachedString = action;
            UserSession.getInstance(this.getApplicationContext()).redirectUri = uri;
        }

        //set the content, and setup the onboarding screen elements based on whether we're showing onboarding or login
        if (this.onboardingShown) {
            this.setContentView(R.layout.activity_onboarding);
            this.rootLayout = findViewById(R.id.login_activity_root);
            // dimensions only reads each image's size, to get the aspect ratio, while options does
            // the real decode at 16 bits per pixel.
            BitmapFactory.Options dimensions = new BitmapFactory.Options();
            dimensions.inJustDecodeBounds = true;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Will reduce bitmap size by 2.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;

            // Each background is decoded only while null, so values already on this instance are
            // reused rather than decoded again.
            if (this.firstBackground == null) {
                //first image
                BitmapFactory.decodeResource(getResources(), ImageUtils.mapResourceId(R.drawable.bbx_first_onboarding_background), dimensions);
                Point size = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(size);
                Bitmap resizedBitmap = BitmapFactory.decodeResource(getResources(),ImageUtils.mapResourceId(R.drawable.bbx_first_onboarding_background), options);
                // Height keeps the source aspect at full screen width. For example, a 1000 by 2000
                // image on a 1080-wide screen gives 2000 * 1080 / 1000 = 2160. Multiplying first
                // means integer division truncates only once.
                this.firstBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(resizedBitmap, size.x, (dimensions.outHeight * size.x / dimensions.outWidth), false));
            }
            // The remaining five images follow the same steps, each with its own resource.
            if (this.secondBackground == null) {
                //second image
                BitmapFactory.decodeResource(getResources(), ImageUtils.mapResourceId(R.drawable.bbx_second_onboarding_background), dimensions);
                Point size = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(size);
                Bitmap resizedBitmap = BitmapFactory.decodeResource(getResources(),ImageUtils.mapResourceId(R.drawable.bbx_second_onboarding_background), options);
                this.secondBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(resizedBitmap, size.x, (dimensions.outHeight * size.x / dimensions.outWidth), false));
            }
            if (this.thirdBackground == null) {
                //third image
                BitmapFactory.decodeResource(getResources(), ImageUtils.mapResourceId(R.drawable.bbx_third_onboarding_background), dimensions);
                Point size = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(size);
                Bitmap resizedBitmap = BitmapFactory.decodeResource(getResources(),ImageUtils.mapResourceId(R.drawable.bbx_third_onboarding_background), options);
                this.thirdBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(resizedBitmap, size.x, (dimensions.outHeight * size.x / dimensions.outWidth), false));
            }
            if (this.fourthBackground == null) {
                //fourth image
                BitmapFactory.decodeResource(getResources(), ImageUtils.mapResourceId(R.drawable.bbx_fourth_onboarding_background), dimensions);
                Point size = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(size);
                Bitmap resizedBitmap = BitmapFactory.decodeResource(getResources(),ImageUtils.mapResourceId(R.drawable.bbx_fourth_onboarding_background), options);
                this.fourthBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(resizedBitmap, size.x, (dimensions.outHeight * size.x / dimensions.outWidth), false));
            }
            if (this.fifthBackground == null) {
                //fifth image
                BitmapFactory.decodeResource(getResources(), ImageUtils.mapResourceId(R.drawable.bbx_fifth_onboarding_background), dimensions);
                Point size = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(size);
                Bitmap resizedBitmap = BitmapFactory.decodeResource(getResources(),ImageUtils.mapResourceId(R.drawable.bbx_fifth_onboarding_background), options);
                this.fifthBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(resizedBitmap, size.x, (dimensions.outHeight * size.x / dimensions.outWidth), false));
            }
            if (this.sixthBackground == null) {
                //sixth image
                BitmapFactory.decodeResource(getResources(), ImageUtils.mapResourceId(R.drawable.bbx_sixth_onboarding_background), dimensions);
                Point size = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(size);
                Bitmap resizedBitmap = BitmapFactory.decodeResource(getResources(),ImageUtils.mapResourceId(R.drawable.bbx_sixth_onboarding_background), options);
                this.sixthBackground = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(resizedBitmap, size.x, (dimensions.outHeight * size.x / dimensions.outWidth), false));
            }

            this.pager = findViewById(R.id.pager);
            this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Rounds to the page covering more of the screen: position 2 at offset 0.6
                    // gives 3, and at 0.4 gives 2.
                    int newPosition = position + ((positionOffset > 0.5) ? 1 : 0);
                    if (newPosition != currentPage) {
                        currentPage = newPosition;
                        pageControl.setCurrentPage(newPosition);
                    }
                    // When settled, the dots are dark gray on the last page (6) and white on the
                    // others. While sliding from page 5 to 6 they blend by the offset, so 0.5 is
                    // halfway between white and gray.
                    if (positionOffset == 0) {
                        pageControl.setColor((position == 6) ? ThemeColors.getDarkGrayColor() : ThemeColors.getWhiteColor());
                    }
                    else if (position == 5) {
                        pageControl.setColor(((Integer) new ArgbEvaluator().evaluate(positionOffset,
                                ThemeColors.getWhiteColor(), ThemeColors.getDarkGrayColor())));
                    }
                    currentPage = newPosition;
                }

                @Override
                public void onPageSelected(int newPosition) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The adapter's getCount() returns 7, so page indices run 0 to 6, matching the page 6 check
            // above.
            this.pager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager()));
            this.pageControl = this.findViewById(R.id.page_control);
            // Starts white, matching every settled page except the last.
            this.pageControl.setColor(ThemeColors.getWhiteColor());
        } else {
            setContentView(R.layout.activity_login);
            this.rootLayout = findViewById(R.id.login_activity_root);

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment signedOutFragment = fragmentManager
                    .findFragmentById(R.id.signed_out_fragment_container);
            // SignedOutFragment is added only when the container has none. After recreation, the
            // restored fragment is kept rather than a duplicate being added.
            if (null == signedOutFragment) {
                signedOutFragment = new SignedOutFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.signed_out_fragment_container, signedOutFragment);
                transaction.commit();
            }
        }
        // The maps are created after the layout and before any showFragment call below, since
        // showFragment, hideModal and onBackPressed all use them.
        this.viewsByTag = new HashMap<>();
        this.fragmentsByTag = new HashMap<>();

        // Login wins when both extras are set.
        if (openLogin) this.showLogin(true);
        else if (openSignUp) this.showSignUp(true);

        //sunset.
        Bundle sunsetArgs = this.getIntent().getBundleExtra("sunset_bundle_key");
        if (null != sunsetArgs)
        {
            // A sunset passed in the intent uses the tag modal.sunset.sunset. showFragment sets
            // MaintenanceModal only for modal.maintenance.sunset, so it is set here instead.
            SunsetFragment sunsetFragment = SunsetFragment.newInstance(sunsetArgs);
            this.showFragment(sunsetFragment, "modal.sunset.sunset");
            // A missing type key counts as not type 1, which leaves Back enabled.
            if (sunsetArgs.containsKey("sunset_type_bundle_key") &&
                    sunsetArgs.getInt("sunset_type_bundle_key") == 1)
            {
                MaintenanceModal = true;
            }
        }

    }

    @Override
    public void onPause() {
        ((BBXApplication) getApplication()).trackActivityStop(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BBXApplication) getApplication()).trackActivityStart(this);
    }

    /**
     * Non-static so that getItem can read the activity's background fields at the moment each page
     * is built.
     */
    public class OnboardingPagerAdapter extends FragmentPagerAdapter {
        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 7;
        }

        /**
         * Pages 0 to 5 show the six backgrounds in order; the last page holds the sign in and sign
         * up buttons.
         */
        @Override
        public Fragment getItem(int position) {
            OnboardingSlideFragment slide = new OnboardingSlideFragment();
            // slideNumber runs from 1 to 7, one above the page index.
            slide.slideNumber = pageTypeForIndex(position);
            BitmapDrawable[] backgrounds = {firstBackground, secondBackground, thirdBackground,
                    fourthBackground, fifthBackground, sixthBackground};
            // Page 6 has no background, so its slideImage is left unset.
            if (position >= 0 && position < backgrounds.length) {
                slide.slideImage = backgrounds[position];
            }
            return slide;
        }

        /**
         * Maps indices 0 to 5 to 1 to 6, and any other index, negatives included, to 7. For
         * example, 3 gives 4 and 6 gives 7.
         */
        public int pageTypeForIndex(int index) {
            if (index == 0) {
                return 1;
            } else if (index == 1) {
                return 2;
            } else if (index == 2) {
                return 3;
            } else if (index == 3) {
                return 4;
            } else if (index == 4) {
                return 5;
            } else if (index == 5) {
                return 6;
            } else {
                return 7;
            }
        }
    }

}
