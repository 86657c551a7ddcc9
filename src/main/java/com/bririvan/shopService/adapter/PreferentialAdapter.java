package com.bririvan.shopService.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.mq.db.module.TabManicurePattern;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid adapter for discounted TabManicurePattern items; taps are left to the grid's item-click
 * listener.
 */
public class PreferentialAdapter extends BaseAdapter {

	private List<TabManicurePattern> list;
	private Context context;
	private LayoutInflater inflater = null;

	public PreferentialAdapter(Context context, List<TabManicurePattern> list,
			SharedPreferences sp) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.preferential_item, null);
			item.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			item.itemnameTv = (TextView) convertView
					.findViewById(R.id.itemname_tv);
			item.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			item.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		int width = ScreenSizeBean.getInstance().getScreenW();
		int wh = width / 2 - 20;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
		item.imgIv.setLayoutParams(lp);
		if (wh > 400) {
			wh = 400;
		}
		Picasso.with(context)
				.load("http://img.example/"+ Uri.encode(list.get(position).getImageUrl() + "@" + wh + "w_"
						+ wh + "h|15-2ci|0-0-" + wh + "-" + (wh - 15) + "a.jpg"))
				.placeholder(R.drawable.bg_pic).into(item.imgIv);
		item.itemnameTv.setText(list.get(position).getPatternName());
		if (list.get(position).getPrice() == null
				|| list.get(position).getPrice() == 0) {
			item.priceTv.setText("¥0");
		} else {
			item.priceTv.setText("¥" + list.get(position).getPrice());
		}
		item.numTv.setText(list.get(position).getOrders() + "人做过");
		return convertView;
	}

	final static class Item {
		ImageView imgIv;
		TextView itemnameTv;
		TextView priceTv;
		TextView numTv;
	}

}
