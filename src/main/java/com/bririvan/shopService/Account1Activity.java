/*
 * Lists twenty identical placeholder rows in a ListView through Account1Adapter. No server data is
 * requested, and excute ignores every reply.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.widget.ListView;

import com.bririvan.shopService.adapter.Account1Adapter;
import com.bririvan.shopService.bean.Account1Bean;
import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

import java.util.ArrayList;
import java.util.List;

public class Account1Activity extends BaseActivity {

	private ListView lv;
	private List<Account1Bean> list;
	private Account1Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_1);
		lv = (ListView) findViewById(R.id.lv);
		list = new ArrayList<Account1Bean>();
		// Each bean holds fixed text only, so the list always shows the same twenty entries.
		for(int i = 0;i < 20;i++){
			Account1Bean bean = new Account1Bean();
			bean.setPicPath("图");
			bean.setShop("xx店");
			bean.setName("xx美甲师");
			bean.setCustomer("xx顾客");
			bean.setDateTime("xx时间");
			bean.setPrice("xx元");
			list.add(bean);
		}
		adapter = new Account1Adapter(this, list);
		lv.setAdapter(adapter);
	}
	
	@Override
	public void excute(BusinessEntity be) {
	}
	
	public static BaseActivity getInstance(){
		return null;
	}

}
