/*
 * Updates the product fragment's option images to the given swatch when clicked, but only if the
 * listener was built with selected set to true.
 */
package app.shop;

import android.view.View;

import com.calvitec.calvitec.views.products.SwatchView;

/**
* Onclick listener for options
*/
public class SwatchClickListener implements View.OnClickListener {

	public final ProductFragment fragment;
	public final boolean selected;
	public final SwatchView swatch;

	public SwatchClickListener(ProductFragment frag, boolean selected, SwatchView swatch) {
		this.fragment = frag;
		this.selected = selected;
		this.swatch = swatch;
	}

	@Override
	public void onClick(View v) {
		// The selected flag is fixed at construction, so a listener made with false never does
		// anything on click.
		if (selected) {
			fragment.updateOptionImages(swatch);
		}
	}
}
