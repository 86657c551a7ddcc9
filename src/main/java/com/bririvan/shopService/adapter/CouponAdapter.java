/*
 * Lists TabUserCoupon entries, each row inflated from coupon_item and cached through an Item view
 * holder. The coupon type picks the row background, and name, description, end date and amount
 * fill the four text views.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.shopService.R;
import com.mq.db.module.TabUserCoupon;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private List<TabUserCoupon> list;
	private Context context;
	private LayoutInflater inflater = null;

	public CouponAdapter(Context context, List<TabUserCoupon> list) {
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
			convertView = inflater.inflate(R.layout.coupon_item, null);
			item.couponNameTv = (TextView) convertView
					.findViewById(R.id.coupon_name_tv);
			item.couponContentTv = (TextView) convertView
					.findViewById(R.id.coupon_content_tv);
			item.couponDateTv = (TextView) convertView
					.findViewById(R.id.coupon_date_tv);
			item.couponNumTv = (TextView) convertView
					.findViewById(R.id.coupon_num_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// Comparing from the literal side means a null coupon type takes the second background
		// instead of throwing; only type "2" gets discount_mr_1.
		if ("2".equals(list.get(position).getCouponType())) {
			// Both branches set a background on every bind, so a recycled row never keeps another
			// coupon's background.
			convertView.setBackgroundResource(R.drawable.discount_mr_1);
		} else {
			convertView.setBackgroundResource(R.drawable.discount_mj_1);
		}

		item.couponNameTv.setText(list.get(position).getCouponName());
		item.couponContentTv.setText(list.get(position).getCouponDesc());
		// A new SimpleDateFormat for each row formats the end date as year-month-day after a fixed
		// prefix.
		item.couponDateTv.setText("有效期至:"
				+ new SimpleDateFormat("yyyy-MM-dd").format(list.get(position)
						.getEndDate()));
		// Appending an empty string makes the argument a String. That makes the CharSequence
		// overload of setText run, not the int resource-id one.
		item.couponNumTv.setText(list.get(position).getAmount() + "");

		return convertView;
	}

	final static class Item {
		TextView couponNameTv;
		TextView couponContentTv;
		TextView couponDateTv;
		TextView couponNumTv;
	}

}
