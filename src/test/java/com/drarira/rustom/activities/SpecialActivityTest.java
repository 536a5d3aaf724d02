/*
 * Robolectric tests of SpecialActivity, each with a fresh Backend that serves thumb.png and, per
 * test, the fullmovie.json and moreapps.json feeds. Tests wait with idleUntil or settleAfter until
 * responses have reached the main looper, then check the list, the more-apps dialog, queued
 * downloads and started intents.
 */
package com.drarira.rustom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarira.rustom.Backend;
import com.drarira.rustom.R;
import com.drarira.rustom.app.AppController;
import com.google.android.gms.ads.AdRequest;
import com.ucweb.union.ads.e;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpecialActivityTest.DownloadTypeShadow.class)
public class SpecialActivityTest {
	/**
	 * Format arguments are title, link path under the backend URL and description; every entry
	 * points at the served thumb.png.
	 */
	static final String CLIP = "{\"title\":\"%s\",\"link\":\"" + Backend.URL + "%s\",\"thumb\":\""
			+ Backend.URL + "thumb.png\",\"desc\":\"%s\"}";
	Backend backend;

	/** The host's DownloadManager can't report a MIME type: this answers the one the test serves. */
	@Implements(DownloadManager.class)
	public static class DownloadTypeShadow extends ShadowDownloadManager {
		@Implementation
		protected String getMimeTypeForDownloadedFile(long id) {
			return "video/mp4";
		}
	}

	@Before
	public void setUp() throws Exception {
		backend = new Backend();
		// The path is relative, so tests must run from the folder that holds stubs.
		backend.serve("thumb.png", 200, Files.readAllBytes(Paths.get("stubs/backend/thumb.png")));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	SpecialActivity openWithClips(String... clips) throws Exception {
		// Must run before the activity starts, as setup may already fetch the feed; calling it
		// twice in one test registers the path twice, which createContext rejects.
		backend.serve("fullmovie.json", "{\"fullmovie\":[" + String.join(",", clips) + "]}");
		return Robolectric.setupActivity(SpecialActivity.class);
	}

	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Adapter size alone is not enough: the list must also have laid out that many
				// child rows before they are read.
				return list.getAdapter().getCount() == count && list.getChildCount() == count;
			}
		};
	}

	@Test
	public void startOpensTheLauncherWithItsAdsAndAnalytics() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The package's launcher intent must resolve to SpecialActivity.
		assertEquals(SpecialActivity.class.getName(), launch.getComponent().getClassName());
		SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, launch).setup().get();

		// The application Robolectric built must be the instance AppController stored in onCreate.
		assertTrue(AppController.getInstance() == app);
		assertTrue(activity.interstitialAd.request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.main_container);
		// The first child of main_container must be an e whose request.id is the ucbanner string.
		assertEquals(activity.getString(R.string.ucbanner), ((e) container.getChildAt(0)).request.id);
		assertEquals("activity start: " + SpecialActivity.class.getName(),
				ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg);
	}

	@Test
	public void listShowsEachCompleteFeedEntryWithItsThumbnail() throws Exception {
		// The middle entry has no desc and must be skipped, so three entries give two rows, One
		// then Two.
		SpecialActivity activity = openWithClips(String.format(CLIP, "One", "a.mp4", "first"),
				"{\"title\":\"No desc\",\"link\":\"x\",\"thumb\":\"y\"}",
				String.format(CLIP, "Two", "b.mp4", "second"));
		final ListView list = (ListView) activity.findViewById(R.id.list);
		Backend.idleUntil(rows(list, 2));

		assertEquals("One", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("first", ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());
		assertEquals("Two", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("second", ((TextView) list.getChildAt(1).findViewById(R.id.desc)).getText().toString());
		// Thumbnails arrive after the text, so a second wait checks that the second row's image
		// holds a bitmap.
		Backend.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				BitmapDrawable thumb = (BitmapDrawable) ((android.widget.ImageView) list.getChildAt(1)
						.findViewById(R.id.thumbnail)).getDrawable();
				return thumb != null && thumb.getBitmap() != null;
			}
		});
	}

	/** Waits until the backend has answered that many requests, then lets their responses arrive. */
	void settleAfter(final int requests) throws Exception {
		Backend.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.requests >= requests;
			}
		});
		// Requests are counted as the handler starts, before the reply is sent, so a short sleep
		// lets it arrive before the looper is drained.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void failedFeedLeavesTheListEmpty() throws Exception {
		backend.serve("fullmovie.json", 500, "{}".getBytes());
		SpecialActivity activity = Robolectric.setupActivity(SpecialActivity.class);
		// One request, the feed; a 500 status must leave the list empty.
		settleAfter(1);
		assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void feedsWithoutTheirArraysLeaveTheListAndTheTilesEmpty() throws Exception {
		backend.serve("fullmovie.json", "{}");
		backend.serve("moreapps.json", "{}");
		SpecialActivity activity = Robolectric.setupActivity(SpecialActivity.class);
		activity.onBackPressed();
		// Back opens the more-apps dialog, which makes the second request, so two are awaited.
		settleAfter(2);
		assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
		// With no moreapps array the first tile keeps empty text.
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv1)).getText().toString());
	}

	@Test
	public void tappingARowDownloadsItsClipAndOpensItWhenComplete() throws Exception {
		SpecialActivity activity = openWithClips(String.format(CLIP, "One", "a.mp4", "first"),
				String.format(CLIP, "Two", "b.3gp", "second"));
		ListView list = (ListView) activity.findViewById(R.id.list);
		Backend.idleUntil(rows(list, 2));
		// The file sits where the first row's download will go and must be deleted when the row is
		// tapped.
		File old = new File(activity.getExternalFilesDir(null), "Rustom-20.mp4");
		assertTrue(old.createNewFile());
		AdRequest before = activity.interstitialAd.request;

		list.performItemClick(list.getChildAt(0), 0, 0);
		// A tap also loads a new interstitial request and stores the row index in selectedIndex.
		assertNotSame(before, activity.interstitialAd.request);
		assertEquals(0, activity.selectedIndex);
		assertFalse(old.exists());
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first queued request fetches the row's link into the old file's path, titled Rustom
		// and described by the clip title.
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
		assertEquals(Backend.URL + "a.mp4", request.getUri().toString());
		assertEquals(Uri.fromFile(old), request.getDestination());
		assertEquals("Rustom", request.getTitle());
		assertEquals("One", request.getDescription());

		// A completion for an id the activity never queued must be ignored; only id 0, the first
		// request's, opens the file.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The view intent carries the saved file and the type DownloadTypeShadow reports, and the
		// activity then finishes.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(old), view.getData());
		assertEquals("video/mp4", view.getType());
		assertTrue(activity.isFinishing());

		// Expected names are Rustom-2, then selectedIndex, then the link's extension: index 1 and
		// b.3gp give Rustom-21.3gp, and index 12 with c.mp4 gives Rustom-212.mp4.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("Rustom-21.3gp", shadowOf(shadowOf(dm).getRequest(1)).getDestination().getLastPathSegment());
		activity.selectedIndex = 12;
		activity.startDownload(Backend.URL + "c.mp4", "Three");
		assertEquals("Rustom-212.mp4", shadowOf(shadowOf(dm).getRequest(2)).getDestination().getLastPathSegment());
	}

	@Test
	public void backShowsTheMoreAppsTilesThatOpenTheirLinks() throws Exception {
		StringBuilder apps = new StringBuilder();
		// Seven entries are served; the checks below cover the first and sixth tiles.
		for (int i = 1; i <= 7; i++) {
			apps.append(i > 1 ? "," : "").append("{\"thumb\":\"" + Backend.URL + "thumb.png\",\"title\":\"App "
					+ i + "\",\"link\":\"market://details?id=app" + i + "\"}");
		}
		backend.serve("moreapps.json", "{\"moreapps\":[" + apps + "]}");
		SpecialActivity activity = Robolectric.setupActivity(SpecialActivity.class);
		activity.onBackPressed();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MoreAppsDialog && dialog.isShowing());
		// Tapped before the feed has arrived, a tile must start nothing.
		dialog.findViewById(R.id.first).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		Backend.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "App 6".equals(((TextView) dialog.findViewById(R.id.tv6)).getText().toString());
			}
		});
		assertEquals("App 1", ((TextView) dialog.findViewById(R.id.tv1)).getText().toString());

		dialog.findViewById(R.id.first).performClick();
		// Once filled, each tile opens its own link: first gives app 1 and ll_sixth app 6.
		assertEquals("market://details?id=app1", shadowOf(activity).getNextStartedActivity().getDataString());
		dialog.findViewById(R.id.ll_sixth).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=app6", open.getDataString());

		dialog.findViewById(R.id.cancel_button).performClick();
		assertFalse(dialog.isShowing());
	}
}
