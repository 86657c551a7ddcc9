/*
 * Lists open TabOrder entries for staff to take. Each row shows the pattern image, the customer's
 * display name, colored address, bid and time labels, and a button that asks for confirmation
 * before broadcasting a take-order request. Rows are recycled through an Item holder stored in the
 * view tag. Image sizing follows the screen width from ScreenSizeBean, with a 400 cap on the
 * requested size. The only link back to the hosting screen is the SET_ORDER broadcast, which
 * carries the row position.
 */
package com.bririvan.shopService.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class EmployeeOpenAdapter extends BaseAdapter {

	private List<TabOrder> list;
	private Context context;
	private LayoutInflater inflater = null;

	public EmployeeOpenAdapter(Context context, List<TabOrder> list) {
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
			convertView = inflater.inflate(R.layout.employee_open_item, null);
			item.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			item.usernameTv = (TextView) convertView
					.findViewById(R.id.username_tv);
			item.distanceTv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			item.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			item.datetimeTv = (TextView) convertView
					.findViewById(R.id.datetime_tv);
			item.setIv = (ImageView) convertView.findViewById(R.id.set_iv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		int width = ScreenSizeBean.getInstance().getScreenW();

		// A third of the screen width, truncated. A 1080-pixel screen gives 356 square, under the
		// cap. A 1440-pixel screen gives 475 for the view but 400 for the image request.
		int wh = (int) (width * 0.33f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh, wh);
		item.imgIv.setLayoutParams(lp);
		if (wh > 400) {
			wh = 400;
		}

		// The size suffix embeds wh and wh minus 15, for example 356 and 341, and is encoded
		// together with the pattern's image key.
		Picasso.with(context)
				.load("http://img.example/"
						+ Uri.encode(list.get(position).getPattern().getImageUrl()
								+ "@" + wh + "w_" + wh + "h_1e|15-2ci|0-0-"
								+ (wh - 15) + "-" + wh + "a.jpg"))
				.placeholder(R.drawable.bg_pic).into(item.imgIv);
		// An empty or null nickname falls back to the username, cut to its first 7 characters plus
		// "****"; a shorter username is kept whole.
		if (list.get(position).getUser().getNickname() != null&&!"".equals(list.get(position).getUser().getNickname())) {
			item.usernameTv.setText(list.get(position).getUser().getNickname());
		}else {
			item.usernameTv.setText(list.get(position).getUser().getUsername()
					.substring(0, Math.min(7, list.get(position).getUser().getUsername().length()))+"****");
		}
		 
		// Each label is a gray caption followed by a value in its own color, rendered through
		// Html.fromHtml.
		item.distanceTv.setText(Html
				.fromHtml("<font color='#888888'>地址</font> "
						+ "<font color='#333333'>"
						+ list.get(position).getAddress() + "</font>"));
		item.priceTv.setText(Html
				.fromHtml("<font color='#888888'>出价</font> "
						+ "<font color='#ed3571'>"
						+ list.get(position).getRealPrice() + "</font>"
						+ "<font color='#333333'>元</font>"));
		// Any exception while formatting the order date is swallowed, leaving the time view's text
		// as it was.
		try {
			item.datetimeTv.setText(Html
					.fromHtml("<font color='#888888'>时间</font> "
							+ "<font color='#ed3571'>"
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
									.format(list.get(position).getOrderDate())
							+ "</font>"));
		} catch (Exception e) {
		}
		
		// The listener is replaced on every bind, so the captured final position always matches
		// the row now shown.
		item.setIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b=new AlertDialog.Builder(context);
 				b.setTitle("是否接单");
				b.setPositiveButton("是", new DialogInterface.OnClickListener()
				{ 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The broadcast carries only the row index, not the order itself.
						Intent i = new Intent(BaseActivity.SET_ORDER);
						i.putExtra("position",position);
						context.sendBroadcast(i);
					} 
				});
				// The negative button has no listener, so choosing it only dismisses the dialog.
				b.setNegativeButton("否", null);
				b.show();
			}
		});
		return convertView;
	}

	final static class Item {
		TextView datetimeTv;
		TextView distanceTv;
		TextView priceTv;
		ImageView imgIv;
		TextView usernameTv;
		ImageView setIv;
	}

}
