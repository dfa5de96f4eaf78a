/*
 * Gson target for one version number; it stays 0.1 when the key is absent.
 */
package com.brabelor.model;

import com.google.gson.annotations.SerializedName;

public class VersionInfo 
{
	public float getVersion() 
	{
		return version;
	}
	@SerializedName(value = "version")
	public float version = 0.1F;
}
