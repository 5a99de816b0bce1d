/*
 * Shows the refer-a-friend modal and builds the referral link and text shared from it. onCreate
 * makes sure the Facebook SDK is initialized before creating the share and message dialogs, and
 * registers both on one CallbackManager. onActivityResult forwards results to that manager so
 * their callbacks run. onCreateView binds the buttons to listener objects that receive this
 * fragment, sets the texts, and slides the dialog in. The static helpers build the link from the
 * current user, and the share texts wrap that link.
 */
package app.modal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import androidx.room.EnumHelpers;
import animation.AnimationHelper;
import app.api.ReferralState;
import app.ui.ActionFragment;

public class ReferDialogFragment extends ActionFragment {

	public ShareDialog shareDialog;
	public MessageDialog messageDialog;
	public CallbackManager callbackManager;

	public static final int defaultRequestCode = 0;

	public View closeContainer;
	public View facebookButton;
	public View messengerButton;
	public View twitterButton;
	public View whatsappButton;
	public BBXButton copyButton;
	public View alphaView;
	public View dialogView;
	public View buttonSection;
	public BBXButton textButton;
	public BBXButton emailButton;
	public View moreOptionsButton;
	public BBXTextView moreOptionsButtonText;

	public BBXTextView extraInfoText;
	public String extraInfo;
	public boolean showExtraButtons;

	public Drawable icon;
	public String referFormat;
	public BBXTextView infoText;

	@Override
	public void animateOut(Runnable onFinish) {
		AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().getModalView().getHeight(), 300, onFinish);
		AnimationHelper.fadeAnimate(alphaView, 200, 0.9f, 0f, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the share and message dialog callbacks would never hear about
		// results.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialization has to come before the dialogs below are constructed.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(getContext());
		}

		shareDialog = new ShareDialog(this);
		messageDialog = new MessageDialog(this);
		callbackManager = CallbackManager.Factory.create();

		shareDialog.registerCallback(callbackManager, new FacebookCallback() {
			@Override
			public void onSuccess(Object result) {
				// Share dialog success is logged as target 1, and message dialog success as target
				// 2. Cancel and error do nothing.
				EventTracker.logRafInviteSent(1);
				ReferralState.markReferredFromApp(true);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});

		messageDialog.registerCallback(callbackManager, new FacebookCallback() {
			@Override
			public void onSuccess(Object result) {
				EventTracker.logRafInviteSent(2);
				ReferralState.markReferredFromApp(true);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_raf, container, false);
		alphaView = mainLayout.findViewById(R.id.alpha_view);
		dialogView = mainLayout.findViewById(R.id.dialog);
		extraInfoText = (BBXTextView) mainLayout.findViewById(R.id.extra_info_text);
		infoText = (BBXTextView) mainLayout.findViewById(R.id.info_text);

		closeContainer = mainLayout.findViewById(R.id.close_container);

		facebookButton = mainLayout.findViewById(R.id.facebook_button);
		messengerButton = mainLayout.findViewById(R.id.messenger_button);
		twitterButton = mainLayout.findViewById(R.id.twitter_button);
		whatsappButton = mainLayout.findViewById(R.id.whatsapp_button);
		copyButton = (BBXButton) mainLayout.findViewById(R.id.copy_button);
		buttonSection = mainLayout.findViewById(R.id.button_section);
		textButton = (BBXButton) mainLayout.findViewById(R.id.text_button);
		emailButton = (BBXButton) mainLayout.findViewById(R.id.email_button);
		moreOptionsButton = mainLayout.findViewById(R.id.more_options_button);
		moreOptionsButtonText = (BBXTextView) mainLayout.findViewById(R.id.more_options_button_text);

		//Feature disabled
		if (isAppInstalled("com.facebook.katana")) {
			facebookButton.setVisibility(View.GONE);
		} else {
			facebookButton.setVisibility(View.GONE);
		}

		//Feature disabled
		if (isAppInstalled("com.facebook.orca")) {
			messengerButton.setVisibility(View.GONE);
		} else {
			messengerButton.setVisibility(View.GONE);
		}

		//Feature disabled
		if (isAppInstalled("com.twitter.android")) {
			twitterButton.setVisibility(View.GONE);
		} else {
			twitterButton.setVisibility(View.GONE);
		}

		//Feature disabled
		if (isAppInstalled("com.whatsapp")) {
			whatsappButton.setVisibility(View.GONE);
		} else {
			whatsappButton.setVisibility(View.GONE);
		}

		//Listen to copy link button taps
		copyButton.setOnClickListener(new CopyLinkListener(this));

		// Text and email buttons are shown only with showExtraButtons, and listeners are attached
		// only then.
		buttonSection.setVisibility(showExtraButtons ? View.VISIBLE : View.GONE);
		if (showExtraButtons) {
			textButton.setOnClickListener(new BoxStepClickListener(this));
			emailButton.setOnClickListener(new ReferEmailClickListener(this));
		}

		//Listen to "more options" share button tap
		moreOptionsButton.setOnClickListener(new ShareClickListener(this));

		closeContainer.setOnClickListener(new RafClickListener(this));

		// A null or empty extraInfo hides the extra text.
		if ((extraInfo == null) || (extraInfo.length() <= 0)) {
			extraInfoText.setVisibility(View.GONE);
		} else {
			extraInfoText.setVisibility(View.VISIBLE);
			extraInfoText.setText(extraInfo);
		}

		// UK users see text without an amount. Elsewhere the configured default reward is
		// formatted as a price and placed into the string.
		if (Region.isUk()) {
			infoText.setText(getStringSafe(R.string.share_referral_code_no_amount));
		} else {
			infoText.setText(String.format(getStringSafe(R.string.share_referral_code),
					FormatUtils.formatPrice(BBXConfig.getRafRewardDefaultAmount())));
		}

		textButton.setText(getStringSafe(R.string.text_invites).toUpperCase());
		emailButton.setText(getStringSafe(R.string.email_invites).toUpperCase());
		copyButton.setText(getStringSafe(R.string.copy_referral_link).toUpperCase());

		SpannableString spanString = new SpannableString(getStringSafe(R.string.more_options));
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		moreOptionsButtonText.setText(spanString);

		// Slides the dialog up from the modal's full height to 0 and fades the backdrop to 0.9.
		// animateOut runs the reverse.
		AnimationHelper.translate(dialogView, 0f, 0f, (float) getNavigationActivity().getModalView().getHeight(), 0f, 300, null);
		AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.9f, null);

		return mainLayout;
	}

	/**
	 * The argument is a package name. getPackageInfo throws when the package is missing, and any
	 * failure, including a missing activity, gives false.
	 */
	public final boolean isAppInstalled(String uri) {
		try {
			getActivity().getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			//Any exception is taken to mean the app is not installed
			return false;
		}
	}

	public static ReferDialogFragment newInstance(boolean showExtraButtons, String extraInfo, Drawable icon, String featureName, String referFormat) {
		ReferDialogFragment fragment = new ReferDialogFragment();
		fragment.showExtraButtons = showExtraButtons;
		fragment.extraInfo = extraInfo;
		fragment.icon = icon;
		fragment.referFormat = referFormat;
		return fragment;
	}

	public static Drawable getShareIcon(ReferDialogFragment fragment) {
		// Falls back to defaultIcon when no icon was supplied.
		return fragment.icon == null ? defaultIcon() : fragment.icon;
	}

	public static Drawable defaultIcon() {
		return UserSession.getContext().getResources().getDrawable(2131231165);
	}

	/**
	 * A custom referFormat wins and receives the link in place of its format specifier, for
	 * example "Join me: %s". Otherwise active subscribers get the subscriber text and everyone
	 * else gets the general text.
	 */
	public static String getReferText(ReferDialogFragment fragment, int targetId) {
		String link = buildReferLink(targetId);
		if (fragment.referFormat != null) {
			return String.format(fragment.referFormat, link);
		} else if (UserSession.getUser() != null && UserSession.getUser().isActiveSubscriber()) {
			return String.format(fragment.getStringSafe(R.string.refer_text_sub), link);
		} else {
			return String.format(fragment.getStringSafe(R.string.refer_text_general), link);
		}
	}

	/**
	 * Same choice as getReferText without a custom format. It takes Resources so it can run
	 * without a fragment.
	 */
	public static String buildReferTextFromResources(Resources resources, int targetId) {
		String link = buildReferLink(targetId);
		if (UserSession.getUser() != null && UserSession.getUser().isActiveSubscriber()) {
			return String.format(resources.getString(R.string.refer_text_sub), link);
		} else {
			return String.format(resources.getString(R.string.refer_text_general), link);
		}
	}

	public static String buildReferLink(int targetId) {
		// No user or a null code gives an empty code, so the link still builds.
		String referralCode = UserSession.getUser() != null ? UserSession.getUser().getRafCode() : "";
		if (referralCode == null) {
			referralCode = "";
		}
		String referralBase = Region.getSiteUrl();
		String referPath = "/invite/" + referralCode;
		BBXUser user = UserSession.getUser();
		// Only a user who actively subscribes to men's and not women's gets the men path.
		if ((user != null) && user.isActiveMenSubscriber() && !user.isActiveWomenSubscriber()) {
			referPath = "/invite/men/" + referralCode;
		}
		// For example, code ABC with a men-only subscriber gives the site URL followed by
		// "/invite/men/ABC?ref=", the name for targetId, "&channel=app&raf=ABC".
		return referralBase + referPath + "?ref=" + EnumHelpers.getShareTargetName(targetId) + "&channel=app&raf=" + referralCode;
	}
}
