/*
 * Exercises the song screen. Each test starts from the reset state of AppTestSupport.setUp and
 * opens a fresh Grideview. It then drives the screen through taps, direct listener calls and the
 * main looper's clock. It checks the static player and song index, the labels and button images,
 * the share chooser, the exit dialog and the banner's analytics logs.
 */
package com.brabelor.telugunurseryrhymes;

import static com.brabelor.telugunurseryrhymes.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Process;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GrideviewTest {
	Context context;
	Grideview grid;

	@Before
	public void setUp() throws Exception {
		context = AppTestSupport.setUp();
	}

	void open() {
		grid = Robolectric.buildActivity(Grideview.class).setup().get();
	}

	void tap(int id) {
		grid.findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) grid.findViewById(id)).getText().toString();
	}

	int image(int id) {
		// Drawables can't be compared for equality, so the resource each image was created from is
		// compared instead.
		return shadowOf(((ImageView) grid.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gridShowsEachRhymePlaysTheFirstAndATapPlaysThatOne() {
		open();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(SongAdapter.songTitles.length, cells.getCount());
		assertEquals(SongAdapter.songTitles[1], ((TextView) cells.getChildAt(1).findViewById(R.id.buton)).getText());
		// Opening the screen already plays the first rhyme, and the static player is read to check
		// it.
		assertTrue(Grideview.player.isPlaying());
		assertEquals(SongAdapter.songTitles[0], text(R.id.xrhymesheadeing));
		// performItemClick takes the view, its position and its id. The adapter's id equals the
		// position, so 2 is passed for both.
		cells.performItemClick(cells.getChildAt(2), 2, 2);
		assertEquals(SongAdapter.songTitles[2], text(R.id.xrhymesheadeing));
		assertTrue(Grideview.player.isPlaying());
		// The grid is laid out again after the tap before the backgrounds are compared. Since
		// SongAdapter colours only the selected position, cell 2 and cell 0 must then differ.
		cells.measure(0, 0);
		cells.layout(0, 0, 320, 400);
		int highlighted = ((ColorDrawable) cells.getChildAt(2).getBackground()).getColor();
		assertNotEquals(highlighted, ((ColorDrawable) cells.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void playerPausesResumesStopsSeeksAndShowsTheTimes() {
		open();
		// The default test media lasts about one second, so the end time shows 00:01.
		assertEquals("00:01", text(R.id.xendtimer));
		assertEquals(1000, ((SeekBar) grid.findViewById(R.id.seekBar1)).getMax());
		tap(R.id.imgbtnplypause);
		assertFalse(Grideview.player.isPlaying());
		assertEquals(R.drawable.play_btn, image(R.id.imgbtnplypause));
		tap(R.id.imgbtnplypause);
		assertTrue(Grideview.player.isPlaying());
		assertEquals(R.drawable.pause_btn, image(R.id.imgbtnplypause));
		// fromUser is true, as for a drag by the user. The seek to 600 lands once the looper runs.
		grid.onProgressChanged((SeekBar) grid.findViewById(R.id.seekBar1), 600, true);
		ShadowLooper.idleMainLooper();
		assertEquals(600, Grideview.player.getCurrentPosition());
		// Stop resets the shown time to 00:00, and play must start again afterwards, so stopping
		// must leave the player able to start.
		tap(R.id.imgbtnstop);
		assertFalse(Grideview.player.isPlaying());
		assertEquals("00:00", text(R.id.xendtimer));
		tap(R.id.imgbtnplypause);
		assertTrue(Grideview.player.isPlaying());
		assertEquals(R.drawable.pause_btn, image(R.id.imgbtnplypause));
	}

	@Test
	public void timesAboveAnHourShowHours() {
		// Registers a duration of 3725999 ms for the first rhyme's resource URI. 3725 s is 1 h 2
		// min 5 s, so the end time shows 01:02:05, and the remaining 999 ms are dropped.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
				+ SongAdapter.songResources[0]), new ShadowMediaPlayer.MediaInfo(3725999, 0));
		open();
		assertEquals("01:02:05", text(R.id.xendtimer));
		// 75500 ms of playback is 75 s, or 1 min 15 s, so the start time reads 01:15 with no hour
		// part.
		ShadowLooper.idleMainLooper(75500, TimeUnit.MILLISECONDS);
		assertEquals("01:15", text(R.id.xstarttimer));
	}

	@Test
	public void nextAndPreviousWrapRoundReleasingTheLastPlayer() {
		open();
		MediaPlayer first = Grideview.player;
		// From index 0, previous wraps to the last index, songTitles.length - 1. The player it
		// replaced must have been released and so be in END.
		tap(R.id.previousong);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(SongAdapter.songTitles.length - 1, AppConstants.currentSongIndex);
		assertEquals(SongAdapter.songTitles[SongAdapter.songTitles.length - 1], text(R.id.xrhymesheadeing));
		// Next from the last index wraps to 0, and one more tap goes to 1.
		tap(R.id.nextsong);
		assertEquals(0, AppConstants.currentSongIndex);
		tap(R.id.nextsong);
		assertEquals(SongAdapter.songTitles[1], text(R.id.xrhymesheadeing));
		assertTrue(Grideview.player.isPlaying());
	}

	@Test
	public void completionPlaysTheNextRhymeOrTheSameWithRepeatOn() {
		open();
		// Idling 1100 ms carries the one-second clip past its end. With repeat off, completion
		// starts the next rhyme, index 1.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals(1, AppConstants.currentSongIndex);
		assertTrue(Grideview.player.isPlaying());
		tap(R.id.xbtnrepet);
		assertEquals("Repeat : ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.repeat_btn_selected, image(R.id.xbtnrepet));
		// With repeat on, completion replays the same rhyme, so the index stays at 1.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals(1, AppConstants.currentSongIndex);
		tap(R.id.xbtnrepet);
		assertEquals("Repeat : OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.repeat_btn, image(R.id.xbtnrepet));
	}

	/**
	 * Used for both the grid and the About screen. The share icon must start a chooser wrapping an
	 * ACTION_SEND intent whose text contains the bitly_link string.
	 */
	static void assertShares(Activity activity) {
		activity.findViewById(R.id.shareimg).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.bitly_link)));
	}

	@Test
	public void shareOnTheGridAndTheAboutScreenOpensAChooser() {
		open();
		assertShares(grid);
		assertShares(Robolectric.buildActivity(About_us.class).setup().get());
	}

	@Test
	public void backAsksBeforeExitingNoStaysYesExits() {
		open();
		grid.onBackPressed();
		// No is pressed first, and the activity must stay. Yes must then finish it and kill the
		// process; ShadowProcess records the kill instead of ending the test JVM.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(grid.isFinishing());
		grid.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(grid.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void bannerEventsGoToBothAnalytics() {
		open();
		// Each banner event is logged under two tags, FA and GAv3, with a different name under
		// each.
		assertTrue(logs("FA").contains("SongScreen_banner_adloaded"));
		assertTrue(logs("GAv3").contains("Admob Banner AdLoaded"));
		tap(R.id.adView2);
		assertTrue(logs("FA").contains("SongScreen_banner_adopened"));
		assertTrue(logs("GAv3").contains("Admob Banner AdOpened"));
		// Going offline before opening a second screen makes that screen's banner load fail, which
		// logs the failure event under both tags.
		setOnline(false);
		open();
		assertTrue(logs("FA").contains("SongScreen_banner_adfailed2"));
		assertTrue(logs("GAv3").contains("Admob Banner AdFailedToLoad"));
	}
}
