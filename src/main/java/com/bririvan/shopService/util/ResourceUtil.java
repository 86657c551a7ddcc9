/*
 * Builds a new frame animation on each call from four drawables, each shown for the same fixed
 * time.
 */
package com.bririvan.shopService.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.bririvan.shopService.R;

public class ResourceUtil {

	/**
	 * Time per frame in ms, so four frames at 150 give a 600 ms cycle.
	 */
	private static final int FRAME_MS = 150;

	/**
	 * A new looping loading animation of load001..load004; the caller sets and starts it.
	 */
	public static AnimationDrawable getAnimateView(Context context) {
		AnimationDrawable animationDrawable = new AnimationDrawable();
		int[] frames = { R.drawable.load001, R.drawable.load002, R.drawable.load003, R.drawable.load004 };
		for (int frame : frames) {
			// Context.getDrawable(int) exists only from API level 21.
			animationDrawable.addFrame(context.getDrawable(frame), FRAME_MS);
		}
		animationDrawable.setOneShot(false);
		return animationDrawable;
	}
}
