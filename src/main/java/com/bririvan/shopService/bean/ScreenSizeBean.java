package com.bririvan.shopService.bean;

/**
 * Screen size in pixels, filled by OtherUtil.getScreenWidthAndHeight when a screen is created.
 */
public class ScreenSizeBean {

	private static ScreenSizeBean instance = new ScreenSizeBean();
	/**
	 * Both stay 0 until OtherUtil.getScreenWidthAndHeight runs, so reading them earlier gives 0.
	 */
	private int screenW;
	private int screenH;

	public static ScreenSizeBean getInstance() {
		return instance;
	}

	public int getScreenW() {
		return screenW;
	}
	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}
	public int getScreenH() {
		return screenH;
	}
	public void setScreenH(int screenH) {
		this.screenH = screenH;
	}
}
