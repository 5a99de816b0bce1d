/*
 * Click listener that ignores every click and keeps no state.
 */
package app.account.settings;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(OrderDetailFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
