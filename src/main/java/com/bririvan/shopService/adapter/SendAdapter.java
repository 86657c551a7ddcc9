/*
 * Binds SendBean employees to send_item rows with name, busy state, description and an assign
 * button. getView reuses rows through the Item holder. It compares each row's employee id with the
 * EmployeeId stored in the given preferences to pick the button text, then ties the button to a
 * broadcast of BaseActivity.SEND that carries only the row position.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bririvan.shopService.BaseActivity;
import com.bririvan.shopService.R;
import com.bririvan.shopService.bean.SendBean;

import java.util.List;

/**
 * Adapter for the employees an order can be dispatched to; the assign button sends a SEND
 * broadcast and SendActivity asks for confirmation.
 */
public class SendAdapter extends BaseAdapter {

	private List<SendBean> list;
	private Context context;
	/**
	 * Read on each bind, so a change to the stored EmployeeId shows once the list redraws.
	 */
	private SharedPreferences sp;
	private LayoutInflater inflater = null;

	public SendAdapter(Context context, List<SendBean> list,
			SharedPreferences sp) {
		this.context = context;
		this.list = list;
		this.sp = sp;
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
			convertView = inflater.inflate(R.layout.send_item, null);
			item.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			item.busyTv = (TextView) convertView.findViewById(R.id.busy_tv);
			item.descTv = (TextView) convertView.findViewById(R.id.desc_tv);
			item.sendBt = (Button) convertView.findViewById(R.id.send_bt);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		SendBean sendBean = list.get(position);
		item.nameTv.setText(sendBean.getName());
		// Only the exact string Y counts as busy; null or any other value shows idle.
		item.busyTv.setText("Y".equals(sendBean.getIsBusy()) ? "忙碌" : "空闲");
		item.descTv.setText(sendBean.getDesc());
		// The logged-in employee's own row assigns the order to oneself.
		if (sp.getString("EmployeeId", "").equals(sendBean.getEmployeeId())) {
			item.sendBt.setText("自己接单");
		} else {
			item.sendBt.setText("指派");
		}

		// Rebound on each bind so a recycled button sends the current position, not the one it was
		// created for.
		item.sendBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity.SEND);
				i.putExtra("position", position);
				context.sendBroadcast(i);
			}
		});
		return convertView;
	}

	final static class Item {
		TextView nameTv;
		TextView busyTv;
		TextView descTv;
		Button sendBt;
	}

}
