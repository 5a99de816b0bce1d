/*
 * A bordered table cell showing a title, a right-side image and an optional shipping message. The
 * title and image are stored and then applied once onAttachedToWindow finds their views.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.ui.interfaces.TitleImageSetter;

public class TitleImageCellView extends RelativeLayout implements TitleImageSetter
{
    public String title;
    public Drawable rightImage;
    public TextView titleView;
    public ImageView imageView;
    public boolean acesHighlight = false;

    public TitleImageCellView(Context context)
    {
        super(context);
        LayoutInflater
            .from(getContext())
            .inflate(R.layout.table_cell_bordered_title_image, this);
    }

    public String getTitle(){
        return title;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        titleView = (TextView) findViewById(R.id.title_text_view);
        if (titleView != null && title != null)
            titleView.setText(title);

        imageView = (ImageView) findViewById(R.id.image_view);
        if (imageView != null && rightImage != null)
            imageView.setImageDrawable(rightImage);

        // Attach can only show the message; hiding it is left to the setter.
        if (acesHighlight)
            findViewById(R.id.aces_shipping_method_message).setVisibility(VISIBLE);
    }

    public void setRequiresAcesFreeShippingHighlight(boolean acesHighlight)
    {
        this.acesHighlight = acesHighlight;

        // The views are inflated in the constructor, so this lookup works before attach and the
        // setter can show or hide the message at any time.
        if (findViewById(R.id.aces_shipping_method_message) != null)
            findViewById(R.id.aces_shipping_method_message).setVisibility(acesHighlight ? VISIBLE : GONE);
    }

    @Override
    public void setRightImage(Drawable right)
    {
        rightImage = right;
        // A null drawable clears the image once the view has been found.
        if (imageView != null)
            imageView.setImageDrawable(right);
    }

    public void setTitle(String title)
    {
        this.title = title;
        // A null title is stored but leaves the displayed text unchanged.
        if (titleView != null && title != null)
            titleView.setText(title);
    }
}
