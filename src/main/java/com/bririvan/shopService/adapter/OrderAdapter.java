/*
 * Binds TabOrder objects to order_item rows: pattern image, customer name, price, date, address, a
 * status label and an own-order mark. getView reuses recycled rows through the Item holder and
 * sizes the image from the screen width in ScreenSizeBean. Picasso loads the image behind a bg_pic
 * placeholder, and statusName turns the one-letter status into its label.
 */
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
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.mq.db.module.TabOrder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter for a shop's TabOrder rows; a row whose employee is the order's myId is marked as the
 * viewer's own.
 */
public class OrderAdapter extends BaseAdapter {

	private List<TabOrder> list;
	private Context context;
	private LayoutInflater inflater = null;

	public OrderAdapter(Context context, List<TabOrder> list) {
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
			convertView = inflater.inflate(R.layout.order_item, null);
			item.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			item.usernameTv = (TextView) convertView
					.findViewById(R.id.username_tv);
			item.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			item.datetimeTv = (TextView) convertView
					.findViewById(R.id.datetime_tv);
			item.addressTv = (TextView) convertView
					.findViewById(R.id.address_tv);
			item.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
			item.mineTv = (TextView) convertView.findViewById(R.id.mine_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		TabOrder tabOrder = list.get(position);
		int width = ScreenSizeBean.getInstance().getScreenW();

		// The image square is a third of the screen width; for example, 1080 px gives (int) 356.4
		// = 356.
		int wh = (int) (width * 0.33f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
		item.imgIv.setLayoutParams(lp);
		// The cap applies only to the size requested in the image URL, not to the view size set
		// just above. At 1440 px the view is 475 square while the URL asks for 400.
		if (wh > 400) {
			wh = 400;
		}
		// The pattern's image path and a size suffix built from wh and wh - 15 go through
		// Uri.encode before being added to the host. The placeholder shows until the download
		// arrives.
		Picasso.with(context)
				.load("http://img.example/"
						+ Uri.encode(tabOrder.getPattern().getImageUrl()
								+ "@" + wh + "w_" + wh + "h_1e|15-2ci|0-0-"
								+ (wh - 15) + "-" + wh + "a.jpg"))
				.placeholder(R.drawable.bg_pic).into(item.imgIv);

		// A non-empty nickname is shown as is. Otherwise the username is cut to its first 7
		// characters and masked: abcdefghij becomes abcdefg****, while a 5-letter name keeps all 5
		// letters.
		if (tabOrder.getUser().getNickname() != null
				&& !"".equals(tabOrder.getUser().getNickname())) {
			item.usernameTv.setText(tabOrder.getUser().getNickname());
		} else {
			item.usernameTv.setText(tabOrder.getUser().getUsername()
					.substring(0, Math.min(7, tabOrder.getUser().getUsername().length())) + "****");
		}
		item.priceTv.setText("价格 " + tabOrder.getRealPrice() + "元");
		// A new formatter is made for each row, and the order date is shown as year-month-day
		// hour:minute in the device's default time zone.
		item.datetimeTv.setText("时间 "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tabOrder
						.getOrderDate()));
		item.addressTv.setText("地址 " + tabOrder.getAddress());
		item.statusTv.setText(statusName(tabOrder.getStatus()));

		// Only OrderActivity stamps myId; elsewhere it is null and no row is marked.
		if (tabOrder.getMyId() != null && !"".equals(tabOrder.getMyId())
				&& tabOrder.getMyId().equals(tabOrder.getEmployeeId())) {
			item.mineTv.setText("我的");
			item.mineTv.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly because a recycled row may still show the mark from an earlier
			// order.
			item.mineTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Maps the status letter to its Chinese label, with F and S sharing one label. Null or any
	 * other letter yields an empty string, since each check calls equals on the literal.
	 */
	private String statusName(String status) {
		if ("K".equals(status)) {
			return "待员工评价";
		} else if ("F".equals(status) || "S".equals(status)) {
			return "已确认";
		} else if ("R".equals(status)) {
			return "已接单";
		} else if ("A".equals(status)) {
			return "新单";
		} else if ("E".equals(status)) {
			return "编辑";
		} else if ("D".equals(status)) {
			return "提交";
		} else if ("O".equals(status)) {
			return "已完成";
		} else if ("W".equals(status)) {
			return "待用户评价";
		} else if ("T".equals(status)) {
			return "过期的订单";
		}
		return "";
	}

	final static class Item {
		ImageView imgIv;
		TextView usernameTv;
		TextView priceTv;
		TextView datetimeTv;
		TextView addressTv;
		TextView statusTv;
		TextView mineTv;
	}

}
