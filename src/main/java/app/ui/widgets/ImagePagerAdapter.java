/*
 * PagerAdapter that shows one remote image per page from an array of URLs. Page views are created
 * on demand, and the image view of each created page is kept in imageViews. After imageUrls is
 * replaced, refreshImages reloads the URLs into views that already exist and resizes the cache to
 * the new count.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {

	public String[] imageUrls;
	public LayoutInflater inflater;
	public SimpleDraweeView[] imageViews;

	public ImagePagerAdapter(Context context, String[] imageUrls) {
		this.imageUrls = imageUrls;
		// The cache starts with one empty slot per URL.
		imageViews = new SimpleDraweeView[imageUrls.length];
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the container changes; the imageViews entry for this position stays set.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attach set to false because the page is added to the container explicitly
        // below. The returned layout is the object that isViewFromObject compares against.
        View imageLayout = inflater.inflate(R.layout.view_pager_image, view, false);
        SimpleDraweeView imageView = (SimpleDraweeView) imageLayout.findViewById(R.id.image_view);
        String url = imageUrls[position];
        ImageUtils.loadImageUrl(url, imageView, -1);
		// The length check stops a position beyond the cache from writing out of bounds.
		if(imageViews != null && imageViews.length > position) {
			imageViews[position] = imageView;
		}
        view.addView(imageLayout);
        return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Called after imageUrls is replaced: pages that already have a view load their new URL, the
	 * view cache takes the new length and the pager is told the count may have changed.
	 */
	public void refreshImages() {
		SimpleDraweeView[] views = new SimpleDraweeView[imageUrls.length];
		// Copies up to the shorter of the old and new lengths. Growing leaves new slots null until
		// their pages are created, and shrinking drops views past the end. For example, 3 cached
		// views and 2 new URLs reload views 0 and 1 and discard view 2.
		for (int i = 0; i < views.length && i < imageViews.length; i++) {
			views[i] = imageViews[i];
			if (views[i] != null) {
				ImageUtils.loadImageUrl(imageUrls[i], views[i], -1);
			}
		}
		imageViews = views;
		notifyDataSetChanged();
	}

}
