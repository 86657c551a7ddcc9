/*
 * Overrides only the default layout params, so any child added without its own params fills the
 * layout both ways; children with explicit params keep them.
 */
package com.bririvan.shopService.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * MenuActivityGroup的内容区：嵌入的界面（addView时不带布局参数）铺满整个区域
 */
public class ActivityGroupLayout extends RelativeLayout {

	public ActivityGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
