package com.bririvan.shopService.adapter;

import android.content.Context;

import com.bririvan.shopService.bean.RobOrderBean;

import java.util.List;

/**
 * My orders (MineOrderActivity): the same rows as the employee's order tab.
 */
public class MineOrderAdapter extends EmployeeOrderAdapter {

	/**
	 * This class adds nothing, so any change to EmployeeOrderAdapter also changes this list.
	 */
	public MineOrderAdapter(Context context, List<RobOrderBean> list) {
		super(context, list);
	}
}
