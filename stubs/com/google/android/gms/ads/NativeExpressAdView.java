/*
 * Stand-in for the Google Mobile Ads native express view: an empty view that keeps the request it
 * is given and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The real class extends BaseAdView, not AdView.
 */
public class NativeExpressAdView extends AdView {

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
