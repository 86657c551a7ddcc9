package com.bririvan.shopService.adapter;

import android.content.Context;

import com.bririvan.shopService.ShopManagerActivity;
import com.mq.db.module.DictCircle;

import java.util.List;

/**
 * Service-circle checklist of the shop editor; its CheckBoxes take the taps, so the list's city item-click listener does not fire on these rows.
 */
public class ShopManagerAdapter extends CheckListAdapter<DictCircle> {

	public ShopManagerAdapter(Context context, List<DictCircle> list) {
		super(context, list);
	}

	@Override
	protected String getName(DictCircle item) {
		return item.getCircleName();
	}

	/**
	 * A static array of ShopManagerActivity indexed by row position. It must be at least as long
	 * as the circle list, and its values outlive this adapter.
	 */
	@Override
	protected boolean[] getCheckMap() {
		return ShopManagerActivity.isCheckMap;
	}
}
