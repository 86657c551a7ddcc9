/*
 * Feeds DictLabel items to CheckListAdapter, showing each label's name as the row text.
 */
package com.bririvan.shopService.adapter;

import android.content.Context;

import com.bririvan.shopService.BoutiqueAddActivity;
import com.mq.db.module.DictLabel;

import java.util.List;

/**
 * Label checklist of the pattern editor.
 */
public class BoutiqueAddAdapter extends CheckListAdapter<DictLabel> {

	public BoutiqueAddAdapter(Context context, List<DictLabel> list) {
		super(context, list);
	}

	@Override
	protected String getName(DictLabel item) {
		return item.getLabelName();
	}

	@Override
	protected boolean[] getCheckMap() {
		// Static array read by row position, so it needs at least one entry per list item.
		return BoutiqueAddActivity.isCheckMap;
	}
}
