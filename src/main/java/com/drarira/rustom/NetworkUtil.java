/*
 * Static helpers: one reports whether an active network exists and is connected, the other shows a
 * long toast.
 */
package com.drarira.rustom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// A null active network, as when none is up, counts as unavailable before isConnected is
		// asked.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
