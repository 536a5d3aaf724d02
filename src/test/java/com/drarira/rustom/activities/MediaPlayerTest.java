/*
 * Robolectric tests of the MediaPlayer activity, each opened with url, title, activitynum,
 * position and novideoview extras that point at the local Backend. They fire the shadow
 * VideoView's prepared, error and completion listeners by hand, click the controls, and read
 * dialogs, toasts, started intents, saved files and shared preferences. Preference counters
 * persist across opens within a test, so the order of opens decides which ad branch each activity
 * takes.
 */
package com.drarira.rustom.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.drarira.rustom.Backend;
import com.drarira.rustom.R;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerTest.UiThreadVideoShadow.class)
public class MediaPlayerTest {
	/**
	 * The URL each opened activity plays and downloads; only the download tests register it with a
	 * Backend.
	 */
	static final String MEDIA = Backend.URL + "clip.mp3";

	/** As on a device, the video view may be changed on the UI thread only. */
	@Implements(VideoView.class)
	public static class UiThreadVideoShadow extends ShadowVideoView {
		@Implementation
		protected void setVideoURI(Uri uri) {
			// Throws when setVideoURI is called off the main thread, so a save that finishes on a
			// worker thread must hand the new path to the UI thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("video view changed off the UI thread");
			}
			super.setVideoURI(uri);
		}
	}

	static MediaPlayer open(boolean novideoview) {
		return open(novideoview, 4);
	}

	/**
	 * Both ints travel as extras; the download tests locate the saved file by activitynum and
	 * position.
	 */
	static MediaPlayer open(boolean novideoview, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayer.class)
				.putExtra("url", MEDIA).putExtra("title", "Clip").putExtra("activitynum", 3)
				.putExtra("position", position).putExtra("novideoview", novideoview);
		return Robolectric.buildActivity(MediaPlayer.class, intent).setup().get();
	}

	static ShadowVideoView video(MediaPlayer activity) {
		return shadowOf(activity.videoView);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * True only while an alert titled File Location is showing, which the download tests treat as
	 * the end of a save, successful or not.
	 */
	static final Callable<Boolean> LOCATION_SHOWN = new Callable<Boolean>() {
		public Boolean call() {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && "File Location".equals(shadowOf(dialog).getTitle());
		}
	};

	/**
	 * Each counter lives in a preferences file and key of the same name; -1 means it was never
	 * written.
	 */
	static int prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).getInt(name, -1);
	}

	@Test
	public void playsTheUrlOncePreparedAndUpdatesItsControls() {
		MediaPlayer activity = open(false);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Buffering...", shadowOf(loading).getMessage());
		assertEquals(MEDIA, video(activity).getVideoURIString());
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
		// A second activity whose error callback fires must dismiss its own buffering dialog,
		// which is by now the latest one.
		MediaPlayer unplayable = open(false);
		video(unplayable).getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// As on a device, the VideoView is not playing before it is prepared.
		activity.videoView.pause();
		// The duration is set before onPrepared so the total label can read 65000 ms as 1:05.
		video(activity).setDuration(65000);
		video(activity).getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
		ImageButton play = (ImageButton) activity.findViewById(R.id.btnPlay);
		assertTrue(activity.videoView.isPlaying());
		assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		assertEquals("Clip", text(activity, R.id.songTitle));
		activity.videoView.seekTo(32500);
		// Letting 100 ms pass on the main looper lets the labels and bar catch up: 32500 ms shows
		// as 0:32 and 49 percent, as 32 of 65 whole seconds is 49.2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("1:05", text(activity, R.id.songTotalDurationLabel));
		assertEquals("0:32", text(activity, R.id.songCurrentDurationLabel));
		assertEquals(49, ((SeekBar) activity.findViewById(R.id.songProgressBar)).getProgress());

		// Clicking while playing pauses and swaps the icon back to btn_play.
		play.performClick();
		assertFalse(activity.videoView.isPlaying());
		assertEquals(R.drawable.btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void seekButtonsStepFiveSecondsClampAndTheBarSeeksToItsPercentage() {
		MediaPlayer activity = open(false);
		VideoView videoView = activity.videoView;
		video(activity).setDuration(60000);
		videoView.seekTo(20000);
		activity.findViewById(R.id.btnForward).performClick();
		assertEquals(25000, videoView.getCurrentPosition());
		activity.findViewById(R.id.btnBackward).performClick();
		assertEquals(20000, videoView.getCurrentPosition());

		SeekBar bar = (SeekBar) activity.findViewById(R.id.songProgressBar);
		// setProgress makes no touch, so the release callback is called by hand; 50 percent of
		// 60000 is 30000.
		bar.setProgress(50);
		activity.onStopTrackingTouch(bar);
		assertEquals(30000, videoView.getCurrentPosition());

		// The steps clamp at the ends: 58 s forward stops at 60000, not 63000, and 3 s backward
		// stops at 0.
		videoView.seekTo(58000);
		activity.findViewById(R.id.btnForward).performClick();
		assertEquals(60000, videoView.getCurrentPosition());
		videoView.seekTo(3000);
		activity.findViewById(R.id.btnBackward).performClick();
		assertEquals(0, videoView.getCurrentPosition());
	}

	@Test
	public void downloadSavesTheMediaThatTheNextOpenPlays() throws Exception {
		// Distinct byte values let the comparison catch shifted or truncated data.
		final byte[] media = new byte[5000];
		for (int i = 0; i < media.length; i++) {
			media[i] = (byte) i;
		}
		Backend backend = new Backend();
		try {
			backend.serve("clip.mp3", 200, media);
			final MediaPlayer activity = open(false, 12);
			// Playing first lets the download click be seen to pause it.
			activity.videoView.start();
			activity.findViewById(R.id.download).performClick();
			assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
			assertEquals("Downloading file. Please wait...",
					shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
			Backend.idleUntil(LOCATION_SHOWN);
			AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
			// activitynum 3 and position 12 give Rustom-312.mp3 in the app's external files
			// folder.
			File saved = new File(activity.getExternalFilesDir(null), "Rustom-312.mp3");
			assertArrayEquals(media, Files.readAllBytes(saved.toPath()));
			// After the save the view switches to the local path, a change UiThreadVideoShadow
			// allows only on the main thread.
			assertEquals(saved.getPath(), video(activity).getVideoURIString());

			// Confirming closes the alert, resumes playback and records one download in
			// downloadads.
			location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(location.isShowing());
			assertTrue(activity.videoView.isPlaying());
			assertEquals(1, prefs("downloadads"));
			// A fresh open with the same numbers must play the saved file rather than the URL.
			assertEquals(saved.getPath(), video(open(false, 12)).getVideoURIString());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void downloadCutOffMidwayKeepsNoCopyAndStreamsTheUrl() throws Exception {
		Backend backend = new Backend();
		try {
			backend.serveCutOff("clip.mp3", new byte[5000]);
			MediaPlayer activity = open(false);
			activity.findViewById(R.id.download).performClick();
			// The alert still appears after the failure, but no partial file may remain and the
			// view keeps the URL; the default position 4 gives Rustom-34.mp3.
			Backend.idleUntil(LOCATION_SHOWN);
			assertFalse(new File(activity.getExternalFilesDir(null), "Rustom-34.mp3").exists());
			assertEquals(MEDIA, video(activity).getVideoURIString());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void downloadWithoutNetworkShowsAnErrorAndSavesNothing() {
		MediaPlayer activity = open(false);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetworkUtil.isNetworkAvailable return false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.findViewById(R.id.download).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
		// No download task may be created when the check fails.
		assertNull(activity.downloadTask);
		assertFalse(new File(activity.getExternalFilesDir(null), "Rustom-34.mp3").exists());
	}

	@Test
	public void shareSendsTheUrlAsText() {
		MediaPlayer activity = open(false);
		activity.findViewById(R.id.btnPrevious).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, whose text need only contain
		// the URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(MEDIA));
	}

	@Test
	public void backAsksToStopAndNoKeepsPlaying() {
		MediaPlayer activity = open(false);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stop Audio?", shadowOf(dialog).getTitle());
		assertEquals("Do you want to go back?", shadowOf(dialog).getMessage());
		// Answering no must close the dialog and leave the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void opensCompletionsAndDownloadsAlternateTheAdNetworks() {
		// adsinmedia flips on each open: the first sets 1, shows bannerAd and builds no
		// interstitial; the second sets 0, loads the interstitial and shows adView instead.
		MediaPlayer first = open(false);
		assertNull(first.interstitialAd);
		assertEquals(View.VISIBLE, first.bannerAd.getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.adView).getVisibility());
		assertEquals(1, prefs("adsinmedia"));

		MediaPlayer second = open(true);
		assertNotNull(second.interstitialAd.request);
		assertEquals(View.GONE, second.bannerAd.getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.adView).getVisibility());
		assertEquals(0, prefs("adsinmedia"));

		// songads flips the same way on completions: after the first the loaded request stays,
		// after the second songInterstitialAd must hold a different one.
		AdRequest loaded = second.songInterstitialAd.request;
		video(second).getOnCompletionListener().onCompletion(null);
		assertEquals(1, prefs("songads"));
		assertSame(loaded, second.songInterstitialAd.request);
		video(second).getOnCompletionListener().onCompletion(null);
		assertEquals(0, prefs("songads"));
		assertNotSame(loaded, second.songInterstitialAd.request);
	}

	@Test
	public void onlyDialogZeroIsTheSaveProgress() {
		MediaPlayer activity = open(false);
		activity.showDialog(0);
		ProgressDialog save = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(save.isShowing());
		assertEquals(100, save.getMax());
		assertFalse(shadowOf(save).isCancelable());
		// Any id other than 0 yields no dialog.
		assertNull(activity.onCreateDialog(1));
	}

	@Test
	public void hostedFragmentsShowTheirLayouts() {
		Activity host = Robolectric.setupActivity(Activity.class);
		MediaPlayer.PlaceholderFragment placeholder = new MediaPlayer.PlaceholderFragment();
		MediaPlayer.AdFragment ad = new MediaPlayer.AdFragment();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, placeholder)
				.add(android.R.id.content, ad).commitNow();
		// -1 is MATCH_PARENT and -2 WRAP_CONTENT: the placeholder fills its parent while the ad
		// fragment wraps its content.
		assertEquals(-1, placeholder.getView().getLayoutParams().height);
		assertEquals(-2, ad.getView().getLayoutParams().height);
		// The ad view must sit directly in the content frame, with no wrapper between.
		assertTrue(ad.getView().getParent() == host.findViewById(android.R.id.content));
	}
}
