/*
 * Opens the help screen by pushing a HelpFragment and then adding the "Help" nav title. The
 * argument is cast to String, so any non-string object throws ClassCastException.
 */
package app.subs;

import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.general.ObjCallback;

import app.help.HelpFragment;

public class HelpCallback implements ObjCallback {
    public final SubsContentFragment fragment;

    public HelpCallback(SubsContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object obj) {
        String email = (String)obj;
        fragment.getNavigationActivity().pushPrimaryFragment(new HelpFragment());
        fragment.getNavigationActivity().addNavTitle(MenuKeyStrings.getTitle(fragment.getResources(), "Help"));
    }
}
