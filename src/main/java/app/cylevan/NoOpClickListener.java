/*
 * A click listener that ignores every tap; the fragment argument is not kept.
 */
package app.cylevan;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(BoxCollectionFragment boxCollectionFragment) {
    }

    public void onClick(View view) {
    }

}
