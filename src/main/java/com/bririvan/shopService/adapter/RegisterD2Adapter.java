package com.bririvan.shopService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bririvan.shopService.RegisterD2Activity;
import com.bririvan.shopService.R;
import com.mq.db.module.DictCircle;

import java.util.List;

/**
 * Service-circle checklist of shop registration; a row's CheckBox keeps
 * RegisterD2Activity.isCheckMap[position].
 */
public class RegisterD2Adapter extends BaseAdapter {

	private List<DictCircle> list;
	private LayoutInflater inflater = null;

	public RegisterD2Adapter(Context context, List<DictCircle> list) {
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
			convertView = inflater.inflate(R.layout.registerd_2_item, null);
			item.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.cb.setText(list.get(position).getCircleName());
		item.cb.setChecked(RegisterD2Activity.isCheckMap[position]);
		item.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterD2Activity.isCheckMap[position] = ((CheckBox) v).isChecked();
			}
		});
		return convertView;
	}

	final static class Item {
		CheckBox cb;
	}

}
