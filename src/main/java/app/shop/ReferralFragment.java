/*
 * Shows the refer-a-friend screen. onCreate takes the referral history from the ReferralState
 * cache, or loads it behind a loading modal. refreshReferralState then combines that history with
 * a stored "has referred" flag to pick one of three title and body texts, and wires the SMS, email
 * and code-link actions. It runs from onCreateView, from onResume and when the history arrives, so
 * the screen updates whichever comes last.
 */
package app.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.referrals.ReferralHistory;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;

import app.api.ReferralState;
import app.helpers.ChallengeLauncher;
import app.modal.ReferDialogFragment;
import animation.ThemeColors;
import app.ui.BaseFragment;
import network.ApiError;
import retrofit2.Response;

public class ReferralFragment extends BaseFragment {
  public BBXTextView titleText;
  public BBXTextView bodyText;
  public BBXButton textInviteButton;
  public BBXButton emailInviteButton;
  public BBXTextView rafLinkText;
  public View swooshHeader;
  public View swooshText;
  public View yellowLineHeader;

  /**
   * A field, so if the preferences can't be read, refreshReferralState keeps the previous value,
   * and once it is true it stays true.
   */
  public boolean hasReferred = false;
  public ReferralHistory referralHistory;

  public static final int defaultMode = 0;

  public final void refreshReferralState() {
    // A null titleText means the views are not bound yet. This happens when onCreate delivers
    // cached history synchronously; onCreateView's own call renders it later.
    if (titleText == null || UserSession.getUser() == null) {
      return;
    }

    // Load this flag from shared preferences
    String prefsName = ReferralState.getReferralPrefsName();
    if (prefsName != null && getActivity() != null && getActivity().getApplicationContext() != null) {
      SharedPreferences referralPreferences = getActivity().getApplicationContext()
              .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      hasReferred = referralPreferences.getBoolean("has_referred_from_app", false);
    }

    // Example: a stored flag of false with 250 points awarded gives hasBalance true, so the
    // "woohoo" state with points is shown. With 0 or null points and the flag false, the invite
    // state is shown.
    boolean hasBalance = referralHistory != null
        && referralHistory.getTotalPointsAwarded() != null
        && referralHistory.getTotalPointsAwarded() > 0;
    hasReferred = (hasReferred || hasBalance);
    if (hasReferred) {
      // Balance state: UK users see only the number of friends who joined, while other regions
      // also see the formatted points value.
      if (hasBalance) {
        titleText.setText(getStringSafe(R.string.woohoo_exclamation));
        swooshHeader.setVisibility(View.GONE);
        String message;
        if (Region.isUk()) {
          message = String.format(getStringSafe(R.string.num_invites_joined), referralHistory.getTotalAwardedConversions().toString());
        } else {
          message = String.format(getStringSafe(R.string.num_invites_joined_get_points),
                  referralHistory.getTotalAwardedConversions().toString(),
                  FormatUtils.formatPrice(referralHistory.getTotalPointsAwardedValue()));
        }
        bodyText.setText(new StringBuilder().append(message).append("\n\n").append(getStringSafe(R.string.invite_more_friends_its_easy)).toString());
        // The swoosh under the text is shown only for the US region.
        swooshText.setVisibility(Region.isUs() ? View.VISIBLE : View.GONE);
      } else {
        titleText.setText(getStringSafe(R.string.thanks_for_sharing));
        // Thanks state with no balance yet: the UK body omits the reward value and the "invite
        // more" line, while other regions show the default reward amount.
        if (Region.isUk()) {
          bodyText.setText(getStringSafe(R.string.you_get_points_for_friends_who_join_no_value));
        } else {
          String message = String.format(getStringSafe(R.string.you_get_points_for_friends_who_join), (FormatUtils.formatPrice(BBXConfig.getRafRewardDefaultAmount())));
          bodyText.setText(new StringBuilder().append(message).append("\n\n").append(getStringSafe(R.string.invite_more_friends_its_easy)).toString());
        }
        yellowLineHeader.setVisibility(View.VISIBLE);
        swooshHeader.setVisibility(View.GONE);
      }
    } else {
      if (Region.isUk()) {
        titleText.setText(getStringSafe(R.string.get_points_no_value_worth_for_friends_who_join));
      } else {
        titleText.setText(String.format(getStringSafe(R.string.get_points_worth_for_friends_who_join),
                FormatUtils.formatPrice(BBXConfig.getRafRewardDefaultAmount())));
      }

      bodyText.setText(getStringSafe(R.string.invite_friends_its_easy));
    }

    // Listeners are set again on every refresh, each replacing the previous one. Each button sets
    // the referral flag before it starts composing the message.
    textInviteButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EventTracker.logRafInviteStarted(5);

        ReferralState.markReferredFromApp(true);
        sendSms(ReferDialogFragment.buildReferTextFromResources(getResources(), 5), ReferDialogFragment.defaultIcon());
      }
    });

    emailInviteButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EventTracker.logRafInviteStarted(6);

        ReferralState.markReferredFromApp(true);
        sendEmail(getStringSafe(R.string.refer_email_subject), ReferDialogFragment.buildReferTextFromResources(getResources(), 5), ReferDialogFragment.defaultIcon());
      }
    });

    // The code link is filled in, underlined and made tappable only when the user has a referral
    // code.
    if (UserSession.getUser() != null && UserSession.getUser().getRafCode() != null) {
      SpannableString spannableString = new SpannableString(UserSession.getUser().getRafCode());
      spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
      rafLinkText.setText(spannableString);

      rafLinkText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          EventTracker.logRafModalViewed();
          getNavigationActivity().showFragment(ReferDialogFragment.newInstance(false, null, null, null, null), "modal.raf");
        }
      });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On success the history is stored before the refresh so the balance check can read it. Both
    // outcomes hide the loading modal.
    BBXCallback callback = new BBXCallback() {
      @Override
      public void success(Object object, Response response) {
        ReferralHistory history = (ReferralHistory) object;
        referralHistory = history;
        refreshReferralState();
        getNavigationActivity().hideModal("modal.screen.loading");
      }

      @Override
      public void failure(ApiError error) {
        showMessage(R.string.general_error_title, R.string.load_error_body);
        if (getNavigationActivity() != null) {
          getNavigationActivity().hideModal("modal.screen.loading");
        }
      }
    };

    // Cached history skips the network and the loading modal. The callback then runs at once,
    // before any view exists.
    ReferralHistory cachedHistory = ReferralState.referralHistory;
    if (cachedHistory != null) {
      callback.success(cachedHistory, null);
    } else {
      getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));
      ReferralState.loadReferrals(callback);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    ScrollView v = (ScrollView) inflater.inflate(R.layout.fragment_raf, container, false);
    this.titleText = v.findViewById(R.id.header_text);
    // Placeholder title, replaced by the refresh below whenever a user is signed in.
    titleText.setText(getStringSafe(R.string.subs_header_text_women));
    this.bodyText = v.findViewById(R.id.invite_friends_text);
    this.swooshHeader = v.findViewById(R.id.yellow_swoosh_header);
    this.swooshText = v.findViewById(R.id.yellow_swoosh_text);
    this.yellowLineHeader = v.findViewById(R.id.yellow_line_header);
    this.textInviteButton = v.findViewById(R.id.text_button);
    this.emailInviteButton = v.findViewById(R.id.email_button);
    this.rafLinkText = v.findViewById(R.id.raf_link);

    textInviteButton.setText(getStringSafe(R.string.text_invites).toUpperCase());
    emailInviteButton.setText(getStringSafe(R.string.email_invites).toUpperCase());

    // The email button's background is tinted with the accent colour for the current user's
    // gender.
    emailInviteButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColorFor(ChallengeLauncher.currentUserGender())));

    refreshReferralState();
    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    getNavigationActivity().refreshNotificationDot();

    // Refreshes again so the texts reflect a referral made while the user was away, such as after
    // tapping an invite button.
    refreshReferralState();
  }
}
