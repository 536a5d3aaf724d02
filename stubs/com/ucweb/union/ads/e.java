/*
 * Stand-in for the UC Union ad SDK's obfuscated banner view (com.ucweb.union.ads.e): an empty
 * view that keeps the request a(d) loads and shows no ad.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class e extends FrameLayout {
	public d request;

	public e(Context context) {
		super(context);
	}

	public void a(d adRequest) {
		request = adRequest;
	}
}
