/*
 * Click listener that ignores clicks; it does not keep the fragment argument.
 */
package app.cylevan;

import android.view.View;

public class NoOpClickListener2 implements View.OnClickListener
{
    public NoOpClickListener2(BoxDetailFragment fragment) {
    }

    @Override
    public void onClick(View v) {

    }
}
