/*
 * An overlay that lets the user pick one of three countries and reports the choice through a
 * single callback. Listeners are wired in onAttachedToWindow. Each tap, on a country button or on
 * one of the dismissing controls, goes through notifySelection, which runs the callback set by
 * setSelectionRunnable when one is present.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.Region.Country;
import com.calvitec.calvitec.models.general.ObjCallback;

public class CountryPickerView extends RelativeLayout {

	public ObjCallback<Country> selectionCallback;
	
	public CountryPickerView(final Context context) {
		super(context);
		LayoutInflater.from(getContext())
			.inflate(R.layout.view_international_picker, this);
	}

	/**
	 * Static so the anonymous listeners share one null check. With no callback set, a tap does
	 * nothing.
	 */
	public static void notifySelection(CountryPickerView inst, Country country) {
		if (inst.selectionCallback != null) {
			inst.selectionCallback.run(country);
		}
	}
	
	/**
	 * Each attach sets new listeners on the same views, which replaces the earlier ones rather
	 * than adding to them.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Background, cancel button and cancel helper all report Region.country, so
		// dismissing returns the country already configured.
		findViewById(R.id.background_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifySelection(CountryPickerView.this, Region.country);
			}
		});
		findViewById(com.facebook.R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifySelection(CountryPickerView.this, Region.country);
			}
		});
		findViewById(R.id.cancel_button_helper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifySelection(CountryPickerView.this, Region.country);
			}
		});

		// Each country button reports its fixed constant, whatever Region.country holds.
		findViewById(R.id.country_button_es).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifySelection(CountryPickerView.this, Country.ES);
			}
		});
		findViewById(R.id.country_button_gb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifySelection(CountryPickerView.this, Country.GB);
			}
		});
		findViewById(R.id.country_button_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifySelection(CountryPickerView.this, Country.US);
			}
		});
		
	}
	
	/**
	 * May be called before or after attachment, because the callback is read only when a tap
	 * happens.
	 */
	public void setSelectionRunnable(ObjCallback<Country> cb) {
		this.selectionCallback = cb;
	}
}
