/*
 * A banner whose offer text is either a plain string or a SpannableString. Values set before
 * attach are kept in fields and applied once onAttachedToWindow finds offer_text; values set after
 * attach go straight to the TextView.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

public class OfferTextBannerView extends LinearLayout {

    public TextView offerTextView;
    public String offerText;
    public SpannableString offerSpannable;

    public OfferTextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        offerTextView = (TextView) findViewById(R.id.offer_text);
        // Raises the text above its siblings in the banner.
        offerTextView.bringToFront();
        setOfferText(offerText);
        // The spannable is applied last, so its value, null included, is what the TextView shows
        // after attach.
        setOfferText(offerSpannable);
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
        if(offerTextView != null) {
            offerTextView.setText(offerText);
        }
    }

    public void setOfferText(SpannableString offerText) {
        this.offerSpannable = offerText;
        if(offerTextView != null) {
            offerTextView.setText(offerText);
        }
    }
}
