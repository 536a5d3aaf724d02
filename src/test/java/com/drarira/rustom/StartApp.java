/*
 * Launches SpecialActivity from the package's launch intent, waits for the feed to fill the list,
 * prints every clip, then presses back and waits for the dialog's first tile before printing all
 * six.
 */
package com.drarira.rustom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarira.rustom.activities.SpecialActivity;
import com.drarira.rustom.model.ClipItem;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host, against the backend stand-in that README's start
 * command serves, and prints what the first screen lists and what back shows. Not part of the
 * test run: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drarira.rustom");
		// setup drives the activity through create, start and resume before returning it.
		SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class, launch).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Fails after ten seconds if the feed never arrives or lists nothing.
		Backend.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		System.out.println("Clip list:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ClipItem clip = (ClipItem) list.getAdapter().getItem(i);
			System.out.println("  " + clip.getTitle() + " - " + clip.getDesc() + " (" + clip.getLink() + ")");
		}
		// Back shows a dialog whose tiles fill only when their own feed answers, so the wait below
		// watches tv1 rather than the dialog itself.
		activity.onBackPressed();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		Backend.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) dialog.findViewById(R.id.tv1)).length() > 0;
			}
		});
		System.out.println("More apps:");
		// Six tile ids are printed, whatever number of apps the feed lists.
		for (int id : new int[] { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6 }) {
			System.out.println("  " + ((TextView) dialog.findViewById(id)).getText());
		}
	}
}
