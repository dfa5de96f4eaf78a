/*
 * Gson maps a JSON configuration into this object. Each field is filled from the key named in its
 * SerializedName annotation and is read only through its getter. The two ad blocks use
 * SessionInfo, the android block uses ProgressInfo, and the Version array becomes a list of
 * VersionInfo. A field whose key is absent stays null.
 */
package com.brabelor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * AppConfig - It contains all model class reference with in this class.
 */
public class AppConfig
{

	@SerializedName(value = "TrustScore")
	String trustScore;
	public String getTrustScore()
	{
		return trustScore;
	}

	@SerializedName(value = "AdMobInterstitials")
	SessionInfo adMobInterstitials;
	public SessionInfo getAdMobInterstitials()
	{
		return adMobInterstitials;
	}

	@SerializedName(value = "AdMobBanner")
	SessionInfo adMobBanner;
	public SessionInfo getAdMobBanner()
	{
		return adMobBanner;
	}
	@SerializedName(value = "android")
	ProgressInfo android;
	public ProgressInfo getAndroid()
	{
		return android;
	}
	
	@SerializedName(value = "Version")
	ArrayList<VersionInfo> versions;
	public ArrayList<VersionInfo> getVersions()
	{
		return versions;
	}

}
