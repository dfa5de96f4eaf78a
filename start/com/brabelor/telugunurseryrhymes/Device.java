package com.brabelor.telugunurseryrhymes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import com.example.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/**
 * The device's part of a run under Robolectric, which the host leaves out: the stand-in servers
 * that the example domains reach, a signing certificate on the installed package and media info
 * for the raw rhymes.
 */
public class Device {

	public static Context setUp(File content) throws IOException {
		StandInServer.start(content);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.signatures = new Signature[] { new Signature("308201a2") };
		for (int song : SongAdapter.songResources) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ context.getPackageName() + "/" + song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		return context;
	}
}
