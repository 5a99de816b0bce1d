package app.shop;

import android.view.View;

/**
 * A click listener causing the fragment to toggle the second detail section.
 */

public class SecondOptionClickListener implements View.OnClickListener {
    final ProductFragment fragment;

    public SecondOptionClickListener(final ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.toggleDetailSection(2);
    }
}
