package app.shop;

import android.view.View;

/**
 * A click listener causing the fragment to toggle the first detail section.
 */

public class FirstOptionClickListener implements View.OnClickListener {
    final ProductFragment fragment;

    public FirstOptionClickListener(final ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.toggleDetailSection(1);
    }
}
