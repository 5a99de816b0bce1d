/*
 * Turns a touch on one sidebar letter of BrandListFragment into a jump in the brand list. A press
 * locks the right drawer, and a release or cancel unlocks it, so dragging along the sidebar does
 * not pull the drawer. Every event, moves included, maps the touch height to a position in the
 * fragment's letters array, counted from the touched letter. It then selects the first list row
 * whose header id is that character.
 */
package app.shop;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvitec.calvitec.views.MainContainer;

/**
 * A touch listener for the sidebar in the brand list. Locks/unlocks the drawer and scrolls the feed when the letters
 * are selected.
 */

public class LetterTouchListener implements View.OnTouchListener {
    final BrandListFragment brandList;
    final TextView letterView;

    public LetterTouchListener(final BrandListFragment brandList, final TextView letterView) {
        this.brandList = brandList;
        this.letterView = letterView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int indexToScroll = -1;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MainContainer mainContainer = this.brandList.getNavigationActivity().mainContainer;
            // Lock mode 1 is set on press, and mode 0 on release or cancel.
            mainContainer.setDrawerLockMode(1, mainContainer.rightDrawer);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            MainContainer mainContainer = this.brandList.getNavigationActivity().mainContainer;
            mainContainer.setDrawerLockMode(0, mainContainer.rightDrawer);
        }

        float y = event.getY();
        float height = this.brandList.getView().getHeight();

        // The touch y is in the letter view's coordinates but is divided by the fragment view's
        // height, so it counts how many letter slots the finger has moved from this letter.
        float translatedTouch = y * 29 / height;

        int selectedPos = -1;
        // There is no break, so the last match wins: '#' resolves to 1 and 'Z' to 28.
        for (int i = 0; i < this.brandList.letters.length; i++) {
            if (this.brandList.letters[i] == this.letterView.getText().charAt(0)) {
                selectedPos = i;
            }
        }

        // Example: on the C letter (index 4), with a height of 580 and y of 30, 30*29/580 is 1.5.
        // That casts to 1, and minus 1 gives 0, so C is selected. A y of 50 gives 2.5, index 5 and
        // D.
        int translatedPos = ((int) translatedTouch) - 1;
        selectedPos = selectedPos + translatedPos;

        // scroll to the first brand under the letter at the touch position
        if (selectedPos > 0 && selectedPos < this.brandList.letters.length) {
            BrandListFragment.BrandAdapter adapter = this.brandList.adapter;
            char[] translationMap = "##ABCDEFGHIJKLMNOPQRSTUVWXYZZ".toCharArray();
            char selectedChar = translationMap[selectedPos];

            for (int i = 0; i < adapter.getCount(); i++) {
                // Header ids are character codes, so they compare directly with the char.
                if (adapter.getHeaderId(i) == selectedChar) {
                    indexToScroll = i;
                    break;
                }
            }

            if (indexToScroll >= 0) {
                this.brandList.listView.setSelection(indexToScroll);
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
