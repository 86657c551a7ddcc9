package com.bririvan.shopService.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Only the gallery pick lives here; its result reaches the calling activity's onActivityResult,
 * not this class.
 */
public class ImageCutUtils {

	/**
	 * Request code of the gallery pick; the screens handle it in onActivityResult.
	 */
	private static final int PICK_IMAGE = 5002;

	/**
	 * Opens the system picker for one image; the result's data is its Uri.
	 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PICK_IMAGE);
	}
}
