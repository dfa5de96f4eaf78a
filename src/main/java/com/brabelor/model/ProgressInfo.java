/*
 * Gson fills this from the threshold, thresholdname, current and currentname keys: an int and a
 * name for each of two values. It can also be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order (int, String, int,
 * String), or every value after a mismatch is read into the wrong field.
 */
package com.brabelor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgressInfo implements Parcelable,Serializable {

	@SerializedName(value = "threshold")
	private int threshold;
	@SerializedName(value = "thresholdname")
	private String thresholdName;
	@SerializedName(value = "current")
	private int current;
	@SerializedName(value = "currentname")
	private String currentName;
	
	/**
	 * This is reached through CREATOR, and it reads the fields back in exactly the order
	 * writeToParcel wrote them.
	 */
	protected ProgressInfo(Parcel in) {
		threshold = in.readInt();
		thresholdName = in.readString();
		current = in.readInt();
		currentName = in.readString();
	}
	
	public int getThreshold() {
		return threshold;
	}
	
	public int getCurrent() {
		return current;
	}
	
	public String getCurrentName() {
		return currentName;
	}
	public static final Creator<ProgressInfo> CREATOR = new Creator<ProgressInfo>() {
		@Override
		public ProgressInfo createFromParcel(Parcel in) {
			return new ProgressInfo(in);
		}

		@Override
		public ProgressInfo[] newArray(int size) {
			return new ProgressInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(threshold);
		dest.writeString(thresholdName);
		dest.writeInt(current);
		dest.writeString(currentName);
	}

}
