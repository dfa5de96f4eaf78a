/*
 * Checks a remote JSON config for a newer data version and, when there is one, downloads the main
 * JSON file and stores it encrypted on external storage. loadAppConfig fetches the config, parses
 * it with Gson, saves an encrypted copy as Version.json through saveFile, and compares the first
 * version entry with the float kept under "VERSION" in default preferences. downloadJsonFile
 * fetches the URL taken from resources, encrypts the text with the shared AesEncryptor and hands
 * it to FileDownloadHelper.saveStream. The stored version is raised only after that download
 * reports success, so a failed download is tried again on the next call.
 */
package com.brabelor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brabelor.model.AppConfig;
import com.brabelor.telugunurseryrhymes.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

public class ContentLoader {

	AesEncryptor encryptor;
	Context context;
	AnalyticsLogger networkChecker;
	private FileDownloadHelper fileDownloader;
	String jsonUrl;
	String jsonFileName;

	/**
	 * The data file name and its download URL both come from string resources.
	 */
	public ContentLoader(Context context, String fileName) {
		this.context = context;
		fileDownloader = new FileDownloadHelper(context);
		this.networkChecker = new AnalyticsLogger(context);
		jsonFileName = context.getString(R.string.json_file_name);
		jsonUrl = context.getString(R.string.str_json_url);
		try {
			encryptor = AesEncryptor.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesread = 0;

		while (true) {
			bytesread = input.read(buffer);

			if (bytesread == -1)
				break;
			output.write(buffer, 0, bytesread);
		} // while
	} // copyStream

	/**
	 * Returns a blank AppConfig when offline or when fetching or parsing fails. If a later step
	 * throws, the already parsed config is still returned, because the exception is caught after
	 * the assignment.
	 */
	public AppConfig loadAppConfig(String urlStr, String fileName) {

		AppConfig appConfig = new AppConfig();
		GsonBuilder builder = new GsonBuilder();
		// This pattern applies to Date fields Gson reads from the config: month/day/two-digit
		// year, then 12-hour time with AM/PM.
		builder.setDateFormat("M/d/yy hh:mm a");
		Gson gson = builder.create();

		if (networkChecker.isOnline()) {

			try {
				URL url = new URL(urlStr);
				URLConnection urlC = url.openConnection();
				System.setProperty("http.keepAlive", "false");
				urlC.connect();
				String string = readStream(urlC.getInputStream());
				appConfig = gson.fromJson(string, AppConfig.class);
				saveFile("Version.json",
						stringToStream(AesEncryptor.getInstance(context)
								.encrypt(string)));

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				// With nothing stored this defaults to 1.0, so on a fresh install a config version
				// of 1.0 or less never triggers a download, while 1.5 does.
				float appVersion = prefs.getFloat("VERSION", 1.0f);

				float jsonVersion = appConfig.getVersions().get(0).version;

				if (jsonVersion > appVersion) {
					if (downloadJsonFile()) {
						SharedPreferences.Editor editor = PreferenceManager
								.getDefaultSharedPreferences(
										context).edit();
						editor.putFloat("VERSION", jsonVersion);
						editor.commit();
					}
				}

			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appConfig;
	}

	public InputStream stringToStream(String string) {
		try {
			// Every Java platform must support UTF-8, so in practice the null return is not
			// reached.
			return new ByteArrayInputStream(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String readStream(InputStream stream) {
		StringBuilder builder = new StringBuilder();

		String line = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(stream));
			// readLine strips line terminators, so the lines are joined with no separators; on an
			// IOException the text read so far is returned.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return builder.toString();

	}

	public boolean downloadJsonFile() {

		try {
			URL url = new URL(jsonUrl);
			URLConnection urlC = url.openConnection();
			System.setProperty("http.keepAlive", "false");
			urlC.connect();
			String string = readStream(urlC.getInputStream());
			try {
				string = encryptor.encrypt(string);
			} catch (Exception e1) {
				e1.printStackTrace();
				
			}

			if (fileDownloader.saveStream(jsonFileName, stringToStream(string))) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean saveFile(String fileName, InputStream inputStream) {
		Log.w("writing file", fileName + ":" + fileName);
		OutputStream output = null;
		try {

			File directory = new File(fileDownloader.getStorageDir() + fileName);

			if (!directory.exists()) {
				directory.mkdirs();

			}

			File destinationFile = new File(
					fileDownloader.getStorageDir() + "/" + fileName);
			Log.d("DOWNOAD HELPER",
					"to " + destinationFile.getPath());
			if (destinationFile.exists()) {
				destinationFile.delete();
			}

			output = new FileOutputStream(destinationFile);

			copyStream(inputStream, output);

			output.flush();

			return true;

		} // try
		catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The input stream passed in is closed whether or not the copy succeeded, so callers
			// can't reuse it.
			try {
				inputStream.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}// save file

} // end of ContentLoader class
