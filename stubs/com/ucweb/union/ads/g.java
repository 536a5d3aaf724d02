/*
 * Stand-in for the UC Union ad SDK's obfuscated interstitial (com.ucweb.union.ads.g): a(d) keeps
 * the request, b() shows nothing.
 */
package com.ucweb.union.ads;

import android.content.Context;

public class g {
	private d request;

	public g(Context context) {
	}

	public void a(d adRequest) {
		request = adRequest;
	}

	public void b() {
	}
}
