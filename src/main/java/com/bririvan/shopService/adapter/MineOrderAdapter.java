package com.bririvan.shopService.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.RobOrderBean;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for the RobOrderBean rows of my orders; the bean fields hold plain text.
 */
public class MineOrderAdapter extends BaseAdapter {

	private List<RobOrderBean> list;
	private Context context;
	private LayoutInflater inflater = null;

	public MineOrderAdapter(Context context, List<RobOrderBean> list) {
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
			convertView = inflater.inflate(R.layout.employee_order_item, null);
			item.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			item.pointIv = (ImageView) convertView.findViewById(R.id.point_iv);
			item.usernameTv = (TextView) convertView
					.findViewById(R.id.username_tv);
			item.orderPriceTv = (TextView) convertView
					.findViewById(R.id.order_price_tv);
			item.orderPreferentialTv = (TextView) convertView
					.findViewById(R.id.order_preferential_tv);
			item.orderTimeTv = (TextView) convertView
					.findViewById(R.id.order_time_tv);
			item.finishStatuTv = (TextView) convertView
					.findViewById(R.id.finish_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		int width = ScreenSizeBean.getInstance().getScreenW();

		int wh = (int) (width * 0.33f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
		item.imgIv.setLayoutParams(lp);
		if (wh > 400) {
			wh = 400;
		}
		Picasso.with(context)
				.load("http://img.example/"
						+ Uri.encode(list.get(position).getImgPath() + "@" + wh
								+ "w_" + wh + "h_1e|15-2ci|0-0-" + (wh - 15)
								+ "-" + wh + "a.jpg"))
				.placeholder(R.drawable.bg_pic).into(item.imgIv);

		item.usernameTv.setText(list.get(position).getUsername());
		item.orderPriceTv.setText(list.get(position).getOrderPrice());
		item.orderPreferentialTv.setText(list.get(position)
				.getOrderPreferential());
		item.orderTimeTv.setText(list.get(position).getOrderTime());
		item.finishStatuTv.setText(list.get(position).getFinishStatu());
		item.pointIv.setVisibility(View.GONE);
		item.finishStatuTv.setVisibility(View.VISIBLE);
		return convertView;
	}

	final static class Item {
		ImageView imgIv;
		ImageView pointIv;
		TextView usernameTv;

		TextView orderPriceTv;
		TextView orderPreferentialTv;
		TextView orderTimeTv;
		TextView finishStatuTv;
	}

}
