/*
 * Shows the rhyme grid and drives a single MediaPlayer through AppConstants.currentSongIndex, with
 * previous, next, play/pause, stop, repeat and a seek bar. A grid tap or a button changes the
 * index and calls playCurrentSong, which discards the old player and creates a new one for that
 * song. updateProgress and progressHandler form a one-second loop that moves the elapsed label,
 * the seek bar and the grid highlight while the song plays. The songReady and pausedByStop flags
 * decide whether play/pause resumes or restarts the song. onCompletion either repeats the song or
 * moves on to the next one. Screen and banner ad events go to EasyTracker and Firebase Analytics,
 * and the back key asks for confirmation before it kills the process.
 */
package com.brabelor.telugunurseryrhymes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brabelor.util.AnalyticsLogger;

/**
 * Song grid with a single player. AppConstants.currentSongIndex is the index of the current song into
 * SongAdapter.songResources and songTitles; the player and selectedPosition are static, and the
 * player is released when this activity is destroyed.
 */
@SuppressWarnings("deprecation")
public class Grideview extends FragmentActivity
implements OnCompletionListener,OnErrorListener,OnPreparedListener,OnClickListener,OnSeekBarChangeListener
{

	ImageView shareButton,aboutButton,nextButton,previousButton,playPauseButton,stopButton;
	/**
	 * Because this is static, it is not tied to one activity instance. onDestroy releases it and
	 * sets it to null.
	 */
	static MediaPlayer player;
	SongAdapter adapter;
	/**
	 * -1 means no grid cell is highlighted yet; otherwise it follows currentSongIndex.
	 */
	public static int selectedPosition = -1;

	TextView elapsedText,totalTimeText,songTitleText,nowPlayingText;
	ImageView repeatButton;
	
	
	SharedPreferences preferences;
	String currentTitle = "";
	AlertDialog.Builder exitDialog;
	
	RelativeLayout parentLayout;
	Bundle savedState = null;
	Context context = this;
	static Context appContext;
		
	String positionText = "00 : 00",fileExtension = ".a",statusText = "",detailText = "",hintText = "";
	/**
	 * songReady is true from onPrepared until the next resetPlayer; it tells play/pause that the
	 * player can simply resume. pausedByStop is set only by the stop button and cleared after play
	 * restarts the song.
	 */
	Boolean autoPlay = false,repeatEnabled = false,songReady = false,pausedByStop= false;
	SeekBar seekBar;
	int currentPosition = 0,lastPosition = 0,duration = 0,tempPosition = 0,seekTarget = 0,offset =0;
	
	/**
	 * Message 0 is the only tick. It calls updateProgress only while the player is playing, and
	 * updateProgress schedules the next tick, so a pause or stop ends the loop until
	 * updateProgress is called again.
	 */
	private final Handler progressHandler = new Handler()
	{
		public void handleMessage( Message msg )
	    {
			if( msg.what == 0 )
				if( player != null && player.isPlaying() )
					updateProgress();
	    }
	};
	
private void trackEvent(String screenName,String category,String action,Long value) {
		
		EasyTracker.getInstance(this).send(MapBuilder.createEvent(screenName, category, action, value).build());
}
	
	/**
	 * Clears the seek bar and both time labels. With stop true, it also resets the player to idle,
	 * after which the player cannot play until it is prepared again. songReady is cleared unless
	 * an exception is thrown first; exceptions are printed and not rethrown.
	 */
	private void resetPlayer(boolean stop)
	{
		try
		{
			seekBar.setProgress(0);
			elapsedText.setText("00:00");
			totalTimeText.setText("00:00");

			if(stop)
				if(player != null)
				{
					if(player.isPlaying())
						player.start();
					player.reset();
				}
			songReady = false;
		} catch (IllegalStateException e) {			
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes whole seconds and returns mm:ss, or hh:mm:ss from one hour up, with each part padded
	 * to two digits. For example, 125 gives 02:05. For 3725, hrs is 1 and 125 seconds remain,
	 * which is 2 min 5 s, so the result is 01:02:05.
	 */
	private String formatTime(int duration)
	{
		String s;
		
		int hrs = duration / 3600;
		int temp = duration % 3600;
		int min = temp / 60;
		int sec = temp % 60;
		
		if (hrs == 0) 
		{
			s = (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
		} else
		{
			s = (hrs < 10 ? "0" : "") + hrs + ":" + (min < 10 ? "0" : "") + min
					+ ":" + (sec < 10 ? "0" : "") + sec;
		}

		return s;
	}
	
	/**
	 * Integer division drops the remainder, so 1999 ms becomes 1 second.
	 */
	private int toSeconds(int milliSeconds)
	{
		return milliSeconds / 1000;
	}
	
	private void shareApp()
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT,"Check out amazing '"+context.getResources().getString(R.string.app_name)+"' app by "+context.getString(R.string.client_name)+" on Google Play Store \n"+context.getString(R.string.bitly_link)+" ");
		sharingIntent.putExtra(Intent.EXTRA_TITLE,context.getResources().getString(R.string.app_name));
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent,"Share via..."));
	}
	
	/**
	 * Each call builds a new dialog builder but does not show it; onBackPressed shows it. The exit
	 * button finishes the activity and then kills the whole process, which also stops playback.
	 */
	private void showExitDialog()
	{
		String appName = getResources().getString(R.string.app_name);
		// Wraps the context in the Holo light dialog theme, so the dialog keeps that look whatever
		// the activity theme is.
		ContextThemeWrapper wrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
		exitDialog = new AlertDialog.Builder(wrapper);
		exitDialog.setTitle(appName);
		exitDialog.setMessage("Are you sure you want to exit?");
		exitDialog.setPositiveButton("Yes. Exit",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Grideview.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		exitDialog.setNegativeButton("No. Continue", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Updates the elapsed label and seek bar from the player's position in ms and schedules the
	 * next tick in 1000 ms. It also highlights currentSongIndex in the grid.
	 */
	private void updateProgress()
	{
		// If the player is null, the last stored position is shown again.
		if( player != null )
			currentPosition = player.getCurrentPosition();
		
		positionText = formatTime(toSeconds(currentPosition));
				
		elapsedText.setText(positionText);
		
		// Progress is in milliseconds, the same scale as the seek bar maximum that onPrepared sets
		// from getDuration.
		seekBar.setProgress(currentPosition);
		
		// One tick pending at a time, however often a song is started.
		progressHandler.removeMessages(0);
		progressHandler.sendEmptyMessageDelayed( 0, 1000 );
		playPauseButton.setImageResource( R.drawable.pause_btn);
		if(adapter!=null)
		{
			selectedPosition = AppConstants.currentSongIndex;
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Starts the song at currentSongIndex, which must already lie in range of songResources. Views and
	 * adapter must be bound first, as it updates the title and grid.
	 */
	private void playCurrentSong()
	{
		// The old player is reset and released before the new one is created, so only one instance
		// holds audio at a time.
		resetPlayer(true);
		if(player != null)
			player.release();
		// Listeners set on the released player do not carry over to the new one. The completion
		// listener is attached only in onPrepared.
		player = MediaPlayer.create(context,SongAdapter.songResources[AppConstants.currentSongIndex]);
		player.setOnPreparedListener(this);
		player.start();
		
		final String trackingPlayingCategory = "Playing Song";
		trackEvent("Grid View Screen : Playing Song", trackingPlayingCategory+" : "+SongAdapter.songTitles[AppConstants.currentSongIndex], "Playing Rhymes",null);
		songTitleText.setText(SongAdapter.songTitles[AppConstants.currentSongIndex]);
		// This redraws the grid. selectedPosition is set separately, by the grid tap handler,
		// updateProgress and onPrepared.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {

		// A fresh builder is created on every back press before it is shown.
		showExitDialog();
		exitDialog.show();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Buttons are told apart by which view object was clicked.
		if(v.equals(previousButton))
		{
			if(player!= null &&player.isPlaying())
				player.stop();
			
			// Wraps from the first song to the last: index 0 minus one is -1, which becomes
			// length-1.
			AppConstants.currentSongIndex--;
			
			if(AppConstants.currentSongIndex < 0)
				{
					AppConstants.currentSongIndex = SongAdapter.songResources.length-1;
				}
			playCurrentSong();
			playPauseButton.setImageResource(R.drawable.pause_btn);
			
		}
		else if( v.equals(nextButton))
		{
			if(player!= null &&player.isPlaying())
				player.stop();
		
			// Wraps from the last song back to index 0.
			AppConstants.currentSongIndex++;
			if(AppConstants.currentSongIndex > SongAdapter.songResources.length-1)
				AppConstants.currentSongIndex =0;
			playCurrentSong();
			playPauseButton.setImageResource( R.drawable.pause_btn);
		}
		else if( v.equals(repeatButton) )
		{
			// Repeat only changes what onCompletion does next; the current song keeps playing.
			if( repeatEnabled )
			{
				repeatEnabled = false;
				repeatButton.setImageResource(R.drawable.repeat_btn);
				Toast.makeText(context, "Repeat : OFF", Toast.LENGTH_SHORT).show();
			}
			else
			{
				repeatEnabled = true;
				
				repeatButton.setImageResource(R.drawable.repeat_btn_selected);
				repeatButton.refreshDrawableState();
				
				Toast.makeText(context, "Repeat : ON", Toast.LENGTH_SHORT).show();
			}
		}
		else if( v.equals(playPauseButton))
		{
			if(player!=null)
			{
				if( player.isPlaying())
				{
					playPauseButton.setImageResource( R.drawable.play_btn);
					player.pause();
				}
				else if( !player.isPlaying() )
				{
					// A true songReady means the player still holds a prepared, paused song, so
					// start resumes from the same position.
					if( songReady )
					{
						playPauseButton.setImageResource( R.drawable.pause_btn);
						player.start();
					}
					else
					{
						// Without an earlier stop, the song is started from the beginning and the
						// method returns, so this branch skips the icon change and the
						// updateProgress call below.
						if(!pausedByStop)
						{
							playCurrentSong();
							return;
						}
						else
						{
							// After a stop, the icon is switched and the song restarted. The
							// shared lines below then restart the progress loop and clear
							// pausedByStop.
							playPauseButton.setImageResource( R.drawable.pause_btn);
							playCurrentSong();
						}
					}
					
					updateProgress();
					pausedByStop = false;
				}
			}
			
		}
		else if( v.equals(stopButton))
		{
			playPauseButton.setImageResource( R.drawable.play_btn);
			// The next play press will take the restart branch because of this flag.
			pausedByStop = true;
			// resetPlayer(true) clears songReady, which is how play/pause knows it cannot simply
			// resume.
			resetPlayer(true);
		}
	}
	
	/**
	 * With repeat on, currentSongIndex is unchanged and the same song plays again; otherwise advance
	 * and wrap to 0 after the last.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		songReady = false;
		// Puts the finished player back to idle; playCurrentSong then releases it.
		resetPlayer(true);
		
		if(!repeatEnabled)
		{
			AppConstants.currentSongIndex++;
			// With ten songs, index 9 becomes 10, which is greater than length-1 = 9, so it wraps
			// to 0.
			if(AppConstants.currentSongIndex > SongAdapter.songResources.length-1)
				AppConstants.currentSongIndex =0;
		}
			playCurrentSong();
		}
	
	
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grideview);
		// Static reference to this activity; onDestroy clears it.
		appContext = this;
		// The adapter must exist before the playCurrentSong call at the end of onCreate, which
		// calls notifyDataSetChanged on it.
		adapter = new SongAdapter(this);
		parentLayout = (RelativeLayout)findViewById(R.id.xframeParent);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		GridView gridView = (GridView) findViewById(R.id.gridview);
		
		context = this;
		
				nowPlayingText = (TextView)findViewById(R.id.txtvwNowPlaying);
			
		gridView.setAdapter(adapter);
	
		// The index is set first because playCurrentSong reads it. selectedPosition is then set so
		// the tapped cell is highlighted without waiting for the progress loop.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				
				AppConstants.currentSongIndex=position;
				playCurrentSong();
				selectedPosition = position;
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
		});
		
	
		aboutButton = (ImageView)findViewById(R.id.about_us);
		aboutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Grideview.this,About_us.class);
				startActivity(i);
							
			}
		});
		
		shareButton = (ImageView)findViewById(R.id.shareimg);
		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				shareApp();
			}
		});
		
		// Inflates one grid cell layout, pads it and adds it to the parent layout. The global
		// layout listener below removes it again once a layout pass has run.
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View itemLayout = inflater.inflate( R.layout.gride, null, false);			
		SongAdapter.SongViewHolder holder = new SongAdapter.SongViewHolder();
		holder.image = (ImageView)itemLayout.findViewById(R.id.image);
		holder.button = (TextView)itemLayout.findViewById(R.id.buton);
		
		holder.image.setPadding(8, 8, 8, 8);
		holder.button.setPadding(4, 4, 4, 4);
		
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		parentLayout.addView( itemLayout );
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				parentLayout.removeView(itemLayout);
			}
		});
					
					final AdView adView = (AdView)findViewById(R.id.adView2);
					AdRequest adRequest = new AdRequest.Builder().a(true).build();
					// Each callback sends an EasyTracker event and a Firebase event. On failure,
					// the Firebase event name ends in the error code, for example
					// SongScreen_banner_adfailed2. This screen never changes the ad view's
					// visibility.
					adView.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							trackEvent("Songs Screen", "Admob Banner Ads", "Admob Banner AdLoaded", null);
							Bundle params = new Bundle();
							params.putString(
									FirebaseAnalytics.Param.ITEM_NAME,
									"SongScreen_banner_adloaded");
							FirebaseAnalytics mFirebaseAnalytics = new AnalyticsLogger(context)
									.getFirebaseAnalytics();
							mFirebaseAnalytics.logEvent(
									"SongScreen_banner_adloaded", params);
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							trackEvent("Songs Screen", "Admob Banner Ads", "Admob Banner AdFailedToLoad", null);
							super.onAdFailedToLoad(i);
							Bundle params = new Bundle();
							params.putString(
									FirebaseAnalytics.Param.ITEM_NAME,
									"SongScreen_banner_adfailed :" + i);
							FirebaseAnalytics mFirebaseAnalytics = new AnalyticsLogger(context)
									.getFirebaseAnalytics();
							mFirebaseAnalytics.logEvent(
									"SongScreen_banner_adfailed" + i, params);
						}

						@Override
						public void onAdOpened() {
							trackEvent("Songs Screen", "Admob Banner Ads", "Admob Banner AdOpened", null);
							Bundle params = new Bundle();
							params.putString(
									FirebaseAnalytics.Param.ITEM_NAME,
									"SongScreen_banner_adopened");
							FirebaseAnalytics mFirebaseAnalytics = new AnalyticsLogger(context)
									.getFirebaseAnalytics();
							mFirebaseAnalytics.logEvent(
									"SongScreen_banner_adopened", params);
							super.onAdOpened();
						}
					});

					adView.loadAd(adRequest);
				
		// The static index is reset, so every new instance starts from the first song whatever an
		// earlier instance left there.
		AppConstants.currentSongIndex=0;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		seekBar=(SeekBar)findViewById(R.id.seekBar1);
		
		nextButton=(ImageView)findViewById(R.id.nextsong);
		previousButton=(ImageView)findViewById(R.id.previousong);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		
		elapsedText=(TextView)findViewById(R.id.xstarttimer);
		totalTimeText=(TextView)findViewById(R.id.xendtimer);
		songTitleText = (TextView)findViewById(R.id.xrhymesheadeing);
		
		repeatButton = (ImageView)findViewById(R.id.xbtnrepet);
		repeatButton.setOnClickListener(this);
		
		seekBar.setOnSeekBarChangeListener(this);
		
		playPauseButton = (ImageView)findViewById(R.id.imgbtnplypause);
		playPauseButton.setOnClickListener(this);
		
		stopButton =(ImageView) findViewById(R.id.imgbtnstop);
		stopButton.setOnClickListener(this);
		// This must come last, because playCurrentSong writes to the seek bar, the time labels,
		// the title and the adapter bound above.
		playCurrentSong();
	}

	@Override
	protected void onDestroy()
	{
		// Removes any pending tick, so updateProgress is not called after teardown.
		progressHandler.removeMessages(0);
		if(player != null)
		{
			// Set to null after release, so the progress handler and playCurrentSong see no player
			// instead of a released one.
			player.release();
			player = null;
		}
		appContext = null;
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		
		// Returning false means the error is not handled here. MediaPlayer then calls the
		// completion listener, if one is set.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		try
		{
			final String playingTrackedCategory = "Song Played";
			trackEvent("Songs Screen", playingTrackedCategory, "Song Title - " + SongAdapter.songTitles[AppConstants.currentSongIndex], null);
			songReady = true;
			seekBar.setProgress(0);
			elapsedText.setText("00 : 00");
			totalTimeText.setText("00 : 00");
			songTitleText.setText(SongAdapter.songTitles[AppConstants.currentSongIndex]);
			// Duration is in ms and becomes the seek bar maximum, so progress values and seekTo
			// positions share one scale. For example, 95000 ms is shown as 01:35.
			duration = player.getDuration();
			seekBar.setMax(duration);
			String formattedTime = formatTime(toSeconds(duration));
			totalTimeText.setText(formattedTime);
			
			player.start();
			// Once this is attached, finishing the song calls onCompletion, which repeats it or
			// moves to the next song.
			player.setOnCompletionListener(this);
			updateProgress();
			if(adapter!=null)
			{
				selectedPosition = AppConstants.currentSongIndex;
				adapter.notifyDataSetChanged();
			}
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags move the player. setProgress calls from the code arrive with fromUser
		// false and are ignored here.
		if(fromUser)
			player.seekTo(progress);
				
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Redraws the grid on return so the highlight matches the current selectedPosition.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
			
			@Override
			public void onStart()
			{
				super.onStart();
				// Paired with activityStop in onStop.
				EasyTracker.getInstance(this).activityStart(this);
				GoogleAnalytics.getInstance(this).getTracker(AppConstants.analyticsTrackingId);
				
				// The screen view is logged under the Home Screen label on every onStart.
				trackEvent("Home Screen", "Screen Viewed", "Screen Opened",null); 

			}


			@Override
			protected void onStop() 
			{
				EasyTracker.getInstance(this).activityStop(this);
				super.onStop();
			}
	
}
