/*
 * Binds RobOrder4Bean items to rob_order_4_item rows showing shop and username. A row is inflated
 * once and its two TextViews are cached in an Item holder kept as the view tag. Recycled rows skip
 * the lookups, and both texts are rewritten on every bind, so no value from an earlier position
 * stays.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.RobOrder4Bean;

import java.util.List;

/**
 * List adapter for the RobOrder4Bean mock-up rows: shop and username.
 */
public class RobOrder4Adapter extends BaseAdapter {

	private List<RobOrder4Bean> list;
	private LayoutInflater inflater = null;

	public RobOrder4Adapter(Context context, List<RobOrder4Bean> list) {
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
		// Ids equal positions and carry nothing from the bean itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.rob_order_4_item, null);
			item.shopTv = (TextView) convertView.findViewById(R.id.shop_tv);
			item.usernameTv = (TextView) convertView
					.findViewById(R.id.username_tv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.shopTv.setText(list.get(position).getShop());
		item.usernameTv.setText(list.get(position).getUsername());
		return convertView;
	}

	final class Item {
		TextView shopTv;
		TextView usernameTv;
	}

}
