/*
 * Holds app-wide settings as static fields: user-facing error and loading messages, ad and
 * analytics identifiers, and storage folder and database paths. SplashAct overwrites the AdMob ids
 * and interstitialTime from the remote config at startup. The final folder paths and databasePath
 * are computed once, when the class is initialized, so later changes to appFolder or
 * SplashAct.packageName do not reach them.
 */
package com.brabelor.telugunurseryrhymes;

public class AppConstants {

	/**
	 * applyAdConfig in SplashAct replaces this with the remote interstitial time, or with 60000
	 * when the remote value is 0.
	 */
	public static int interstitialTime = 60;

	public static String noInternetMessage = "Internet connection is not available.";
	public static String connectFailMessage = "Unable to connect, please try later.";
	public static String songsErrorMessage = "Unable to get songs data, please try later.";
	public static String videoErrorMessage = "Unable to get video data, please try later.";
	public static String wallpaperErrorMessage = "Unable to get wallpaper data, please try later.";
	public static String loadingSongsMessage = "Loading Songs, Please wait..";
	public static String loadingVideosMessage = "Loading Videos, Please wait..";
	public static String loadingWallpapersMessage = "Loading Wallpapers, Please wait..";
	public static String appFolder ="";
	public static String shareUrl = "http://links.example/rhymes-android";
	public static String companyName = "Acme Studio";
	public static String apiKey = "YOUR_API_KEY";
	protected static boolean debugMode = false;
	public static int currentSongIndex = 0;
	public static String analyticsTrackingId = "UA-XXXXXXXX-X";
	public static String jsonVersionUrl;
	public static String admobBannerId;
	public static String admobInterstitialId;
	

	public static final String[] permissionScopes = { "publish_stream",
		"read_stream" };
	/**
	 * Built at class initialization; with appFolder empty this is "//Music", and the two paths
	 * below follow the same pattern.
	 */
	public static final String musicFolder = "/" + appFolder + "/Music";
	public static final String videoFolder = "/" + appFolder + "/Video";
	public static final String wallpaperFolder = "/" + appFolder + "/Wallpapers";

	/**
	 * SplashAct.packageName must already be set by SplashAct.onCreate when this class initializes;
	 * otherwise string concatenation inserts "null" into the path.
	 */
	public static String databasePath = "/data/data/" + SplashAct.packageName
			+ "/databases/";

}
