/*
 * Holds user-facing message texts and process-wide status flags as public static fields, with no
 * methods. Every flag starts false and lastError and trustScore start null. Any code in the
 * process can read or reassign these fields.
 */
package com.brabelor.util;

public class ErrorMessages {
	
	public static String noInternetMessage = "Internet connection is not available";
	public static String serverNotRespondingMessage = "Server is not responding. Please try later.";
	public static String noDataMessage = "Data not available";
	public static String unknownErrorMessage = "Unknown Error Occurred";
	public static String loadFailedMessage = "Unable to load the data. Try again later.";
	public static String localFileNotFoundMessage = "Local File not found. Please try later.";	
	
	public static boolean dataLoaded=false,serverReachable=false, localFileFound=false,updateAvailable=false;
	public static boolean syncing=false,retrying=false,loading=false;
	public static String lastError=null;
	public static String trustScore=null;
	
	
}
