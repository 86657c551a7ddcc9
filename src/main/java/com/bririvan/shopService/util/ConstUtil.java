/*
 * Holds app-wide settings as public, non-final statics; rootDir is fixed when the class first
 * loads, and TcpClient.sendMsg reads CurrentIP and CurrentPORT on every call.
 */
package com.bririvan.shopService.util;

import android.os.Environment;

/**
 * 常量
 */
public class ConstUtil {
	public static String versionName = "1.0";
	/** 阿里云OSS */
	public static String ACCESS_KEY = "shopServiceAccessKey";
	public static String SCRECT_KEY = "shopServiceSecretKey";
	/** 百度LBS */
	public static String LBS_ACCESS_KEY = "shopServiceLbsKey";
	/** 图片目录 */
	public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/bririvan/";
	/** 服务器 */
	public static String CurrentIP = "127.0.0.1";
	public static int CurrentPORT = 8765;
}
