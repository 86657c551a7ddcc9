package com.bririvan.shopService.util;

/**
 * Shared instance that every screen holds; no screen calls a method on it.
 */
public class BitmapUtil {

	/**
	 * Created eagerly when the class loads; it holds no state.
	 */
	private static BitmapUtil instance = new BitmapUtil();

	public static BitmapUtil getInstance() {
		return instance;
	}
}
