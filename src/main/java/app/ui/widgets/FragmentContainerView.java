/*
 * Inflates a layout and exposes its inner FrameLayout. The frame is looked up in the constructor,
 * so getContainerFrame returns it even before attachment.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;

public class FragmentContainerView extends LinearLayout {

    public FrameLayout containerFrame;

    public FragmentContainerView(Context context) {
        super(context);
        LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_container_layout, this);
        containerFrame = (FrameLayout) findViewById(R.id.fragment_container_frame);
    }

    public FrameLayout getContainerFrame() {
        return containerFrame;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
