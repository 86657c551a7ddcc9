/*
 * Binds a list of BranchBean to branch_item rows, one shop name per row. getView inflates a row
 * only when no recycled view is offered, caches its TextView in an Item holder kept as the view
 * tag, and rewrites the text on every call.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.BranchBean;

import java.util.List;

/**
 * List adapter for the BranchBean mock-up rows: the branch's shop name.
 */
public class BranchAdapter extends BaseAdapter {

	private List<BranchBean> list;
	private LayoutInflater inflater = null;

	public BranchAdapter(Context context, List<BranchBean> list) {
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
		// Row ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.branch_item, null);
			item.shopTv = (TextView) convertView.findViewById(R.id.shop_tv);
			convertView.setTag(item);
		} else {
			// A recycled row already carries its holder, so the findViewById lookup is skipped.
			item = (Item) convertView.getTag();
		}
		item.shopTv.setText(list.get(position).getShop());
		return convertView;
	}

	final class Item {
		TextView shopTv;
	}

}
