/*
 * Gathers app-wide constants: a log tag, the package names of the two apps, storage paths on
 * external storage, server code-table ids, and limits for offline days and credential lengths. The
 * storage paths are built when the class is first initialised, from the external storage directory
 * at that moment.
 */
package com.fendatro.base.contants;

import android.os.Environment;

import com.dalnotra.global.AbAppData;

public class FendatroConstant {

	public static final String TAG = "FendatroTG";
	public static final String USERCACHE = "usercache";
	
	/**
	 * Copied from AbAppData.DEBUG when this class initialises, and fixed from then on.
	 */
	public static final boolean isDebug = AbAppData.DEBUG;
	public static final String PACKAGE_NAME_TOURIST_ = "com.fendatro.tourist";
	public static final String PACKAGE_NAME_GUIDE_ = "com.fendatro.guide";

	public static final String DEFAULT_PIC_NAME = "default.jpg";

	/**
	 * Evaluated once, at class initialisation; every full path below is built on this value.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory()
			.getPath();
	/** 图片存储路径 */
	public static final String DEFAULT_IMAGE_PATH = "Fendatro/cache/Images";
	/**
	 * Uses the capitalised "Fendatro" folder. The paths below use lowercase "fendatro", which on a
	 * case-sensitive filesystem is a separate directory.
	 */
	public static final String DEFAULT_IMAGE_FULL_PATH = PATH + "/"
			+ DEFAULT_IMAGE_PATH;
	
	/**
	 * These paths end in "/" so a file name can be appended directly; DOWNLOAD_FILE_PATH has no
	 * trailing slash.
	 */
	public static final String AUDIO_RECORD_PATH = PATH + "/fendatro/cache/audio/";
	public static final String VIDEO_RECORD_PATH = PATH + "/fendatro/cache/video/";
	public static final String DOWNLOAD_FILE_PATH = PATH + "/fendatro/file";
	public static final String CRASH_LOG_FILE_PATH = PATH+"/fendatro/log/";//崩溃日志路径
	
	public static final String FILE_PATH_WELCOME_MOVIE = PATH + "/fendatro/media/";
		

	/**
	 * 导游 网络传过来 的 service 信息 ，码表的 id
	 */
	public final static String id1 = "543cdc530131e";
	public final static String id2 = "543cdd3a3962e";
	public final static String id3 = "543cdb5b72faa";
	public final static String id4 = "543cdbd83cf30";
	
	public final static String FendatroServiceArea_id = "52fdaa7e39b39";
	
	/**
	 * 客户端 过期 的天数
	 */
	public final static int OUT_LINE_DAYS = 15;
	
	
	/**
	 * 客户端密码长度
	 */
	public final static int PASSWORD_LENGTH = 6;
	
	/**
	 * 客户端用户名长度
	 */
	public final static int USER_NAME_LENGTH = 3;
}
