/*
 * Shows a swipeable guide of three full-screen images and leads from the last one to registration.
 * The pager's adapter builds each page as a new ImageView stretched to fill it, adds it to the
 * container and returns the view itself as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes the same view.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

/**
 * 引导页：三张图片，最后一张进入登录
 */
public class SlideActivity extends BaseActivity {
	/**
	 * Page order. getCount and the last-page check both come from this array's length, so adding a
	 * drawable here lengthens the guide and moves the exit tap to the new last page.
	 */
	private static final int[] SLIDES = { R.drawable.slide_one, R.drawable.slide_two, R.drawable.slide_three };
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return SLIDES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(SlideActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(SLIDES[position]);
				// Only the final index, 2 for three slides, gets the tap. It opens
				// RegisterActivity and finishes this screen, so Back does not return to the guide.
				if (position == SLIDES.length - 1) {
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(SlideActivity.this, RegisterActivity.class));
							finish();
						}
					});
				}
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public static BaseActivity getInstance() {
		return null;
	}

	@Override
	public void excute(BusinessEntity be) {
	}
}
