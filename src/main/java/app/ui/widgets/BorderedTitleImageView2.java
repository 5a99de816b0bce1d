/*
 * A row view inflated from a layout that holds a title text and an image. Each setter stores its
 * value in a field and pushes it to the child view once that view has been found. Values set
 * before attachment are applied in onAttachedToWindow, which looks up the child views and copies
 * the title, image and colour into them.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.ui.interfaces.TitleImageSetter;

public class BorderedTitleImageView2 extends LinearLayout implements TitleImageSetter {

	public String title;
	public String titleColor;
	public Drawable rightImage;
	public TextView titleView;
	public ImageView imageView;

	public BorderedTitleImageView2(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.cell_bordered_title_image, this);
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		titleView = (TextView) findViewById(R.id.title_text_view);
		if(titleView != null && title != null) {
			titleView.setText(title);
		}
		imageView = (ImageView) findViewById(R.id.image_view);
		if(imageView != null && rightImage != null) {
			imageView.setImageDrawable(rightImage);
		}
		if(titleView != null && title != null && titleColor != null){
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// titleColor must be a colour string it accepts.
			titleView.setTextColor(Color.parseColor(titleColor));
		}
	}

	@Override
	public void setRightImage(Drawable img) {
		this.rightImage = img;
		if(imageView != null) {
			imageView.setImageDrawable(img);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if(titleView != null && title != null) {
			titleView.setText(title);
		}
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
		// The colour is applied only when a title is already present. A colour stored earlier is
		// applied again in onAttachedToWindow if a title exists by then.
		if(titleView != null && title != null && titleColor != null) {
			titleView.setTextColor(Color.parseColor(titleColor));
		}
	}

}
