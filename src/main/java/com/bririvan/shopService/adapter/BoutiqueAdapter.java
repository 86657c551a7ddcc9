/*
 * Shows TabManicurePattern entries as square image tiles with name, price and order count, and
 * opens a detail screen when an image is tapped. getView reuses inflated rows through an Item
 * holder kept in the view tag. It sizes the image view from the screen width held by
 * ScreenSizeBean and asks Picasso for a server-sized image whose requested size is capped at 400.
 * The list is held by reference, so the tap handler checks its size again before reading from it.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.BoutiqueActivity;
import com.bririvan.shopService.BoutiqueDetailActivity;
import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.mq.db.module.TabManicurePattern;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BoutiqueAdapter extends BaseAdapter {

	private List<TabManicurePattern> list;
	private Context context;
	private LayoutInflater inflater = null;

	public BoutiqueAdapter(Context context, List<TabManicurePattern> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.boutique_item, null);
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
		// Two tiles per screen width, less a margin. The view is sized before the cap: on a
		// 1080-pixel screen the view is 520 square while the image request uses 400, and on a
		// 720-pixel screen both use 340.
		int wh = width / 2 - 20;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
		item.imgIv.setLayoutParams(lp);
		if (wh > 400) {
			wh = 400;
		}
		// The image key and the size suffix are URL-encoded together; with wh at 400 the suffix
		// carries 400, 400, 400 and 385 (wh minus 15).
		Picasso.with(context)
				.load("http://img.example/"+ Uri.encode(list.get(position).getImageUrl() + "@" + wh + "w_"
						+ wh + "h|15-2ci|0-0-" + wh + "-" + (wh - 15) + "a.jpg"))
				.placeholder(R.drawable.bg_pic).into(item.imgIv);
		item.itemnameTv.setText(list.get(position).getPatternName());
		// A null price and a zero price both print as ¥0.
		if (list.get(position).getPrice() == null
				|| list.get(position).getPrice() == 0) {
			item.priceTv.setText("¥0");
		} else {
			item.priceTv.setText("¥" + list.get(position).getPrice());
		}
		item.numTv.setText(list.get(position).getOrders() + "人做过");
		item.imgIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while BoutiqueActivity.isCanClickList is false. The bounds
				// check stops a position captured at bind time from reading past the end of a list
				// that has since shrunk.
				if (BoutiqueActivity.isCanClickList == true&&list.size()>position) {
					Intent intent = new Intent(context,
							BoutiqueDetailActivity.class);
					intent.putExtra("PatternId", list.get(position).getPatternId());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	final static class Item {
		ImageView imgIv;
		TextView itemnameTv;
		TextView priceTv;
		TextView numTv;
	}

}
