/*
 * Binds TabOrder objects to rob_order_item rows and turns a tap on a row's grab button into a
 * confirmed broadcast. getView reuses rows through the Item holder, sizes and loads the pattern
 * image, toggles the new-order badge and fills in customer, address, bid and time. On a yes in the
 * dialog it sends BaseActivity.ROB carrying only the row position.
 */
package com.bririvan.shopService.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.BaseActivity;
import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.mq.db.module.TabOrder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter for open TabOrder rows that a shop may grab; grabbing is passed on as a ROB broadcast.
 */
public class RobOrderAdapter extends BaseAdapter {

	private List<TabOrder> list;
	private Context context;
	private LayoutInflater inflater = null;

	public RobOrderAdapter(Context context, List<TabOrder> list) {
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
			convertView = inflater.inflate(R.layout.rob_order_item, null);
			item.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			item.newIv = (ImageView) convertView.findViewById(R.id.new_iv);
			item.usernameTv = (TextView) convertView
					.findViewById(R.id.username_tv);
			item.addressTv = (TextView) convertView
					.findViewById(R.id.address_tv);
			item.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			item.datetimeTv = (TextView) convertView
					.findViewById(R.id.datetime_tv);
			item.robBt = (Button) convertView.findViewById(R.id.rob_bt);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		TabOrder tabOrder = list.get(position);
		int width = ScreenSizeBean.getInstance().getScreenW();

		// For example, a 720 px screen gives (int) 237.6 = 237 for both the view and the URL. From
		// 1216 px up, wh passes 400, so the URL size stops at 400 while the view keeps growing.
		int wh = (int) (width * 0.33f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
		item.imgIv.setLayoutParams(lp);
		if (wh > 400) {
			wh = 400;
		}
		Picasso.with(context)
				.load("http://img.example/"
						+ Uri.encode(tabOrder.getPattern().getImageUrl()
								+ "@" + wh + "w_" + wh + "h_1e|15-2ci|0-0-"
								+ (wh - 15) + "-" + wh + "a.jpg"))
				.placeholder(R.drawable.bg_pic).into(item.imgIv);

		// Set both ways so a recycled row does not keep the badge of an earlier new order.
		item.newIv.setVisibility(tabOrder.isNew() ? View.VISIBLE : View.GONE);
		if (tabOrder.getUser().getNickname() != null
				&& !"".equals(tabOrder.getUser().getNickname())) {
			item.usernameTv.setText(tabOrder.getUser().getNickname());
		} else {
			// Same masking as the shop order list: the first 7 characters of the username followed
			// by ****.
			item.usernameTv.setText(tabOrder.getUser().getUsername()
					.substring(0, Math.min(7, tabOrder.getUser().getUsername().length())) + "****");
		}
		item.addressTv.setText("地址 " + tabOrder.getAddress());
		item.priceTv.setText("出价 " + tabOrder.getRealPrice() + "元");
		item.datetimeTv.setText("时间 "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tabOrder
						.getOrderDate()));

		// The listener is set again on every bind, because a recycled button would otherwise keep
		// the position of the row it was first built for.
		item.robBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle("是否抢单");
				b.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the position is put in the intent, not the order, so the broadcast
						// is meaningful only against the list that fed this adapter.
						Intent i = new Intent(BaseActivity.ROB);
						i.putExtra("position", position);
						context.sendBroadcast(i);
					}
				});
				// A null listener just closes the dialog and sends nothing.
				b.setNegativeButton("否", null);
				b.show();
			}
		});
		return convertView;
	}

	final static class Item {
		ImageView imgIv;
		ImageView newIv;
		TextView usernameTv;
		TextView addressTv;
		TextView priceTv;
		TextView datetimeTv;
		Button robBt;
	}

}
