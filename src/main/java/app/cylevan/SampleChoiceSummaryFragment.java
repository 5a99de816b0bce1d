/*
 * Shows which sample choice, if any, is stored for one vertical and lets the member change it.
 * refreshViews reads everything from BoxFactorController lookups. It runs when the view is
 * created, on every resume and after the edit button is pressed. The choose buttons push
 * SampleChoiceFragment or SampleChoiceFragment2 with the same id, and removal goes through
 * BoxFactorController.removeChoice with a CyleVanCallback holding this fragment. boxId,
 * hasBoxOption and editMode survive recreation through the saved-state bundle.
 */
package app.cylevan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.ui.BaseFragment;

/**
 * Sample choice summary for members outside the membership experience. It shows the current
 * choice for boxId (a sample, a featured box, or none, meaning the box is personalized). In edit
 * mode it also offers to choose a sample, to choose a featured box when hasBoxOption is set, and
 * to remove the current choice. boxId holds the vertical id, as in the other customization
 * screens.
 */
public class SampleChoiceSummaryFragment extends BaseFragment
{
    /**
     * Used as the key for every BoxFactorController lookup and passed on to both choice screens.
     */
    public Integer boxId;
    /**
     * Never read from the arguments, only from saved state. When set, it shows the featured-box
     * button and changes the wording of the subtitle when there is no choice.
     */
    public boolean hasBoxOption;

    /**
     * Starts from the "open_edit_mode" argument; the edit button also turns it on. Without a
     * current choice the choices are always offered.
     */
    public boolean editMode;

    public BBXTextView titleView;
    public BBXTextView subtitleView;
    public SimpleDraweeView choiceImageView;
    public BBXTextView choiceTitleView;
    public BBXButton editChoiceButton;
    public View optionsContainer;
    public BBXButton chooseSampleButton;
    public BBXButton chooseBoxButton;
    public BBXButton removeChoiceButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // getInt returns 0 when the key is missing, and the value is autoboxed into boxId.
            boxId = savedInstanceState.getInt("box.customization.sample.choice.summary.vertical.id");
            hasBoxOption = savedInstanceState.getBoolean("box.customization.sample.choice.summary.has.box.option");
            // Saved state wins over the arguments, which are read only on first creation, so edit
            // mode turned on by the button survives recreation.
            editMode = savedInstanceState.getBoolean("box.customization.sample.choice.summary.edit.mode", false);
        }
        else if (getArguments() != null)
        {
            editMode = getArguments().getBoolean("open_edit_mode", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_box_customization_sample_choice_summary, container, false);
        titleView = (BBXTextView) v.findViewById(R.id.summary_title_view);
        subtitleView = (BBXTextView) v.findViewById(R.id.summary_subtitle_view);
        choiceImageView = (SimpleDraweeView) v.findViewById(R.id.choice_image_view);
        choiceTitleView = (BBXTextView) v.findViewById(R.id.choice_title_view);
        editChoiceButton = (BBXButton) v.findViewById(R.id.edit_choice_button);
        optionsContainer = v.findViewById(R.id.options_container);
        chooseSampleButton = (BBXButton) v.findViewById(R.id.choose_sample_button);
        chooseBoxButton = (BBXButton) v.findViewById(R.id.choose_box_button);
        removeChoiceButton = (BBXButton) v.findViewById(R.id.remove_choice_button);

        editChoiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This class only ever sets editMode to true; the rebind then shows the options
                // and hides this button.
                editMode = true;
                refreshViews();
            }
        });
        chooseSampleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SampleChoiceFragment samples = new SampleChoiceFragment();
                // SampleChoiceFragment takes the vertical id in its boxId field.
                samples.boxId = boxId;
                getNavigationActivity().pushPrimaryFragment(samples);
            }
        });
        chooseBoxButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SampleChoiceFragment2 boxes = new SampleChoiceFragment2();
                // SampleChoiceFragment2 takes the same id under the field name verticalId.
                boxes.verticalId = boxId;
                getNavigationActivity().pushPrimaryFragment(boxes);
            }
        });
        removeChoiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The loading modal is shown before the request starts; the callback receives this
                // fragment.
                getNavigationActivity().showScreenLoading("Removing Choice...");
                BoxFactorController.removeChoice(new CyleVanCallback(SampleChoiceSummaryFragment.this));
            }
        });
        // The views were assigned just above, so this first bind passes the titleView check.
        refreshViews();
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // boxId must be non-null here, because putInt unboxes it.
        outState.putInt("box.customization.sample.choice.summary.vertical.id", boxId);
        outState.putBoolean("box.customization.sample.choice.summary.has.box.option", hasBoxOption);
        outState.putBoolean("box.customization.sample.choice.summary.edit.mode", editMode);
    }

    public Context getAppContext()
    {
        // Returns null while the fragment is not attached to a context.
        return getContext() != null ? getContext().getApplicationContext() : null;
    }

    /**
     * Binds the first SAMPLE_CHOICE choice of boxId, if any. Does nothing before the view exists.
     */
    public final void refreshViews()
    {
        // titleView stands in for all the views, since onCreateView assigns them together.
        if (titleView == null)
        {
            return;
        }

        ArrayList<BoxFactorOptionChoice> choices = BoxFactorController.getChoices(BoxFactor.BoxFactorType.SAMPLE_CHOICE, boxId);
        // Only the first stored choice counts. If its option id resolves to no option, chosen is
        // null and the screen shows the personalized state.
        BoxFactorOption chosen = choices.size() > 0 ? BoxFactorController.getOptionById(choices.get(0).getBoxFactorOptionId()) : null;
        String verticalName = BoxFactorController.getVerticalName(boxId);

        if (chosen == null)
        {
            titleView.setText("YOUR BOX WILL BE PERSONALIZED");
            // For example, with hasBoxOption false and vertical name X, the text reads "Choose a
            // sample for your X box – the other four will be personalized to you!".
            subtitleView.setText("Choose a sample for your " + verticalName + " box" + (hasBoxOption ? " or opt for this month's Featured Box." : " \u2013 the other four will be personalized to you!"));
            choiceImageView.setVisibility(View.GONE);
            choiceTitleView.setVisibility(View.GONE);
            removeChoiceButton.setVisibility(View.GONE);
            chooseSampleButton.setText("CHOOSE A SAMPLE");
        }
        else
        {
            boolean isBox = chosen.getOptionType() == BoxFactorOption.BoxFactorOptionType.BOX;
            titleView.setText(isBox ? "YOU CHOSE A FEATURED BOX" : "YOU CHOSE A SAMPLE");
            subtitleView.setText(isBox ? "Your " + verticalName + " box will be this month's Featured Box." : "The other samples in your " + verticalName + " box will be personalized to you!");
            choiceImageView.setVisibility(View.VISIBLE);
            if (chosen.getImages() != null && chosen.getImages().size() > 0)
            {
                // Only the first image of the option is loaded.
                ImageUtils.loadImage(chosen.getImages().get(0), choiceImageView, -1);
            }
            choiceTitleView.setVisibility(View.VISIBLE);
            choiceTitleView.setText(chosen.getTitle());
            removeChoiceButton.setVisibility(View.VISIBLE);
            chooseSampleButton.setText("CHANGE SAMPLE");
        }
        chooseBoxButton.setVisibility(hasBoxOption ? View.VISIBLE : View.GONE);
        // With no choice the options always show. With a choice they show only in edit mode, and
        // the edit button is visible exactly when they are hidden.
        boolean showOptions = editMode || chosen == null;
        optionsContainer.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        editChoiceButton.setVisibility(showOptions ? View.GONE : View.VISIBLE);
    }
}
