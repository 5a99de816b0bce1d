/*
 * Click handler that toggles the product screen's detail section 0, whichever view was clicked.
 */
package app.shop;

import android.view.View;

public class TabClickListener implements View.OnClickListener {

    public final ProductFragment owner;

    public TabClickListener(ProductFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.toggleDetailSection(0);
    }
}
