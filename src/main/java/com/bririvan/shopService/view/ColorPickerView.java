/*
 * Draws a hue wheel with a filled center and, on every touch event, sets ColorText from the touch
 * angle and redraws; ColorText is static, so all instances share it.
 */
package com.bririvan.shopService.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色盘：点选的颜色保存在ColorText中，显示在色盘中央
 */
public class ColorPickerView extends View {
	public static int ColorText;
	private static final int[] HUES = { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };
	private final Paint disk = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint center = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y);
		disk.setShader(new SweepGradient(x, y, HUES, null));
		canvas.drawCircle(x, y, r, disk);
		// 0 means nothing has been picked yet and shows white; a picked color can never be 0,
		// since HSVToColor gives full alpha.
		center.setColor(ColorText == 0 ? Color.WHITE : ColorText);
		canvas.drawCircle(x, y, r / 3, center);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		// atan2 gives -180 to 180 degrees with y pointing down, and +360 then %360 maps that to 0
		// to 360; a touch straight below center is 90, which becomes hue 270.
		float angle = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
		// 渐变从红色起顺时针经过品红、蓝、青、绿、黄
		ColorText = Color.HSVToColor(new float[] { (360 - angle) % 360, 1, 1 });
		invalidate();
		return true;
	}
}
