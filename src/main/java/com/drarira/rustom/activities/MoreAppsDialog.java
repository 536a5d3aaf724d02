/*
 * Shows a dialog with a banner ad and six tiles, each an image and a title, filled from a JSON
 * object fetched with Volley from the moreapps_url string. The response callback stores the
 * "moreapps" array in moreApps and fills the tiles by array index. The tile click listeners read
 * that same field later, so a tap opens the "link" of the entry at its tile's index through an
 * ACTION_VIEW intent. The exit button ends the whole process, while the cancel button only
 * dismisses the dialog.
 */
package com.drarira.rustom.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarira.rustom.R;
import com.drarira.rustom.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsDialog extends Dialog {
	LinearLayout firstLayout, secondLayout, thirdLayout, fourthLayout,
			fifthLayout, sixthLayout;
	NetworkImageView image1, image2, image3, image4, image5, image6;
	TextView textView2, textView1, textView3, textView4, textView5, textView6;
	Button exitButton, cancelButton;
	Animation animation;

	/**
	 * Written only by the response callback and read by all six tile listeners; it is replaced as
	 * a whole, never appended to.
	 */
	JSONArray moreApps = new JSONArray();
	/**
	 * Taken from the app singleton when the dialog object is constructed, before onCreate runs;
	 * all six setImageUrl calls pass this loader with their thumb URL.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Used to load the animation and for startActivity in the tile listeners; SpecialActivity
	 * passes the activity itself here.
	 */
	Context context;

	public MoreAppsDialog(Context c) {
		super(c);
		context = c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customdialog);
		AdView adView = (AdView) findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		firstLayout = (LinearLayout) findViewById(R.id.first);
		secondLayout = (LinearLayout) findViewById(R.id.ll_second);
		thirdLayout = (LinearLayout) findViewById(R.id.ll_third);
		fourthLayout = (LinearLayout) findViewById(R.id.ll_fourth);
		fifthLayout = (LinearLayout) findViewById(R.id.ll_fifth);
		sixthLayout = (LinearLayout) findViewById(R.id.ll_sixth);
		image1 = (NetworkImageView) findViewById(R.id.image1);
		image2 = (NetworkImageView) findViewById(R.id.image2);
		image3 = (NetworkImageView) findViewById(R.id.image3);
		image4 = (NetworkImageView) findViewById(R.id.image4);
		image5 = (NetworkImageView) findViewById(R.id.image5);
		image6 = (NetworkImageView) findViewById(R.id.image6);

		textView1 = (TextView) findViewById(R.id.tv1);
		textView2 = (TextView) findViewById(R.id.tv2);
		textView3 = (TextView) findViewById(R.id.tv3);
		textView4 = (TextView) findViewById(R.id.tv4);
		textView5 = (TextView) findViewById(R.id.tv5);
		textView6 = (TextView) findViewById(R.id.tv6);

		exitButton = (Button) findViewById(R.id.exit_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);

		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the entire app process, not just this dialog or the activity behind it.
				System.exit(0);
			}
		});
		// Dismissing keeps moreApps and the loaded images on this instance, but SpecialActivity
		// builds a new dialog on each back press.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// One Animation object is shared by all six images, so they play it in step.
		animation = AnimationUtils
				.loadAnimation(context, R.anim.together);
		image1.setAnimation(animation);
		image2.setAnimation(animation);
		image3.setAnimation(animation);
		image4.setAnimation(animation);
		image5.setAnimation(animation);
		image6.setAnimation(animation);
		// The request is asynchronous, so onCreate goes on to wire the tile listeners before any
		// response arrives. Failures go to the error listener, which does nothing, so the tiles
		// keep their layout content.
		JsonObjectRequest moreAppsRequest = new JsonObjectRequest(
				context.getString(R.string.moreapps_url), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							// If the response has no "moreapps" array, moreApps stays empty.
							moreApps = response.getJSONArray("moreapps");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Entries map by index, 0 to image1 and textView1 through 5 to image6 and
						// textView6. With eight entries the last two fall to default and are
						// ignored; with four entries, tiles five and six stay as the layout
						// defines them.
						for (int i = 0; i < moreApps.length(); i++) {
							try {
								JSONObject obj = moreApps.getJSONObject(i);
								switch (i) {
								case 0:
									// thumb is read before title, so an entry missing thumb sets
									// neither view, while one missing only title gets its image
									// but no text. Each entry's exception is caught inside the
									// loop, so later entries still load.
									image1.setImageUrl(
											obj.getString("thumb"), imageLoader);
									textView1.setText(obj.getString("title"));
									break;
								case 1:
									image2.setImageUrl(
											obj.getString("thumb"), imageLoader);
									textView2.setText(obj.getString("title"));
									break;
								case 2:
									image3.setImageUrl(
											obj.getString("thumb"), imageLoader);
									textView3.setText(obj.getString("title"));
									break;
								case 3:
									image4.setImageUrl(
											obj.getString("thumb"), imageLoader);
									textView4.setText(obj.getString("title"));
									break;
								case 4:
									image5.setImageUrl(
											obj.getString("thumb"), imageLoader);
									textView5.setText(obj.getString("title"));
									break;
								case 5:
									image6.setImageUrl(
											obj.getString("thumb"), imageLoader);
									textView6.setText(obj.getString("title"));
									break;
								default:
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(moreAppsRequest);
		// Each tile reads moreApps only when tapped, so it uses whatever the response stored, an
		// empty array until then. An index past the end of the array throws JSONException, which
		// is only printed.
		secondLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(moreApps.getJSONObject(1).getString("link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		secondLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(moreApps.getJSONObject(1).getString("link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		thirdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Tile indexes are fixed: the third tile opens entry 2, matching image3 and
					// textView3 filled in the response loop.
					Uri uri = Uri.parse(moreApps.getJSONObject(2).getString("link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		fourthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(moreApps.getJSONObject(3).getString("link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		fifthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(moreApps.getJSONObject(4).getString("link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		sixthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(moreApps.getJSONObject(5).getString("link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		// Wired last, but the first tile still opens entry 0, matching image1 and textView1.
		firstLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(moreApps.getJSONObject(0).getString("link"));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
