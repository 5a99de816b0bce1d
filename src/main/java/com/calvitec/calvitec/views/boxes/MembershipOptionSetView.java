/*
 * Binds a membership option's data to a row that shows a tinted gradient background, a title and
 * subtitle, an arrow and an optional current-choice label. bind always stores its arguments in
 * fields first, then fills in only the child views that have already been looked up.
 * onAttachedToWindow looks up those children and replays bind from the stored fields. That makes a
 * bind call before attachment act as a deferred bind rather than being lost. For the shopping
 * tab's swap-for-points option, the subtitle adds an estimated points count and its money value,
 * derived from config.
 */
package com.calvitec.calvitec.views.boxes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cylevan.BoxFactorEligibility;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.views.BBXTextView;

import app.api.ConfigManager;
import app.cylevan.MembershipSummaryFragment;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;

public class MembershipOptionSetView extends RelativeLayout
{
  public MembershipSummaryFragment.MembershipTab selectionSection;

  public BoxFactorOption.BoxFactorOptionType optionType;

  public BoxFactorOption option;
  
  public boolean showCurrentChoice;
  
  public View gradientView;
  
  public BBXTextView titleView;
  
  public BBXTextView subtitleView;
  
  public BBXTextView currentChoiceView;

  public BoxFactorEligibility eligibility;

  public MembershipOptionSetView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void bind(MembershipSummaryFragment.MembershipTab tab, BoxFactorOption.BoxFactorOptionType type, BoxFactorOption
    opt, boolean showCurrent, BoxFactorEligibility elig)
  {
    this.selectionSection = tab;
    this.optionType = type;
    this.option = opt;
    this.showCurrentChoice = showCurrent;
    this.eligibility = elig;


    // load the background gradient based on the box option tab we're on
    if (tab == null)
    {
      // The fields are already stored at this point, so a later onAttachedToWindow replays the
      // same null tab and returns here again; none of the views are touched.
      return;
    }
    if (null != gradientView)
    {
      int bgResource;
      // Picks by ordinal position: the first constant gets pink, the third gets blue, and every
      // other tab gets orange.
      switch (tab.ordinal())
      {
        case 0:
          bgResource = R.drawable.gradient_customization_pink;
          break;

        case 2:
          bgResource = R.drawable.gradient_customization_blue;
          break;

        default:
          bgResource = R.drawable.gradient_customization_orange;
      }
      gradientView.setBackgroundResource(bgResource);
    }
    // show or hide the current choice view
    if (null != currentChoiceView)
    {
      currentChoiceView.setVisibility(showCurrent ? VISIBLE : GONE);
    }
    // set the title and/or desc
    if (null != titleView && null != subtitleView)
    {
      // The arrow is shown by default on every bind; only the monthly-box branch below hides it
      // again, so a reused row never stays hidden from an earlier bind.
      findViewById(R.id.arrow).setVisibility(VISIBLE);
      if (tab == MembershipSummaryFragment.MembershipTab.SHOPPING
        && type == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS)
      {
        Integer points = elig.swapForPointsEstimatedPoints(ChallengeLauncher.getGenderCode());
        String pointsValueString = "";
        if (points > 0)
        {
          // assume default of 0.10/point if we can't pull it out of the config
          BBXConfig config = ConfigManager.getConfig();
          Double dollarsPerPoint = 0.10d;
          // Requiring a positive count keeps the division below from dividing by zero; a missing
          // or zero count leaves the 0.10 default in place.
          if (null != config && null != config.getPointsModAmount() && null != config.getPointsModCount()
            && config.getPointsModCount().doubleValue() > 0)
          {
            // For example, an amount of 1 and a count of 10 give 0.10 per point, so 250 points
            // pass the string "25.0" to BBXPrice for display.
            dollarsPerPoint = config.getPointsModAmount().doubleValue() / config.getPointsModCount().doubleValue();
          }
          pointsValueString = new BBXPrice(null, String.valueOf(dollarsPerPoint * points)).displayString();
        }
        titleView.setText("Swap for Points");
        // With zero or fewer points, the number and the value in parentheses are both dropped,
        // leaving "Receive Calvitec Points to spend…".
        String pointsPart = points > 0 ? points + " Calvitec Points" : "Calvitec Points";
        String pointsValuePart = points > 0 ? StringUtils.concat(" (that's ", pointsValueString, ")") : "";
        subtitleView.setText("Receive " + pointsPart + pointsValuePart + " to spend in our Shop in place of your box this month.");
      }
      else if (tab == MembershipSummaryFragment.MembershipTab.SHOPPING)
      {
        titleView.setText("Add More to Your Box");
        subtitleView.setText("Shop full-size products to ship (free!) with your upcoming box delivery.");
      }
      else if (opt != null)
      {
        titleView.setText(opt.getTitle());
        String subtitle = opt.getEntity() != null ? opt.getEntity().getShortDescription() : "";
        subtitleView.setText(subtitle);
      }
      else if (type == null)
      {
        titleView.setText("Your Monthly Box");
        subtitleView.setText("Five surprise samples based on your Beauty Profile. Make sure your Profile is up to date!");
        findViewById(R.id.arrow).setVisibility(GONE);
      }
      else if (type == BoxFactorOption.BoxFactorOptionType.PRODUCT)
      {
        titleView.setText("Sample Choice");
        subtitleView.setText("Choose a sample for your next box—the other four will be based on your Beauty Profile!");
      }
      else if (type == BoxFactorOption.BoxFactorOptionType.CATEGORY)
      {
        titleView.setText("Pick One, Skip One");
        subtitleView.setText("Pick a sample type you’d like to receive and/or exclude from your upcoming box.");
      }
      else
      {
        titleView.setText("");
        subtitleView.setText("");
      }
    }
  }

  @Override public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // The lookups must come before the replayed bind, because bind skips every view reference that
    // is still null.
    gradientView = findViewById(R.id.gradient_image_view);
    titleView = (BBXTextView) findViewById(R.id.title_view);
    subtitleView = (BBXTextView) findViewById(R.id.subtitle_view);
    currentChoiceView = (BBXTextView) findViewById(R.id.current_choice_view);
    // do the bind if we previously tried to do it pre-inflation
    bind(selectionSection, optionType, option, showCurrentChoice, eligibility);
  }
}
