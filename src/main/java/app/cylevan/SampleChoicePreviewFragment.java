/*
 * Shows a countdown card for a box whose sample choice has not opened yet. It has a title with the
 * opening date, a subtitle that depends on whether a featured box option exists, and a days, hours
 * and minutes countdown, all read from BoxFactorController for boxId. bindViews caches views only
 * into empty fields and tints a splash view, and refreshViews fills the text. Both run when the
 * view is created and again on every resume, so the countdown is recomputed each time the screen
 * comes back.
 */
package app.cylevan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.views.BBXTextView;

import app.ui.BaseFragment;
import text.TextFormatter;

import java.util.ArrayList;
import java.util.Date;

public class SampleChoicePreviewFragment extends BaseFragment
{
    public Integer boxId;
    public BBXTextView titleView;
    public BBXTextView subtitleView;
    public BBXTextView infoView;
    public View container;

    /**
     * Caches each view only while its field is null, so a second call keeps the views already
     * found; the splash view is looked up and tinted on every call.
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

        if(titleView == null)
        {
            titleView = (BBXTextView)root.findViewById(R.id.reminder_title_view);
        }

        if(subtitleView == null)
        {
            subtitleView = (BBXTextView)root.findViewById(R.id.reminder_subtitle_view);
        }

        if(infoView == null)
        {
            infoView = (BBXTextView)root.findViewById(R.id.reminder_info_view);
        }

        if(container == null)
        {
            container = root.findViewById(R.id.reminder_container);
        }

        View v = root.findViewById(R.id.splash1);

        // The primary color for boxId must be a string Color.parseColor accepts, otherwise it
        // throws; the tint is then shown at 30% opacity.
        v.setBackgroundColor(Color.parseColor(BoxFactorController.getPrimaryColor(boxId)));
        v.setAlpha(0.3f);
    }

    /**
     * Each part is filled only if its view was bound, so calling this before bindViews changes
     * nothing.
     */
    public final void refreshViews()
    {
        if(titleView != null)
        {
            ArrayList<BoxFactor> boxFactors = BoxFactorController.getBoxFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, boxId);

            // Only the first sample choice factor's start date is used; no factors or no start
            // date gives the opening soon title.
            if (boxFactors.size() > 0 && boxFactors.get(0).getStartsAt() != null) {
                String date = FormatUtils.formatDate(boxFactors.get(0).getStartsAt(), FormatUtils.DateFormatStyle.ShortWeekdayMonthDay);

                titleView.setText("Box Customization opens on\n" + date);
            }
            else
            {
                titleView.setText("Box Customization will be\n" + "opening soon!");
            }
        }

        if(subtitleView != null)
        {
            ArrayList<BoxFactorOption> boxFactorOptions = BoxFactorController.getBoxFactorOptions(BoxFactor.BoxFactorType.SAMPLE_CHOICE, BoxFactorOption.BoxFactorOptionType.BOX, boxId);

            if (boxFactorOptions.size() > 0)
            {
                subtitleView.setText("You will be able to choose a sample or opt for this month's Featured Box.");
            }
            else
            {
                // Without a BOX option the subtitle names the box instead of offering the featured
                // box.
                String boxName = TextFormatter.formatName(BoxFactorController.getBoxName(this.boxId));
                subtitleView.setText("You will be able to choose a sample for your " + boxName + " Box.");
            }
        }
        if (container != null ) {
            // consume clicks so they don't reach the views below
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        if(infoView != null)
        {
            ArrayList<BoxFactor> boxFactors = BoxFactorController.getBoxFactors(BoxFactor.BoxFactorType.SAMPLE_CHOICE, boxId);
            Date now = new Date();
            // Once the start has passed the difference is negative and Java division truncates
            // toward zero, so the counts come out zero or negative.
            if(boxFactors.size() > 0 && boxFactors.get(0).getStartsAt() != null) {
                // The gap to the start is whole seconds, truncated. For example 98,400 seconds
                // gives 1 day, leaving 12,000 for 3 hours, leaving 1,200 for 20 minutes, shown as
                // 1 DAY 3 HOURS with the minutes dropped.
                int totalSeconds = (int)((boxFactors.get(0).getStartsAt().getTime() - now.getTime()) / 1000);

                int days = totalSeconds / (60 * 60 * 24);
                totalSeconds -= days * (60 * 60 * 24);
                int hours = totalSeconds / (60 * 60);
                totalSeconds -= hours * (60 * 60);
                int minutes = totalSeconds / 60;

                String unit = " DAYS ";
                String unitHours = " HOURS";
                if (days == 1) {
                    unit = " DAY ";
                }
                if (hours == 1) {
                    unitHours = " HOUR";
                }
                String time;
                // Minutes appear only when less than a day remains, so 3,660 seconds shows 1 HOUR
                // 1 MINUTE; a singular unit is picked whenever a count is exactly 1.
                if (days > 0) {
                    time = "" + days + unit + "" + hours + unitHours;
                } else {
                    String unitMinutes = " MINUTES";
                    // The hour unit is rebuilt here with a trailing space because minutes follow
                    // it.
                    unitHours = " HOURS ";
                    if (hours == 1) {
                        unitHours = " HOUR ";
                    }
                    if (minutes == 1) {
                        unitMinutes = " MINUTE";
                    }
                    time = "" + hours + unitHours + "" + minutes + unitMinutes;
                }

                infoView.setText("OPENS IN " + time);
            }
            else {
                infoView.setText("COME BACK SOON!");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null)
        {
            boxId = savedInstanceState.getInt("box.customization.sample.choice.preview.vertical.id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_box_customization_sample_choice_preview, container, false);
        // Clearing the cached views forces bindViews to take them from the newly inflated layout
        // rather than keeping ones from an earlier view.
        titleView = null;
        subtitleView = null;
        infoView = null;
        this.container = null;
        bindViews(v);
        refreshViews();

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        bindViews(null);
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate; boxId must be non-null here, since putInt
        // unboxes it.
        outState.putInt("box.customization.sample.choice.preview.vertical.id", boxId);
    }
}
