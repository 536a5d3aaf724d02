/*
 * Plays one audio or video item in a VideoView, from a copy saved on device storage when one
 * exists or else streamed from the "url" extra, with play/pause, five-second skip, seek bar and
 * share controls. onCreate wires all views and listeners. Once the media is prepared, its prepared
 * listener attaches playClickListener and clicks it, which starts the progressUpdater loop on
 * handler; the loop refreshes the labels and seek bar every 100 ms until the seek bar is touched
 * or the activity is destroyed. The download button runs DownloadTask, whose background thread
 * calls downloadAndPlay to save the file and then posts playback back to the UI thread before a
 * dialog shows where the file went. Three preference flags alternate between two ad paths: one on
 * creation, one on completion and one after a download.
 */
package com.drarira.rustom.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.drarira.rustom.NetworkUtil;
import com.drarira.rustom.R;
import com.ucweb.union.ads.d;
import com.ucweb.union.ads.e;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Listens to its own seek bar; the three SeekBar callbacks below stop, restart and redirect the
 * progressUpdater loop.
 */
public class MediaPlayer extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Skip step in milliseconds for the forward button; the click handler clamps the target to the
	 * duration.
	 */
	private int forwardSeekMs = 5000;
	/**
	 * Skip step in milliseconds for the backward button; the click handler clamps the target at
	 * zero.
	 */
	private int backwardSeekMs = 5000;
	private ImageButton playButton;
	private ImageButton forwardButton;
	private ImageButton backwardButton;
	private ImageButton shareButton;
	private SeekBar progressBar;
	private TextView currentDurationLabel;
	private TextView totalDurationLabel;
	/**
	 * Created while the activity is being built on the UI thread, so every progressUpdater run
	 * posted to it also runs there, where the labels and seek bar may be touched.
	 */
	private Handler handler = new Handler();
	private ProgressUtils timeFormatter;
	private TextView titleView;
	/**
	 * Loaded in onCreate and reloaded each time it closes; it is shown on completion or after a
	 * download when the matching preference flag reads 1.
	 */
	InterstitialAd songInterstitialAd;
	ProgressDialog loadingDialog;
	VideoView videoView;
	Button downloadButton;
	/**
	 * Remote address from the "url" extra; the saved file's extension, the download source and the
	 * streaming fallback all come from it.
	 */
	String mediaUrl;
	DownloadTask downloadTask;
	/**
	 * Created in DownloadTask.onPreExecute on the UI thread, then updated from downloadAndPlay
	 * through runOnUiThread.
	 */
	ProgressDialog downloadDialog;
	/**
	 * Read from the "activitynum" extra with -1 as default, and joined with position into the
	 * saved file's name.
	 */
	int activityNum;
	int position;
	AlertDialog.Builder fileLocationDialogBuilder;
	private ProgressDialog saveDialog;
	/**
	 * Added to main_container in onCreate only when that layout exists; onStart hands it a d value
	 * built from the ucbanner string.
	 */
	e bannerAd;
	/**
	 * Created only on the onCreate branches where the adsinmedia flag reads 1.
	 */
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Sets a thread policy that permits everything on this thread, so StrictMode does not flag
		// disk or network work done here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview_main);
		String interId = getString(R.string.admobinter);
		AdView mAdView = (AdView) findViewById(R.id.adView_admob);
		setTitle("Media Player");
	    
		downloadButton = (Button) findViewById(R.id.download);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		forwardButton = (ImageButton) findViewById(R.id.btnForward);
		backwardButton = (ImageButton) findViewById(R.id.btnBackward);
		shareButton = (ImageButton) findViewById(R.id.btnPrevious);
		progressBar = (SeekBar) findViewById(R.id.songProgressBar);
		progressBar.setOnSeekBarChangeListener(this);
		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		timeFormatter = new ProgressUtils();
		titleView = (TextView) findViewById(R.id.songTitle);
		videoView = (VideoView) findViewById(R.id.VideoView);
		mediaUrl = getIntent().getExtras().getString("url");
		loadingDialog = new ProgressDialog(MediaPlayer.this);
		loadingDialog.setTitle("Loading");
		loadingDialog.setMessage("Buffering...");
		loadingDialog.setIndeterminate(false);
		// Loaded and reloaded on close, so each show after the first uses a freshly requested ad.
		loadingDialog.setCancelable(false);
		// Not cancelable, so it stays up until the video is prepared or fails to play; the prepared
		// and error listeners below dismiss it.
		loadingDialog.show();
		NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Its close listener requests the next ad straight away.
		songInterstitialAd = new InterstitialAd(this);
		songInterstitialAd.setAdUnitId(getString(R.string.admobinter));
		songInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadSongInterstitialAd();
			}
		});
		loadSongInterstitialAd();

		// The view is added only when main_container exists; the flag branches below call bannerAd
		// without a check.
		FrameLayout layout = (FrameLayout) findViewById(R.id.main_container);
		if (layout != null) {
			bannerAd = new e(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addView(bannerAd, layoutParams);
		}

		// Alternates ad paths on each creation. A stored 1 takes the interstitialAd path and
		// writes 0; anything else, including the default 0 on the very first run, takes the g path
		// and writes 1. So launches go g, interstitialAd, g, and so on.
		int mediaads = getSharedPreferences("adsinmedia",MODE_PRIVATE).getInt("adsinmedia",0);
		SharedPreferences.Editor editorads = getSharedPreferences("adsinmedia",MODE_PRIVATE).edit();

		Intent intent = getIntent();
		// Both branches alternate the same way. The novideoview branch makes adView visible and
		// hides bannerAd on both paths. The other branch loads mAdView only on its interstitialAd
		// path and leaves bannerAd visible on its g path.
		if (intent.getBooleanExtra("novideoview", false)) {
			adView.setVisibility(View.VISIBLE);
			if (mediaads == 1)
			{
				bannerAd.setVisibility(View.GONE);
				interstitialAd  = new InterstitialAd(this);
				interstitialAd.setAdUnitId(interId);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						loadInterstitialAd();
					}
				});
				loadInterstitialAd();
				editorads.putInt("adsinmedia",0);
				editorads.commit();
			}
			else
			{
				bannerAd.setVisibility(View.GONE);
				String inter = getString(R.string.ucinter);
				com.ucweb.union.ads.g ucInterstitialAd = new com.ucweb.union.ads.g(MediaPlayer.this);
				d interRequestParams = d.a().a(inter).a();
				ucInterstitialAd.a(interRequestParams);
				ucInterstitialAd.b();
				editorads.putInt("adsinmedia",1);
				editorads.commit();
			}
		}
		else {

			if (mediaads == 1)
			{
				bannerAd.setVisibility(View.GONE);
				mAdView.loadAd(new AdRequest.Builder().build());
				interstitialAd  = new InterstitialAd(this);
				interstitialAd.setAdUnitId(interId);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						loadInterstitialAd();
					}
				});
				loadInterstitialAd();
				editorads.putInt("adsinmedia",0);
				editorads.commit();
			}
			else
			{
				String inter = getString(R.string.ucinter);
				com.ucweb.union.ads.g ucInterstitialAd = new com.ucweb.union.ads.g(MediaPlayer.this);
				d interRequestParams = d.a().a(inter).a();
				ucInterstitialAd.a(interRequestParams);
				ucInterstitialAd.b();
				editorads.putInt("adsinmedia",1);
				editorads.commit();

			}
		}

		// Both values default to -1 when the extra is missing, which gives a name such as app_name
		// + "--1-1.mp3".
		activityNum = intent.getIntExtra("activitynum",-1);
		position = intent.getIntExtra("position",-1);

		String mediaFile= null;
		// The extension depends on whether ".mp4" appears anywhere in the URL, not only at its
		// end. With activityNum 2 and position 5 the name is app_name-25.mp4 for such a URL and
		// app_name-25.mp3 otherwise. downloadAndPlay builds the same name, so a copy downloaded
		// earlier is found here on a later launch.
		if (mediaUrl.contains(".mp4"))
		{
			mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
		}
		else {
			mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
		}



		boolean fileExist = false;

		// API 23 and up look in the app's own external files directory. Older versions look in a
		// rustom folder at the external storage root. These are the same places downloadAndPlay
		// writes to.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			File filePath = new File(getExternalFilesDir(null), mediaFile);

			if (filePath.exists()) {
				fileExist = true;

			}
		}
		else
		{
			File filePath = new File(Environment.getExternalStorageDirectory().getPath()+"/rustom/", mediaFile);

			if (filePath.exists()) {
				fileExist = true;

			}
		}


	    
	    downloadButton.setOnClickListener(new View.OnClickListener(){
	  	  @Override
	  	  public void onClick(View v) {
	  		  // The download starts only with a network available. DownloadTask is given a
	  		  // one-element String[], so its varargs array is that String[] and the cast in
	  		  // doInBackground holds.
	  		  if(NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					downloadTask = new DownloadTask();
					downloadTask.execute(new String[]{""});
  	            }else{
  	            	NetworkUtil.showMessage(MediaPlayer.this,  "Network Error");
  	            }
	  	      }
	  	    });


		// Streams the remote URL when no saved copy was found; any exception while setting up
		// playback is only logged.
		if (!fileExist) {

		try{
				MediaController mediaController = new MediaController(this);
				mediaController.setAnchorView(videoView);
				mediaController.setMediaPlayer(videoView);
				Uri video = Uri.parse(mediaUrl);
				videoView.setMediaController(mediaController);
				videoView.setVideoURI(video);

		 videoView.requestFocus();
				videoView.start();
			}
			catch(Exception e)
			{
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
	    }
		else {

		    // The existence check is repeated here, so a file removed since the first check falls
		    // back to streaming mediaUrl.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			    try{
					MediaController mediaController = new MediaController(this);
					mediaController.setAnchorView(videoView);
					File filePath = new File(getExternalFilesDir(null), mediaFile);
					if (filePath.exists()) {
						Uri video = Uri.parse(getExternalFilesDir(null).getPath()+"/"+mediaFile);
						videoView.setMediaController(mediaController);
						videoView.setVideoURI(video);
						videoView.requestFocus();
						videoView.start();
					}
					else
					{
						Uri video = Uri.parse(mediaUrl);
						videoView.setMediaController(mediaController);
						videoView.setVideoURI(video);

						videoView.requestFocus();
						videoView.start();
					}
				}
				catch(Exception e)
				{
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}

		    }
		    else
		    {
				try{

				MediaController mediaController = new MediaController(this);
				mediaController.setAnchorView(videoView);
					File filePath = new File(Environment.getExternalStorageDirectory().getPath()+"/rustom/", mediaFile);
					if (filePath.exists()) {
						Uri video = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/rustom/" + mediaFile);
						videoView.setMediaController(mediaController);
						videoView.setVideoURI(video);
						videoView.requestFocus();
						videoView.start();
					}
					else
					{
						Uri video = Uri.parse(mediaUrl);
						videoView.setMediaController(mediaController);
						videoView.setVideoURI(video);
						videoView.requestFocus();
						videoView.start();
					}
			}
				catch (Exception e)
				{
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
		    }
		}
	    videoView.requestFocus();
	    // The play button stays without a listener until the media is prepared. performClick then
	    // runs playClickListener once, which toggles playback, sets the icon and title, and starts
	    // progressUpdater.
	    videoView.setOnPreparedListener(new  android.media.MediaPlayer.OnPreparedListener()
	    {
			
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				loadingDialog.dismiss();
				playButton.setOnClickListener(playClickListener);
				playButton.performClick();
			}
	    });
	    // Dismisses the loading dialog and returns false, which leaves the error to VideoView's
	    // own handling.
	    videoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener()
	    {

			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				loadingDialog.dismiss();
				return false;
			}
	    });


		forwardButton.setOnClickListener(new View.OnClickListener() {

	      @Override
	      public void onClick(View v) {
	       
	        // Example: at 58000 ms in a 60000 ms item, 58000 + 5000 exceeds the duration, so the
	        // seek lands on 60000.
	        int currentPosition = videoView.getCurrentPosition(); 
	        if(currentPosition + forwardSeekMs <= videoView.getDuration()) 
	        {
	        	videoView.seekTo(currentPosition + forwardSeekMs);
	        }
	        else 
	        {
	        	videoView.seekTo(videoView.getDuration());
	        }
	      }
	    });

	    backwardButton.setOnClickListener(new View.OnClickListener() {

	      @Override
	      public void onClick(View v) {
	        // Example: at 3000 ms, 3000 - 5000 is below zero, so the seek goes to 0 instead of
	        // -2000.
	        int currentPosition = videoView.getCurrentPosition();
	        if(currentPosition - backwardSeekMs >= 0) 
	        {
	        	videoView.seekTo(currentPosition - backwardSeekMs);
	        }
	        else 
	        {
	          videoView.seekTo(0);
	        }
	      }
	    });
	    

	    videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
	    	
	      @Override
	      public void onCompletion(android.media.MediaPlayer mediaPlayer) {

		      // songads alternates like adsinmedia. A stored 1 shows songInterstitialAd and writes
		      // 0; otherwise the g path runs and writes 1, so successive completions switch
		      // between the two.
		      int songads = getSharedPreferences("songads",MODE_PRIVATE).getInt("songads",0);
		      SharedPreferences.Editor editorsongads = getSharedPreferences("songads",MODE_PRIVATE).edit();
		      if (songads == 1)
		      {
			      songInterstitialAd.show();
			      editorsongads.putInt("songads",0);
			      editorsongads.commit();


		      }
		      else {
			      String inter = getString(R.string.ucinter);
			      com.ucweb.union.ads.g ucInterstitialAd = new com.ucweb.union.ads.g(MediaPlayer.this);
			      d interRequestParams = d.a().a(inter).a();
			      ucInterstitialAd.a(interRequestParams);
			      ucInterstitialAd.b();
			      editorsongads.putInt("songads", 1);
			      editorsongads.commit();
		      }

	      }
	    });
	    
	    shareButton.setOnClickListener(new View.OnClickListener() {

		      @Override
		      public void onClick(View v) {
		       // Shares the "url" extra inside fixed plain text through a chooser, and uses the
		       // same text as the chooser's title.
		       Intent sharingIntent = new Intent();
    	     sharingIntent.setAction(Intent.ACTION_SEND);
    	     sharingIntent.putExtra(Intent.EXTRA_TEXT, "Baua & Murga 935 Prank Collection Android App  " + getIntent().getExtras().getString("url") + "  Listen More On http://RedFM935.com");
    	     sharingIntent.setType("text/plain");
    	     MediaPlayer.this.startActivity(Intent.createChooser(sharingIntent,  "Baua & Murga 935 Prank Collection Android App  " + getIntent().getExtras().getString("url") +"  Listen More On http://RedFM935.com"));
		      }
		    });

	}

	/**
	 * Requests a fresh ad into interstitialAd, marking the emulator as a test device. It is only
	 * called after interstitialAd has been created on an onCreate flag-1 branch or from that ad's
	 * own close listener.
	 */
	private void loadInterstitialAd() {
		AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitialAd.loadAd(interstitialRequest);
	}

	/**
	 * Id 0 builds a horizontal, non-cancelable progress dialog with a maximum of 100, shows it and
	 * keeps it in saveDialog. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			saveDialog = new ProgressDialog(this);
			saveDialog
					.setMessage("File will be saved in BAUA APP DOWNLOADS in root folder. Please wait :)");
			saveDialog.setIndeterminate(false);
			saveDialog.setMax(100);
			saveDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			saveDialog.setCancelable(false);
			saveDialog.show();
			return saveDialog;
		default:
			return null;
		}
	}

	/**
	 * Reads the duration and position in milliseconds, writes both formatted labels and the seek
	 * bar value, then reposts itself 100 ms later. It keeps running until removeCallbacks is
	 * called in onStartTrackingTouch, onStopTrackingTouch or onDestroy.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();
			totalDurationLabel.setText("" + timeFormatter.formatDuration(totalDuration));
			currentDurationLabel.setText(""+ timeFormatter.formatDuration(currentDuration));
			// The bar's maximum is set to 100 in playClickListener, so percentComplete's result is
			// applied on that scale.
			int progress = timeFormatter.percentComplete(currentDuration, totalDuration);
			progressBar.setProgress(progress);
			handler.postDelayed(this, 100);
		}
	};

	/**
	 * Pauses when playing and starts otherwise, swapping the icon to match. It then sets the title
	 * from the "title" extra, resets the bar to 0 of 100, and schedules progressUpdater.
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoView.isPlaying()) {
				if(videoView!=null){
					videoView.pause();
					playButton.setImageResource(R.drawable.btn_play);
				}
			} else {
				if(videoView!=null){
					videoView.start();
					playButton.setImageResource(R.drawable.btn_pause);
				}
			}
			String title = getIntent().getExtras().getString("title");
			titleView.setText(title);
			progressBar.setProgress(0);
			progressBar.setMax(100);
			startProgressUpdates();
		}
	};

	/**
	 * Posts only the first progressUpdater run; the runnable reschedules itself after that.
	 */
	public void startProgressUpdates() {
		handler.postDelayed(progressUpdater, 100);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Reports the activity start to analytics, then hands bannerAd a d value built from the
	    // ucbanner string. This relies on bannerAd having been created in onCreate.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    d bannerRequest = d.a().a(getString(R.string.ucbanner)).a();
	    bannerAd.a(bannerRequest);
	}

	@Override
	   public void onResume() {
	      super.onResume();
	   }

		@Override
	   public void onPause() {
	      super.onPause();
	   }

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onDestroy() {
	    // Stops the 100 ms loop so that no run touches the video view or labels after the activity
	    // is gone.
	    handler.removeCallbacks(progressUpdater);
	    super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my, menu);
		return true;
	}

	/**
	 * On Progress Changed Listener
	 * */

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	/**
	 * On Start Tracking Touch Listener
	 * */

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		handler.removeCallbacks(progressUpdater);
	}

	/**
	 * On Stop Tracking Touch Listener *
	 */

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Stops the loop before seeking so that no run can move the thumb between the seek and the
		// restart. scaleByPercent receives the 0-100 progress and the duration in milliseconds,
		// and its result is used as the seek target.
		handler.removeCallbacks(progressUpdater);
		int totalDuration = videoView.getDuration();
		int currentPosition = timeFormatter.scaleByPercent(seekBar.getProgress(), totalDuration);
		videoView.seekTo(currentPosition);
		startProgressUpdates();
	}

	/**
	 * Requests a fresh ad into songInterstitialAd, marking the emulator as a test device. It is
	 * called once in onCreate and again whenever that ad closes.
	 */
	private void loadSongInterstitialAd() {
		AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		songInterstitialAd.loadAd(interstitialRequest);
	}
	  
	
	  
		@Override
		public void onBackPressed() {
			// Asks before leaving. Yes finishes this activity and then kills the app's process,
			// which ends playback and any running download with it; No only cancels the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Stop Audio?");
			builder.setMessage("Do you want to go back?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
  						  MediaPlayer.this.finish();
  						  android.os.Process.killProcess(android.os.Process.myPid());
  						  System.exit(0);
  				            getParent().finish();
  	                    }
					});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		 
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
	            }
			});
			 
			// Create the Alert dialog
			AlertDialog alertDialog = builder.create();
			// Show the Alert Dialog box
			alertDialog.show();
		}

		/**
		 * Runs on DownloadTask's background thread. It saves media under the same name onCreate
		 * checks, into the folder for the device's API level, then switches to the UI thread to
		 * play the saved copy or, if none exists, stream media.
		 */
		public void downloadAndPlay(String media) {
			String mediaFile= null;

			// Every position builds the same name as onCreate; positions from 12 on take the
			// default.
			switch (position){
				case 0:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 1:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 2:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 3:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 4:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 5:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 6:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 7:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 8:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 9:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 10:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
				case 11:
				default:
					if (media.contains(".mp4"))
					{
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp4");
					}
					else {
						mediaFile = (getString(R.string.app_name) + "-" + activityNum + position + ".mp3");
					}
					break;
			}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				File file = null;
				OutputStream fout = null;
				try {
				URL url = new URL(media);
				URLConnection connection = url.openConnection();
				connection.connect();
				// The content length is taken from this first connection, while the bytes are read
				// from a second stream opened by url.openStream().
				final int fileLength = connection.getContentLength();

				file = new File(getExternalFilesDir(null), mediaFile);
				InputStream in = new BufferedInputStream(url.openStream());
				fout = new FileOutputStream(file);
				long downloadTotal = 0;
				byte data[] = new byte[1024];
				int bytesRead;
				while ((bytesRead = in.read(data)) != -1) {
					downloadTotal += bytesRead;
					// downloadTotal is a long, so the multiplication by 100 stays in long range; a
					// 30,000,000-byte file reaches 3,000,000,000, which is past the int maximum.
					// Example: with fileLength 200000, after 51200 bytes the bar shows 51200 * 100
					// / 200000 = 25.
					final int percentage = (int) (downloadTotal * 100 / fileLength);
					// The dialog belongs to the UI thread; this loop runs on DownloadTask's.
					runOnUiThread(new Runnable() {
						public void run() {
							downloadDialog.setProgress(percentage);
							downloadDialog.show();
						}
					});

					fout.write(data, 0, bytesRead);

				}
				fout.flush();
				fout.close();
				in.close();
				downloadDialog.dismiss();
			} catch (Exception e) {
				// Any failure, from parsing the URL to writing the file, is only printed, and the
				// play step below still runs.
				System.out.println("Exception is :" + e);
				// A download cut off after the file was opened leaves no partial copy to be
				// played later as a whole one.
				if (fout != null) {
					file.delete();
				}
			}

				// Plays the saved file if the download left one; otherwise it streams the remote
				// URL. The video view and its controller belong to the UI thread; this method runs
				// on DownloadTask's.
				final String savedFile = mediaFile;
				runOnUiThread(new Runnable() {
					public void run() {
					try {
						MediaController mediaController = new MediaController(MediaPlayer.this);
						mediaController.setAnchorView(videoView);
						File filePath = new File(getExternalFilesDir(null), savedFile);
						if (filePath.exists()) {
							Uri video = Uri.parse(getExternalFilesDir(null).getPath()+"/"+savedFile);

							videoView.setMediaController(mediaController);
							videoView.setVideoURI(video);
							videoView.requestFocus();
							videoView.start();
						}
						else
						{
							Uri video = Uri.parse(media);
							videoView.setMediaController(mediaController);
							videoView.setVideoURI(video);
							videoView.requestFocus();
							videoView.start();
						}
					}
					catch(Exception e)
					{
						Log.e("Error", e.getMessage());
						e.printStackTrace();
					}
					}
				});


		}

		else {
			File file = null;
			OutputStream fout = null;
			try {
				URL url = new URL(media);
				URLConnection connection = url.openConnection();
				connection.connect();
				final int fileLength = connection.getContentLength();

				// Creates the rustom folder at the external storage root. The result is only
				// logged, and it is false when the folder already exists.
				boolean success = (new File(Environment.getExternalStorageDirectory().getPath(), "rustom")).mkdirs();
				file = new File(Environment.getExternalStorageDirectory().getPath() + "/rustom/" + mediaFile);
				Log.d("HttpDownload", "check " + success);
				InputStream in = new BufferedInputStream(url.openStream());
				fout = new FileOutputStream(file);
				long downloadTotal = 0;
				byte data[] = new byte[1024];
				int bytesRead;
				while ((bytesRead = in.read(data)) != -1) {
					downloadTotal += bytesRead;
					final int percentage = (int) (downloadTotal * 100 / fileLength);
					// The dialog belongs to the UI thread; this loop runs on DownloadTask's.
					runOnUiThread(new Runnable() {
						public void run() {
							downloadDialog.setProgress(percentage);
							downloadDialog.show();
						}
					});

					fout.write(data, 0, bytesRead);

				}
				fout.flush();
				fout.close();
				in.close();
				downloadDialog.dismiss();
			} catch (Exception e) {
				System.out.println("Exception is :" + e);
				// A download cut off after the file was opened leaves no partial copy to be
				// played later as a whole one.
				if (fout != null) {
					file.delete();
				}
			}

			// The video view and its controller belong to the UI thread; this method runs on
			// DownloadTask's.
			final String savedFile = mediaFile;
			runOnUiThread(new Runnable() {
				public void run() {
				try {
				MediaController mediaController = new MediaController(MediaPlayer.this);
				mediaController.setAnchorView(videoView);
					File filePath = new File(Environment.getExternalStorageDirectory().getPath() + "/rustom/", savedFile);

					if (filePath.exists()) {
					Uri video = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/rustom/" + savedFile);

					videoView.setMediaController(mediaController);
					videoView.setVideoURI(video);
					videoView.requestFocus();
					videoView.start();
				}
					else
					{
						Uri video = Uri.parse(media);
						videoView.setMediaController(mediaController);
						videoView.setVideoURI(video);
						videoView.requestFocus();
						videoView.start();
					}
				}
				catch (Exception e)
				{
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
				}
			});
		}
	}



		
		/**
		 * Inflates fragment_my into the given container without attaching it, and does nothing
		 * else.
		 */
		public static class PlaceholderFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_my, container, false);
        }
        
    }

	/**
	 * Pauses playback and shows downloadDialog, downloads on the background thread and plays on the
	 * UI thread, then shows where the file went.
	 */
	public class DownloadTask extends AsyncTask {
		private String result = null;
		@Override
		protected Object doInBackground(Object[] params) {
			// Passes the work to download, and through it to downloadAndPlay. Its return value
			// reaches onPostExecute on the UI thread.
			return download((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread after downloadAndPlay has returned, which is why the location
			// dialog can be built here.
			showLocationDialog((String)result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Pauses playback while the file downloads; OK in the location dialog starts it again.
			videoView.pause();
			try{
				
				// Created on the UI thread before doInBackground begins, so downloadAndPlay's
				// progress posts find downloadDialog already set.
				downloadDialog = new ProgressDialog(MediaPlayer.this);
				downloadDialog.setMessage("Downloading file. Please wait...");
				downloadDialog.setIndeterminate(false);
				downloadDialog.setMax(100);
				downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			    downloadDialog.setProgress(0);
			    downloadDialog.show();
		    	
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		//this is the method actually downloads files
		protected String download(String... params) {
			// Downloads from mediaUrl, the URL given to the activity, and ignores params.
			downloadAndPlay(mediaUrl);
			return result;
		}

		protected void showLocationDialog(String result) {
			// Calls the base onPostExecute, then closes the progress dialog if one was created.
			super.onPostExecute(result);
			if(downloadDialog!=null)
			{
				downloadDialog.dismiss();
			}
			try {

				// The message names the folder for the device's API level, matching where
				// downloadAndPlay saved the file.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					fileLocationDialogBuilder = new AlertDialog.Builder(MediaPlayer.this);
					fileLocationDialogBuilder.setTitle("File Location");
					fileLocationDialogBuilder.setMessage("Storage->Android->data->com.drarira.rustom->files");



					fileLocationDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// OK restarts playback, then alternates ads on the downloadads flag
							// the same way songads does. A stored 1 shows songInterstitialAd and
							// writes 0; otherwise the g path runs and writes 1.
							videoView.start();

							int downloadads = getSharedPreferences("downloadads",MODE_PRIVATE).getInt("downloadads",0);
							SharedPreferences.Editor editordownloadads = getSharedPreferences("downloadads", MODE_PRIVATE).edit();
							if (downloadads == 1)
							{
								songInterstitialAd.show();
								editordownloadads.putInt("downloadads", 0);
								editordownloadads.commit();
							}
							else {
								String inter = getString(R.string.ucinter);
								com.ucweb.union.ads.g ucInterstitialAd = new com.ucweb.union.ads.g(MediaPlayer.this);
								d interRequestParams = d.a().a(inter).a();
								ucInterstitialAd.a(interRequestParams);
								ucInterstitialAd.b();
								editordownloadads.putInt("downloadads", 1);
								editordownloadads.commit();
							}

						}
					});

					// Not cancelable, so only OK closes it, and the playback restart and ad step
					// always run together.
					fileLocationDialogBuilder.setCancelable(false);
					fileLocationDialogBuilder.show();
				}
					else
				{
					// Same as the branch above, but the message names the rustom folder used below
					// API 23.
					fileLocationDialogBuilder = new AlertDialog.Builder(MediaPlayer.this);
					fileLocationDialogBuilder.setTitle("File Location");
					fileLocationDialogBuilder.setMessage("SD Card->rustom");



					fileLocationDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							videoView.start();

							int downloadads = getSharedPreferences("downloadads",MODE_PRIVATE).getInt("downloadads",0);
							SharedPreferences.Editor editordownloadads = getSharedPreferences("downloadads", MODE_PRIVATE).edit();
							if (downloadads == 1)
							{
								songInterstitialAd.show();
								editordownloadads.putInt("downloadads", 0);
								editordownloadads.commit();
							}
							else {
								String inter = getString(R.string.ucinter);
								com.ucweb.union.ads.g ucInterstitialAd = new com.ucweb.union.ads.g(MediaPlayer.this);
								d interRequestParams = d.a().a(inter).a();
								ucInterstitialAd.a(interRequestParams);
								ucInterstitialAd.b();
								editordownloadads.putInt("downloadads", 1);
								editordownloadads.commit();
							}

						}
					});

					fileLocationDialogBuilder.setCancelable(false);
					fileLocationDialogBuilder.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
	}

	/**
	 * Inflates fragment_ad into the given container without attaching it; onActivityCreated only
	 * calls the base method.
	 */
	public static class AdFragment extends Fragment {

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_ad, container, false);
		}

	}
	
}
