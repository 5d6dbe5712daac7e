package com.brinovia.android.idreader.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUtils {
	
	private static final String TAG = FileUtils.class.getName();
	private static final String DEFAULT_CHARSET = "UTF-8";
	private static ExecutorService singleExecutorService = Executors.newSingleThreadExecutor();
	
	private FileUtils() {}
	
	/**
	 * 创建文件
	 * @param filePath	文件路径
	 * @return	是否创建和存在该文件
	 */
	public static boolean createFile(String filePath) {
		if (TextUtils.isEmpty(filePath) || filePath.trim().length() <= 0) {
			return false;
		}
		
		File file = new File(filePath);
		if (!file.exists()) {// 文件不存在时，首先创建文件夹，再创建文件
			try {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				
				return file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return file.exists();
	}
	
	/**
	 * write data into file
	 * @param filePath	target filePath
	 * @param content target data
	 * @param append  true: if file is exist, write data after it; false: erase the old and write.
	 */
	public static void write(String filePath, String content, boolean append) {
		write(filePath, content, append, DEFAULT_CHARSET);
	}

	/**
	 * write data into file
	 * @param filePath	target filePath
	 * @param content target data
	 * @param append  true: if file is exist, write data after it; false: erase the old and write.
	 * @param charSet charset because of encoding.
	 */
	public static void write(final String filePath, final String content, final boolean append, final String charSet) {
		
		singleExecutorService.execute(new Runnable() {
			
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					if(!createFile(filePath)) {
						return;
					}
					
					fos = new FileOutputStream(new File(filePath), append);
					fos.write(content.getBytes(charSet));
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

}
