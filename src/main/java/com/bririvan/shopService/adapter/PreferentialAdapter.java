package com.bririvan.shopService.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.shopService.R;
import com.mq.db.module.TabManicurePattern;

import java.util.List;

/**
 * Discounted patterns (PreferentialActivity): the pattern market's rows, but a tap on the image is
 * left to the grid, whose listener prepares the order before opening the detail.
 */
public class PreferentialAdapter extends BoutiqueAdapter {

	public PreferentialAdapter(Context context, List<TabManicurePattern> list, SharedPreferences sp) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View image = view.findViewById(R.id.img_iv);
		image.setOnClickListener(null);
		image.setClickable(false);
		return view;
	}
}
