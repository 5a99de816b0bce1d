/*
 * Turns touches on one letter of the A–Z strip into a jump in the fragment's sticky-header list.
 * It reads letterIndex, adapter and listView from BrandListFragment2, so onCreateView must have
 * set them before any touch arrives.
 */
package app.shop;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.views.MainContainer;

public class BrandLetterTouchListener implements View.OnTouchListener {
    public final TextView letterView;
    public final BrandListFragment2 fragment;


    public BrandLetterTouchListener(BrandListFragment2 fragment, TextView letterView) {
      this.fragment = fragment;
      this.letterView = letterView;
    }

    // Change the drawer state while a letter is pressed
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        MainContainer mc = ((NavigationActivity) fragment.getActivity()).mainContainer;
        mc.setDrawerLockMode(1, mc.rightDrawer);
      }

      if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
        MainContainer mc = ((NavigationActivity) fragment.getActivity()).mainContainer;
        mc.setDrawerLockMode(0, mc.rightDrawer);
      }

      // Set the active list section to correspond to the letter
      int offset = -1 + (int) (29 * event.getY() / fragment.getView().getHeight());
      int selectedIndex = -1;
      // Keeps the last match, so 'Z' maps to index 28 of the 29-character letterIndex.
      for (int j = 0; j < fragment.letterIndex.length; j++) {
        if (fragment.letterIndex[j] == letterView.getText().charAt(0)) {
          selectedIndex = j;
        }
      }

      // The sum must be above 0, so index 0 is never chosen; the first adapter row whose header id
      // equals the chosen char is then selected.
      if (selectedIndex + offset > 0 && selectedIndex + offset < fragment.letterIndex.length) {
        char section = fragment.letterIndex[selectedIndex + offset];
        BrandListFragment2.BrandAdapter adapter = fragment.adapter;
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {

          if (adapter.getHeaderId(i) == section) {
            position = i;
            break;
          }

        }

        if (position >= 0) {
          fragment.listView.setSelection(position);
        }
      }

      // Returning false leaves the event to the view's own handling; because each letter view is
      // clickable, that handling claims the gesture, so the later move and up events still reach
      // this listener.
      return false;
    }
  }
