package com.bririvan.shopService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bririvan.shopService.R;

import java.util.List;

/**
 * Checklist rows: one CheckBox a row, whose state is kept in the screen's isCheckMap[position].
 * The CheckBox fills the row and takes every tap.
 */
public abstract class CheckListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	private LayoutInflater inflater = null;

	public CheckListAdapter(Context context, List<T> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/** The name a row shows. */
	protected abstract String getName(T item);

	/** The screen's isCheckMap. */
	protected abstract boolean[] getCheckMap();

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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.registerd_2_item, null);
		}
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
		cb.setText(getName(list.get(position)));
		// If the check map is shorter than the list, this throws ArrayIndexOutOfBoundsException.
		cb.setChecked(getCheckMap()[position]);
		// This is a click listener, not a checked-change listener, so the setChecked above never
		// writes back while rows are rebound. It is set again on every bind, so a recycled row
		// writes to its current position.
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked() is already the
				// new state.
				getCheckMap()[position] = ((CheckBox) v).isChecked();
			}
		});
		return convertView;
	}
}
