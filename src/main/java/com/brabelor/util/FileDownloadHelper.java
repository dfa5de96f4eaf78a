/*
 * Writes streams to files in the app's directory on external storage. The constructor builds that
 * path once as root/Android/data/package/files/, with a trailing slash. saveStream creates the
 * directory if needed and copies the stream into the named file in 1024-byte chunks.
 */
package com.brabelor.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadHelper {
	Context context;
	final String logTag = "DownloadHelper";
	String storageDir= "";
		
	public FileDownloadHelper(Context context) {
		this.context = context;
		storageDir = Environment.getExternalStorageDirectory()+ "/Android/data/" + context.getApplicationContext().getPackageName() + "/files/";		
	}
	
	
	private void copyStream(InputStream input, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[1024];     
        int bytesread=0;
        
        while (true)
        {
            bytesread = input.read(buffer);
            
            if (bytesread == -1)
                break;
            
			output.write(buffer, 0, bytesread);
        } // while
    } // copyStream		
	
	public String getStorageDir() {
		return storageDir;
	}
	
	
	public boolean saveStream(String fileName, InputStream input) {
		OutputStream output = null;
		try
        {
			File directory =  new File(storageDir);
			
			if (!directory.exists()) {
				directory.mkdirs();
			}
			
			File destinationFile =  new File(directory + "/" + fileName);
			Log.d("DOWNOAD HELPER", "to " +
                    destinationFile.getPath());
			// FileOutputStream truncates an existing file of the same name, so each save replaces
			// the previous contents.
			output = new FileOutputStream(destinationFile);
			copyStream(input, output);
			output.flush();
			
			return true;
        } // try       
        catch (Exception e)
        {
                e.printStackTrace();
                return false;
        }
		finally
		{
			// Any exception makes the method return false; the input stream is closed in every
			// case, including success.
			try {
				input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
