/*
 * Shows or hides the product fragment's promotion info from the result of a promotion request,
 * reaching the fragment through the holder given at construction.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.models.cylevan.Promotion;

import retrofit2.Response;

/**
 * Callback for promotions
 */
public class PromotionCallback extends ApiCallback {
	public final ProductFragment.PromotionHolder holder;

	public PromotionCallback(ProductFragment.PromotionHolder holder) {
		this.holder = holder;
	}

	@Override
	public void failure(ApiError error) {
		// Failure only hides the promotion info and leaves addToBoxContainer unchanged.
		holder.fragment.promotionInfo.setVisibility(View.GONE);
	}

	@Override
	public void success(Object o, Response response) {
		Promotion promotion = (Promotion)o;
		// A null promotion hides the info and a non-null one shows it; in both cases the
		// add-to-box container is made visible.
		holder.fragment.promotionInfo.setVisibility((promotion != null ? View.VISIBLE : View.GONE));
		holder.fragment.addToBoxContainer.setVisibility(View.VISIBLE);
	}
}
