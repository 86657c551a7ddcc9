package com.bririvan.shopService.util;

/**
 * Shared instance that every screen holds; no screen calls a method on it.
 */
public class CameraUtil {

	private static CameraUtil instance = new CameraUtil();

	/**
	 * The method is spelled getIntance, and callers must use that spelling.
	 */
	public static CameraUtil getIntance() {
		return instance;
	}
}
