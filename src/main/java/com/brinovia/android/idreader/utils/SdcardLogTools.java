/*
 * Appends one timestamped line to log.txt in ZKIdreaderLog/TestLog under the app's internal files
 * directory, using the Context held by the SDK singleton. It returns the file name on success. It
 * returns null when external storage is not mounted, and also after any exception, which is
 * logged.
 */
package com.brinovia.android.idreader.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quanetia.config.QuaneTiaSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdcardLogTools {
	/**
	 * SimpleDateFormat is not thread-safe, so the use of this shared instance in this class locks
	 * on it.
	 */
	public static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	public static String saveCrashInfo2File(String info) {
		Context context = QuaneTiaSdk.getInstance().getContext();
		
		StringBuffer sb = new StringBuffer();
		// Each entry ends with two newlines, one here and one appended below, leaving a blank line
		// between entries.
		String s = info + "\n";
		synchronized (formatter) {
			sb.append(formatter.format(new Date()) + "   ").append(s).append('\n');
		}

		try {
			// The mounted state of external storage is the only gate; the path itself comes from
			// context.getFilesDir().
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				String path = context.getFilesDir().getPath()
						+ "/ZKIdreaderLog/TestLog/";

				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + "log.txt",
						true);
				// The finally block closes the stream even when the write throws; that exception
				// is then caught and logged below.
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
				return "log.txt";
			}else{
				return  null;
			}
		} catch (Exception e) {
			Log.e("SdcardLogTools", "an error occured while writing file...", e);
		}
		return null;
	}

}
