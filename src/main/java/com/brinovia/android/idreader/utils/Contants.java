/*
 * Shared constants: storage paths for database backups, the blacklist database, daily logs and the
 * current database, plus database naming limits, key strings and the location of the
 * photo-decoding library. Each path is built once, when the class loads, from
 * Environment.getExternalStorageDirectory().
 */
package com.brinovia.android.idreader.utils;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Contants {

	public static final String COMPANY_NAME = "/QuaneTia";
	public static final String APP_NAME = "/ZKIDReader";
	
	/**
	 * COMPANY_NAME and APP_NAME each start with a slash, so joining them straight onto the storage
	 * root gives nested directories. The backup and current-database paths end in "/" so a file
	 * name can be appended.
	 */
	public static final String DEFAULT_BACKUP_PATH = Environment.getExternalStorageDirectory().getPath() + COMPANY_NAME + APP_NAME + "/BackupDb/";
	public static final String DEFAULT_BLACKLIST_PATH = Environment.getExternalStorageDirectory().getPath() + COMPANY_NAME + APP_NAME + "/BlackList.db";
	/**
	 * Ends with a separator; LogUtils appends a yyyyMMdd day string and ".log", giving one log
	 * file per day.
	 */
	public static final String DEFAULT_LOG_PATH = Environment.getExternalStorageDirectory().getPath() + COMPANY_NAME + APP_NAME + File.separator + "Logs" + File.separator;
	public static final String DEFAULT_CURRENTDB_PATH = Environment.getExternalStorageDirectory().getPath() + COMPANY_NAME + APP_NAME + "/";

	public static final String DATABASE_SUFFIX = ".db";								//数据库后缀名
	public static final String DEFAULT_DB_PASSWORD = "DB_PASSWORD_PLACEHOLDER";
	public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	
	public static final int MAX_DB_COUNT = 10000;		//最大数据库数量
	public static final int MAX_DB_NAME_LENGTH = 50;	//最大文件名长度
	
	public static final String DECODE_PACKAGE_PATH = "/wltlib/";			//解码库文件夹
	public static final String DECODE_PHOTO_NAME = "zp.bmp";				//解码库解析后照片名
	/**
	 * Resolves to the storage root plus "/wltlib/", and the photo path adds "zp.bmp" to that.
	 */
	public static final String DEFAULT_DECODE_PATH = Environment.getExternalStorageDirectory().getPath() + DECODE_PACKAGE_PATH;			//解码库默认路径
	public static final String DEFAULT_DECODE_PHOTO_PATH = DEFAULT_DECODE_PATH + DECODE_PHOTO_NAME;			//默认解析后照片路径
}
