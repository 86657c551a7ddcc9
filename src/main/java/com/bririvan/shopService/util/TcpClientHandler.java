/*
 * Routes each parsed reply. The first doneList entry that matches both code and mark names a
 * screen class; that class's static getInstance is called by reflection and the screen gets the
 * entity. Replies with no matching entry go to the registered fallback activity.
 */
package com.bririvan.shopService.util;

import com.bririvan.shopService.BaseActivity;
import com.bririvan.shopService.bean.EntityDoneBean;
import com.mq.db.module.BusinessEntity;

/**
 * 按 done_config.xml 把服务器的回复交给处理它的界面
 */
public class TcpClientHandler {
	private static BaseActivity activity;

	public static void setActivity(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public static void handle(BusinessEntity entity) {
		if (BaseActivity.doneList != null) {
			for (EntityDoneBean done : BaseActivity.doneList) {
				// done.getCode() must not be null; a matching entry ends the search even when
				// delivery fails.
				if (done.getCode().equals(entity.getCode()) && done.getMark().equals(entity.getMark())) {
					try {
						// 界面不在时 getInstance 返回 null，回复丢弃
						BaseActivity screen = (BaseActivity) Class.forName("com.bririvan.shopService." + done.getClassName())
								.getMethod("getInstance").invoke(null);
						if (screen != null) {
							screen.sendMsg(entity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
		if (activity != null) {
			activity.sendMsg(entity);
		}
	}
}
