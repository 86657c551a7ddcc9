/*
 * Feeds a list view with Account1Bean rows: each row inflates account_1_item and shows the bean's
 * picture path, customer, shop plus name, date-time and price as text. getView uses the
 * view-holder pattern. It looks up the child views once per inflated row and caches them in an
 * Item stored as the row's tag, so recycled rows skip findViewById.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.Account1Bean;

import java.util.List;

public class Account1Adapter extends BaseAdapter {

	private List<Account1Bean> list;
	private Context context;
	private LayoutInflater inflater = null;

	public Account1Adapter(Context context, List<Account1Bean> list) {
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
		// Row ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.account_1_item, null);
			item.picTv = (TextView) convertView.findViewById(R.id.img_tv);
			item.customerTv = (TextView) convertView
					.findViewById(R.id.customer_tv);
			item.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			item.dateTimeTv = (TextView) convertView
					.findViewById(R.id.datetime_tv);
			item.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// The picture path is set as plain text; no image is loaded.
		item.picTv.setText(list.get(position).getPicPath());
		item.customerTv.setText(list.get(position).getCustomer());
		// Shop and name are joined with no separator, so shop "A" and name "B" show as "AB".
		item.nameTv.setText(list.get(position).getShop()
				+ list.get(position).getName());
		item.dateTimeTv.setText(list.get(position).getDateTime());
		item.priceTv.setText(list.get(position).getPrice());

		return convertView;
	}

	final class Item {
		TextView picTv;
		TextView customerTv;
		TextView nameTv;
		TextView dateTimeTv;
		TextView priceTv;
	}

}
