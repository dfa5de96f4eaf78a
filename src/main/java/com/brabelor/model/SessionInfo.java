/*
 * Gson fills this with one ad block: a display time, an isActive flag kept as a String, and an id.
 * toString leaves out the time.
 */
package com.brabelor.model;

import com.google.gson.annotations.SerializedName;

/**
 * SessionInfo.java
 * 
 * Banner and interstitial ad settings.
 */
public class SessionInfo
{
	@SerializedName(value = "Time")
	int time;
	public int getTime()
	{
		return time;
	}

	@SerializedName(value = "isActive")
	private String active;
	public String getActive()
	{
		return active;
	}

	@SerializedName(value = "id")
	private String id;
	public String getId()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [isActive = " + active
				+ ", id = " + id + "]";
	}

}
