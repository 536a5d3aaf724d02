/*
 * Lists clips from a JSON object fetched with Volley from the jsonurl string, and downloads the
 * tapped one with the system DownloadManager. The response callback appends parsed ClipItem
 * objects to movies, the same list the adapter holds, and then notifies the adapter. A tap shows
 * the interstitial ad, stores the position in selectedIndex and calls startDownload. startDownload
 * names the file from the app name, downloadVersion and that index, enqueues the download and
 * registers a receiver that opens the finished file and closes the activity. Back presses show
 * MoreAppsDialog instead of leaving.
 */
package com.drarira.rustom.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.drarira.rustom.R;
import com.drarira.rustom.adapter.ClipListAdapter;
import com.drarira.rustom.app.AppController;
import com.drarira.rustom.model.ClipItem;
import com.ucweb.union.ads.d;
import com.ucweb.union.ads.e;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SpecialActivity extends Activity {
	InterstitialAd interstitialAd;
	private ListView listView;
	private ClipListAdapter adapter;
	/**
	 * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged is
	 * enough to refresh the list; only the response callback fills it.
	 */
	private List<ClipItem> movies = new ArrayList<ClipItem>();
	/**
	 * Stays -1 until the first tap. startDownload reads this field rather than a parameter, so it
	 * must be set before that call, as onItemClick does.
	 */
	public int selectedIndex = -1;
	/**
	 * Joined to the index as text, not added: with downloadVersion 2 and selectedIndex 3 the name
	 * part is "23", and index 12 gives "212".
	 */
	public int downloadVersion=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admobinter));
		interstitialAd.setAdListener(new AdListener() {

			// Each close starts a new load, so an ad is requested again for later taps.
			@Override
			public void onAdClosed() {
				loadInterstitial();
			}
		});
		loadInterstitial();

		// initializing views
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_container);
		// The view held in bannerAd is created and added only when main_container exists, and it
		// is placed at the bottom at full width.
		if (frameLayout != null) {
			bannerAd = new e(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			frameLayout.addView(bannerAd, params);
		}
		listView = (ListView) findViewById(R.id.list);
		adapter = new ClipListAdapter(this, movies);
		listView.setAdapter(adapter);

		// on item click listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ad is shown on every tap, before the download starts.
				interstitialAd.show();
				ClipItem clip = (ClipItem) adapter.getItem(position);
				selectedIndex = position;
				startDownload(clip.getLink(), clip.getTitle());
			}

		});

		// Creating volley request obj
		JsonObjectRequest movieReq = new JsonObjectRequest(
				getString(R.string.jsonurl),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Parsing json
						JSONArray jsonArray = new JSONArray();
						try {
							// If the response has no "fullmovie" array, jsonArray stays empty.
							jsonArray = response.getJSONArray("fullmovie");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							try {

								JSONObject obj = jsonArray.getJSONObject(i);
								ClipItem movie = new ClipItem();
								// All four keys are read before the add, so an entry missing any
								// of them, say desc, is skipped whole rather than added
								// half-filled.
								movie.setTitle(obj.getString("title"));
								movie.setLink(obj.getString("link"));
								movie.setThumb(obj.getString("thumb"));
								movie.setDesc(obj.getString("desc"));

								// adding movie to movies array
								movies.add(movie);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// notifying list adapter about data changes
						// so that it renders the list view with updated data
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(movieReq);

	}

	//Loading interstitial ad
	private void loadInterstitial(){
		// Request for Ads
	    AdRequest adRequest = new AdRequest.Builder()
	    // Add a test device to show Test Ads
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
	    //Load Ads into Interstitial
	    interstitialAd.loadAd(adRequest);
	}

	/**
	 * Created in onCreate and handed a request in onStart.
	 */
	private e bannerAd;

	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		//UC Ad
		d bannerRequest = d.a().a(getString(R.string.ucbanner)).a();
		bannerAd.a(bannerRequest);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back alone does not close this activity; the
		// dialog's exit button ends the process instead.
		new MoreAppsDialog(this).show();
	}

	/**
	 * Builds the file name from selectedIndex and the URL, picks a storage directory by API level,
	 * deletes any old file at that path and enqueues the download. Example: index 4 with a link
	 * containing ".mp4" anywhere gives "<app name>-24.mp4"; without ".mp4" in the URL, ".3gp" is
	 * used.
	 */
	public void startDownload(String url, String title) {
		// Getting video name based on selected item
		String filename = null;
		// Every position uses the same pattern; positions from 12 on take the default.
		switch (selectedIndex) {
		case 0:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 1:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 2:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 3:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 4:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 5:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 6:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 7:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 8:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 9:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 10:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		case 11:
		default:
			if (url.contains(".mp4")) {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".mp4";
			} else {
				filename = getString(R.string.app_name) + "-" + downloadVersion
						+ selectedIndex + ".3gp";
			}
			break;
		}
		// From API 23 on, the file goes to the app's own external files directory; earlier
		// versions use the root of shared external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				String extStorage = getExternalFilesDir(null) + "/";
				String dldFileName = extStorage + filename;
				// The download destination is given as a file URI, and this same URI is what the
				// viewer intent receives on completion.
				final Uri uri = Uri.parse("file://" + dldFileName);

				File file = new File(dldFileName);
				// Removes a file left by an earlier download of the same index, so the path holds
				// only the new download.
				if (file.exists()) {
					file.delete();
				}
				final DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(url));
				request.setDescription(title);
				// The notification shows the app name as its title and the clip title as its
				// description.
				request.setTitle(getString(R.string.app_name));
				request.setDestinationUri(uri);

				final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

				// enqueue returns at once with the id that the receiver later compares against;
				// the transfer itself runs in the system service.
				final long downloadId = downloadManager.enqueue(request);
				// Acts on the completion broadcast of this download only, then unregisters itself
				// so it runs only once, and finishes the activity.
				BroadcastReceiver onComplete = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
							return;
						}
						Intent myIntent = new Intent(
								android.content.Intent.ACTION_VIEW);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The MIME type is asked of DownloadManager for this id rather than
						// derived from the file name.
						myIntent.setDataAndType(uri,
								downloadManager
										.getMimeTypeForDownloadedFile(downloadId));
						startActivity(myIntent);
						unregisterReceiver(this);
						// Finishing here closes the list once the downloaded clip has been handed
						// to the viewer.
						finish();
					}
				};
				registerReceiver(onComplete, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			} catch (Exception e) {
				// Any exception while preparing or enqueuing, such as a URL that the Request
				// constructor rejects, is only printed, and no receiver is registered in that
				// case.
				System.out.println("Exception is :" + e);
			}	

		} else {
			// Same steps as the branch above, differing only in the base directory.
			try {
				String extStorage = Environment.getExternalStorageDirectory()
						.getPath() + "/";
				String dldFileName = extStorage + filename;
				final Uri uri = Uri.parse("file://" + dldFileName);

				File file = new File(dldFileName);
				if (file.exists()) {
					file.delete();
				}
				final DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(url));
				request.setDescription(title);
				request.setTitle(getString(R.string.app_name));
				request.setDestinationUri(uri);

				final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

				final long downloadId = downloadManager.enqueue(request);
				BroadcastReceiver onComplete = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						// The completion filter matches every download on the device, so
						// broadcasts for other ids return early and leave this receiver
						// registered.
						if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
							return;
						}
						Intent myIntent = new Intent(
								android.content.Intent.ACTION_VIEW);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myIntent.setDataAndType(uri,
								downloadManager
										.getMimeTypeForDownloadedFile(downloadId));
						startActivity(myIntent);
						unregisterReceiver(this);
						finish();
					}
				};
				registerReceiver(onComplete, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			} catch (Exception e) {
				System.out.println("Exception is :" + e);
			}	

		}
	}

}
