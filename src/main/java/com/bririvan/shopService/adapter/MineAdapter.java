/*
 * Backs a menu view whose only content is an array of drawable resource ids: each row inflates
 * mine_item and shows the icon at its position. The count comes straight from the array length. An
 * Item holder in the view tag limits the icon view lookup to once per inflated row.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bririvan.shopService.R;

public class MineAdapter extends BaseAdapter {

	private int[] mineMenuIcon;
	private Context context;
	private LayoutInflater inflater = null;

	public MineAdapter(Context context, int[] mineMenuIcon) {
		this.context = context;
		this.mineMenuIcon = mineMenuIcon;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mineMenuIcon.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id boxed as an Integer.
		return mineMenuIcon[position];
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
			convertView = inflater.inflate(R.layout.mine_item, null);
			item.iconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.iconIv.setImageResource(mineMenuIcon[position]);
		return convertView;
	}
 

	final class Item {
		ImageView iconIv;
	}

}
